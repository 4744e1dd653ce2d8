package unnamed;

import android.content.DialogInterface;

final class ReceiverUnregisterListener2 implements DialogInterface.OnDismissListener {
    final BankCardInputActivity owner;

    ReceiverUnregisterListener2(BankCardInputActivity owner) {
        this.owner = owner;
    }

    public final void onDismiss(DialogInterface dialog) {
        if (owner.resultReceiver != null) {
            owner.activity.unregisterReceiver(owner.resultReceiver);
            BankCardInputActivity.clearResultReceiver(owner);
        }
    }
}
