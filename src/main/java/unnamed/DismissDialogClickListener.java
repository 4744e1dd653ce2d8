/*
 * Button handler for the result dialog. It always dismisses the presenter's dialog, then finishes
 * the activity unless the stored card result asks for re-input.
 */
package unnamed;

import android.view.View;

final class DismissDialogClickListener implements android.view.View.OnClickListener {
	final CardInputPresenter owner;
	
	private DismissDialogClickListener(CardInputPresenter presenter) {
		owner = presenter;
	}

	DismissDialogClickListener(CardInputPresenter presenter, byte unused) {
		this(presenter);
	}
	
	@Override
	public final void onClick(View v){
		owner.dialog.dismiss();
		if (! AppState.getCardResult().isNeedReInput()){
			owner.activity.finish();
		}
	}
}
