package unnamed;

import android.content.DialogInterface;

final class FinishOnDismissListener2 implements DialogInterface.OnDismissListener {
    final EnterChargeCenterActivity owner;

    FinishOnDismissListener2(EnterChargeCenterActivity owner) {
        this.owner = owner;
    }

    public final void onDismiss(DialogInterface dialog) {
        owner.activity.finish();
    }
}
