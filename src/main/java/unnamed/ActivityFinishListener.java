package unnamed;

import android.content.DialogInterface;

/**
 * Finishes the owning activity whenever the attached dialog is dismissed, however it closes.
 */
final class ActivityFinishListener implements DialogInterface.OnDismissListener {
    final BankCardInputActivity owner;

    ActivityFinishListener(BankCardInputActivity owner) {
        this.owner = owner;
    }

    public final void onDismiss(DialogInterface dialog) {
    	owner.activity.finish();
    }
}
