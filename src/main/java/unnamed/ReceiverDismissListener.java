package unnamed;

import android.content.DialogInterface;

final class ReceiverDismissListener implements DialogInterface.OnDismissListener {
    final EnterChargeCenterActivity owner;

    ReceiverDismissListener(EnterChargeCenterActivity owner) {
        this.owner = owner;
    }

    /**
     * Unregisters the result receiver only if one is set, then clears it through the owner.
     */
    public final void onDismiss(DialogInterface dialog) {
        if (this.owner.resultReceiver != null) {
            owner.activity.unregisterReceiver(owner.resultReceiver);
            EnterChargeCenterActivity.clearResultReceiver(owner);
        }
    }
}
