/*
 * Click listener that finishes the QueryChargeResultActivity it was given, which closes that
 * screen.
 */
package unnamed;

import android.view.View;

import com.mellario.pay.third.activity.impl.QueryChargeResultActivity;

public final class FinishClickListener implements View.OnClickListener {
    final QueryChargeResultActivity activity;

    public FinishClickListener(QueryChargeResultActivity queryResultAct) {
        activity = queryResultAct;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
