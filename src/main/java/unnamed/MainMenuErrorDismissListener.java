/*
 * Finishes the host activity when the main-menu error dialog is dismissed, after the channel-0
 * response failed to parse or had no grid list.
 */
package unnamed;

import android.content.DialogInterface;

final class MainMenuErrorDismissListener implements DialogInterface.OnDismissListener
{
    final EnterChargeCenterActivity screen;

    MainMenuErrorDismissListener(EnterChargeCenterActivity screen)
    {
        this.screen = screen;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        screen.activity.finish();
    }
}
