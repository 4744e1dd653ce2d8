/*
 * Reports the checked period button to QueryChargeResultActivity as 0 for day, 1 for week or 2 for
 * month.
 */
package unnamed;

import android.view.View;

import com.mellario.pay.third.activity.impl.QueryChargeResultActivity;

public final class PeriodSelectClickListener implements View.OnClickListener {
    final QueryChargeResultActivity activity;

    public PeriodSelectClickListener(QueryChargeResultActivity queryResultAct) {
        activity = queryResultAct;
    }

    @Override
    public final void onClick(View view) {
        // Stays 0, the day period, when none of the three known buttons is checked.
        int target = 0;
        if (QueryChargeResultActivity.getPeriodGroup(activity).getCheckedRadioButtonId() == ResourceHelper.getResourceId("R.id.radio_button_day"))
            target = 0;
        else if (QueryChargeResultActivity.getPeriodGroup(activity).getCheckedRadioButtonId() == ResourceHelper.getResourceId("R.id.radio_button_week"))
            target = 1;
        else if (QueryChargeResultActivity.getPeriodGroup(activity).getCheckedRadioButtonId() == ResourceHelper.getResourceId("R.id.radio_button_month"))
            target = 2;
        QueryChargeResultActivity.setPeriod(activity, target);
    }
}
