/*
 * When the dialog from DialogHelper.showConfirmDialog is dismissed, sends an "exit_action"
 * broadcast through the helper's activity. ExitReceiver answers that broadcast by finishing the
 * activity.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

final class ExitBroadcastOnDismissListener implements DialogInterface.OnDismissListener
{
    final DialogHelper helper;

    ExitBroadcastOnDismissListener(DialogHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        Intent intent = new Intent();
        intent.setAction("exit_action");
        helper.activity.sendBroadcast(intent);
    }
}
