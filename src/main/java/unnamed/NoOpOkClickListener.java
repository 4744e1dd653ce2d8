/*
 * Empty button handler for showConfirmDialogWithListener. Any follow-up action comes from the
 * caller's dismiss listener instead.
 */
package unnamed;

import android.content.DialogInterface;

final class NoOpOkClickListener implements DialogInterface.OnClickListener
{
    final DialogHelper helper;

    NoOpOkClickListener(DialogHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
