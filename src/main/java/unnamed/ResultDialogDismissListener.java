/*
 * Cleans up after the query dialog closes: it clears the activity's loading flag and unregisters
 * the activity's broadcast receiver if one is set.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;

import com.mellario.pay.third.activity.impl.QueryChargeResultActivity;

public final class ResultDialogDismissListener implements DialogInterface.OnDismissListener {
    final QueryChargeResultActivity activity;

    public ResultDialogDismissListener(QueryChargeResultActivity queryResultAct) {
        activity = queryResultAct;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        QueryChargeResultActivity.setLoading(activity, Boolean.valueOf(false));
        if (QueryChargeResultActivity.getReceiver(activity) != null) {
            QueryChargeResultActivity.getContext(activity).unregisterReceiver(QueryChargeResultActivity.getReceiver(activity));
            // Cleared so that a later dismissal does not unregister the same receiver twice, which
            // Android rejects with an exception.
            QueryChargeResultActivity.setReceiver(activity, (BroadcastReceiver) null);
        }
    }
}
