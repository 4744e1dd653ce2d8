package unnamed;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final BankCardInputActivity owner;

    private ConfirmClickListener(BankCardInputActivity owner) {
		this.owner = owner;
    }

    ConfirmClickListener(BankCardInputActivity owner, byte b) {
        this(owner);
    }

    /**
     * Closes the activity unless the card result asks for re-entry, in which case it calls
     * finishPage.
     */
    public final void onClick(View v) {
        owner.dialog.dismiss();
        if (!AppState.getCardResult().isNeedReInput()) {
            owner.activity.finish();
        } else {
        	owner.finishPage();
        }
    }
}
