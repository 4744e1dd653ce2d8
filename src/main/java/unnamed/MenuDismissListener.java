/*
 * When the progress dialog closes, unregisters the main-info receiver if it is still registered
 * and clears it, so onPause does not unregister it a second time.
 */
package unnamed;

import android.content.DialogInterface;

final class MenuDismissListener
implements DialogInterface.OnDismissListener
{
  final MainMenuPage menuPage;

  MenuDismissListener(MainMenuPage menuPage)
  {
    this.menuPage = menuPage;
  }

  @Override
  public final void onDismiss(DialogInterface dialog)
  {
    if (this.menuPage.mainInfoReceiver != null)
    {
      this.menuPage.activity.unregisterReceiver(this.menuPage.mainInfoReceiver);
      this.menuPage.mainInfoReceiver = null;
    }
  }
}
