package unnamed;

import android.content.DialogInterface;

final class BankCardReceiverUnregisterListener implements DialogInterface.OnDismissListener {
    final BankCardInputActivity owner;

    BankCardReceiverUnregisterListener(BankCardInputActivity owner) {
        this.owner = owner;
    }

    public final void onDismiss(DialogInterface dialog) {
        // Guarded by null because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        if (owner.resultReceiver != null) {
            owner.activity.unregisterReceiver(owner.resultReceiver);
            BankCardInputActivity.clearResultReceiver(owner);
        }
    }
}
