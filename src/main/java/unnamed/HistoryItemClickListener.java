/*
 * Shows a popup with the details of a tapped record in the payment history list. The record comes
 * from the day, week or month list that matches the checked radio button, indexed by the tapped
 * position. The popup text is built line by line from the fields that are present, and the icon
 * reflects success, status code 1 or failure. When no button matches or the list is empty, a
 * warning popup with the empty-history text is shown instead.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.mellario.pay.third.activity.impl.QueryChargeResultActivity;
import com.mellario.payment.android.model.third.PayResultInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public final class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    final QueryChargeResultActivity activity;

    private HistoryItemClickListener(QueryChargeResultActivity queryResultAct) {
        activity = queryResultAct;
    }

    public HistoryItemClickListener(QueryChargeResultActivity queryResultAct, byte byte0) {
        this(queryResultAct);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList resultInfos = null;
        // Each branch reads the checked id again. If none of the three ids matches, the list stays
        // null and the else branch shows the warning.
        if (QueryChargeResultActivity.getPeriodGroup(activity).getCheckedRadioButtonId() == ResourceHelper.getResourceId("R.id.radio_button_day")) {
            resultInfos = QueryChargeResultActivity.getDayHistory(activity);
        } else if (QueryChargeResultActivity.getPeriodGroup(activity).getCheckedRadioButtonId() == ResourceHelper.getResourceId("R.id.radio_button_week")) {
            resultInfos = QueryChargeResultActivity.getWeekHistory(activity);
        } else if (QueryChargeResultActivity.getPeriodGroup(activity).getCheckedRadioButtonId() == ResourceHelper.getResourceId("R.id.radio_button_month")) {
            resultInfos = QueryChargeResultActivity.getMonthHistory(activity);
        }
        if (resultInfos != null && resultInfos.size() > 0) {
            PayResultInfo payResultInfo = (PayResultInfo) resultInfos.get(position);
            // A null entry at that position shows no popup at all.
            if (payResultInfo == null)
                return;
            // The text starts with the pay type. The account is appended only when it is
            // non-empty, and the status only when it is non-null.
            String dialogContent = payResultInfo.getPayType();
            if (payResultInfo.getPaymentAccount() != null && payResultInfo.getPaymentAccount().length() > 0)
                dialogContent = (new StringBuilder(String.valueOf(dialogContent))).append("\uFF1A").append(payResultInfo.getPaymentAccount()).toString();
            if (payResultInfo.getStatus() != null)
                dialogContent = (new StringBuilder(String.valueOf(dialogContent))).append("\n\u5145\u503C\u7ED3\u679C\uFF1A").append(payResultInfo.getStatus()).toString();
            // Amounts are kept in hundredths. A successful record with realAmount 2000 shows 20.0.
            // Any other record shows requestAmount divided the same way.
            if (payResultInfo.isSuccess())
                dialogContent = (new StringBuilder(String.valueOf(dialogContent))).append("\n\u4EA4\u6613\u91D1\u989D\uFF1A").append(payResultInfo.getRealAmount() / 100F).append("\u5143").toString();
            else
                dialogContent = (new StringBuilder(String.valueOf(dialogContent))).append("\n\u4EA4\u6613\u91D1\u989D\uFF1A").append(payResultInfo.getRequestAmount() / 100F).append("\u5143").toString();
            if (payResultInfo.getRemark() != null && payResultInfo.getRemark().length() > 0)
                dialogContent = (new StringBuilder(String.valueOf(dialogContent))).append("\n\u5931\u8D25\u539F\u56E0\uFF1A").append(payResultInfo.getRemark()).toString();
            if (payResultInfo.getCreateTime() != null) {
                // A new formatter is made per click and uses the device's default locale and time
                // zone.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                dialogContent = (new StringBuilder(String.valueOf(dialogContent))).append("\n\u5145\u503C\u65F6\u95F4\uFF1A").append(format.format(payResultInfo.getCreateTime())).toString();
            }
            int drawableId;
            // Same order of checks as the row icons in PayResultAdapter (success first, then
            // status code 1, then failure), but with popup drawables.
            if (payResultInfo.isSuccess())
                drawableId = ResourceHelper.getResourceId("R.drawable.sm_succes");
            else if (payResultInfo.getStatusCode() == 1)
                drawableId = ResourceHelper.getResourceId("R.drawable.sm_warning");
            else
                drawableId = ResourceHelper.getResourceId("R.drawable.sm_fail");
            activity.showPopup(QueryChargeResultActivity.getMainView(activity), drawableId, ResourceHelper.getResourceString("R.string.QUERY_POPUP_TITLE"), dialogContent);
        } else {
            activity.showPopup(QueryChargeResultActivity.getMainView(activity), ResourceHelper.getResourceId("R.drawable.sm_warning"), ResourceHelper.getResourceString("R.string.ERROR_DIALOG_TITLE"), ResourceHelper.getResourceString("R.string.QUERY_HISTORY_NULL"));
        }
    }
}
