/*
 * Finishes the host activity when the charge center waiting dialog is cancelled, for example with
 * the back key.
 */
package unnamed;

import android.content.DialogInterface;

final class FinishOnCancelListener implements DialogInterface.OnCancelListener
{
    final EnterChargeCenterActivity screen;

    FinishOnCancelListener(EnterChargeCenterActivity screen)
    {
        this.screen = screen;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        screen.activity.finish();
    }
}
