package unnamed;

import android.view.View;

/**
 * The back button leaves the page through finishPage, the same way as the back key.
 */
final class BankCardBackClickListener implements View.OnClickListener {
    final BankCardInputActivity owner;

    BankCardBackClickListener(BankCardInputActivity owner) {
    	this.owner = owner;
    }


    public final void onClick(View v) {
    	owner.finishPage();
    }
}
