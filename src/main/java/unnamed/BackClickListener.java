/*
 * Click handler for the back button that leaves the card input screen through
 * CardInputPresenter.exit.
 */
package unnamed;

import android.view.View;

final class BackClickListener implements android.view.View.OnClickListener{
	final CardInputPresenter owner;
	
	BackClickListener(CardInputPresenter presenter) {
		owner = presenter;
	}
	
	@Override
	public final void onClick(View v) {
		owner.exit();
	}
	
}
