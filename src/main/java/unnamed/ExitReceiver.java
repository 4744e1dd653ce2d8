/*
 * Receives the "exit_action" broadcast registered by DialogHelper and finishes the helper's
 * activity. The isFinishing check skips finish once finishing has already begun.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ExitReceiver extends BroadcastReceiver
{
    final DialogHelper helper;

    private ExitReceiver(DialogHelper helper)
    {
        this.helper = helper;
    }

    ExitReceiver(DialogHelper helper, byte unused)
    {
        this(helper);
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        if (!helper.activity.isFinishing())
        {
            helper.activity.finish();
        }
    }
}
