package unnamed;

import android.content.DialogInterface;

/**
 * However the error dialog is dismissed, the host activity is finished.
 */
final class AppInfoErrorDismissListener implements DialogInterface.OnDismissListener {
    final EnterChargeCenterActivity owner;

    AppInfoErrorDismissListener(EnterChargeCenterActivity owner) {
        this.owner = owner;
    }

    public final void onDismiss(DialogInterface dialog) {
        owner.activity.finish();
    }
}
