/*
 * Finishes the host activity when the server error dialog from handleMainInfoResponse is
 * dismissed, so a failed response ends the flow.
 */
package unnamed;

import android.content.DialogInterface;

final class ErrorDialogDismissListener implements DialogInterface.OnDismissListener
{
    final EnterChargeCenterActivity screen;

    ErrorDialogDismissListener(EnterChargeCenterActivity screen)
    {
        this.screen = screen;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        screen.activity.finish();
    }
}
