package unnamed;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final BankCardInputActivity owner;

    RetryClickListener(BankCardInputActivity owner) {
    	this.owner = owner;
    }


    public final void onClick(View v) {
    	owner.finishPage();
    }
}
