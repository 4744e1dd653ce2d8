/*
 * Finishes the host activity when the card-menu error dialog is dismissed, after the response
 * failed to parse or lacked card info or constraints.
 */
package unnamed;

import android.content.DialogInterface;

final class CardMenuErrorDismissListener implements DialogInterface.OnDismissListener
{
    final EnterChargeCenterActivity screen;

    CardMenuErrorDismissListener(EnterChargeCenterActivity screen)
    {
        this.screen = screen;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        screen.activity.finish();
    }
}
