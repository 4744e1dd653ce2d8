/*
 * Finishes the hosting activity whenever the dialog it is attached to is dismissed.
 */
package unnamed;

import android.content.DialogInterface;

final class FinishOnDismissListener implements DialogInterface.OnDismissListener {
	final CardInputPresenter owner;
	
	FinishOnDismissListener(CardInputPresenter presenter) {
		owner = presenter;
	}
	
	@Override
	public final void onDismiss(DialogInterface _dialog){
		owner.activity.finish();
	}
}
