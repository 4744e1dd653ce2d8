/*
 * Empty button handler for the showConfirmDialog dialog. The exit broadcast comes from the dismiss
 * listener, not from this click.
 */
package unnamed;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener
{
    final DialogHelper helper;

    NoOpClickListener(DialogHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
