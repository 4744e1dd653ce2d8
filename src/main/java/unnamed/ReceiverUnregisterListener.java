/*
 * Unregisters the presenter's pending result receiver when the waiting dialog is dismissed, and
 * clears the field so onPause skips it.
 */
package unnamed;

import android.content.DialogInterface;

final class ReceiverUnregisterListener implements DialogInterface.OnDismissListener {
	final CardInputPresenter owner;
	
	ReceiverUnregisterListener(CardInputPresenter presenter) {
		owner = presenter;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog){
		if (owner.resultReceiver != null) {
			owner.activity.unregisterReceiver(owner.resultReceiver);
			owner.resultReceiver = null;
		}
	}
}
