/*
 * Binds PayResultInfo records to list rows for QueryChargeResultActivity. getView inflates a row
 * once and caches its views in a PayResultViewHolder stored as the view's tag; a reused view gets
 * its holder back from that tag. It then fills in the pay type and account, creation time, amount
 * and status text, and picks a status icon. The count, the items and the ids all come from the
 * list given to the constructor, and each id equals its position.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.pay.third.activity.impl.QueryChargeResultActivity;
import com.mellario.payment.android.model.third.PayResultInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public final class PayResultAdapter extends BaseAdapter {
    final QueryChargeResultActivity activity;

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        PayResultViewHolder holder;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(ResourceHelper.getResourceId("R.layout.main_sm_query_listview_item"), null);
            holder = new PayResultViewHolder(activity, (byte) 0);
            holder.cardTypeText = (TextView) view.findViewById(ResourceHelper.getResourceId("R.id.card_type"));
            holder.amountText = (TextView) view.findViewById(ResourceHelper.getResourceId("R.id.paid_amount"));
            holder.statusIcon = (ImageView) view.findViewById(ResourceHelper.getResourceId("R.id.pay_img_ret"));
            holder.dateText = (TextView) view.findViewById(ResourceHelper.getResourceId("R.id.pay_date"));
            holder.statusText = (TextView) view.findViewById(ResourceHelper.getResourceId("R.id.pay_text_ret"));
            view.setTag(holder);
        } else {
            holder = (PayResultViewHolder) view.getTag();
        }
        // The position indexes the list directly, so it has to be below getCount().
        PayResultInfo payResultInfo = items.get(position);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // String.valueOf turns a null pay type into the text "null" instead of failing.
        holder.cardTypeText.setText((new StringBuilder(String.valueOf(payResultInfo.getPayType()))).append(": ").append(payResultInfo.getPaymentAccount()).toString());
        holder.dateText.setText(format.format(payResultInfo.getCreateTime()));
        if (payResultInfo.isSuccess()) {
            holder.statusIcon.setImageResource(ResourceHelper.getResourceId("R.drawable.sm_passed"));
            // Amounts are kept in hundredths, so a realAmount of 1050 shows as 10.5 after dividing
            // by 100F.
            holder.amountText.setText((new StringBuilder("\u4EA4\u6613\u91D1\u989D\uFF1A")).append(payResultInfo.getRealAmount() / 100F).append("\u5143").toString());
            holder.statusText.setText(payResultInfo.getStatus());
        } else {
            // Status code 1 gets the processing icon. Any other unsuccessful code gets the failed
            // icon.
            if (payResultInfo.getStatusCode() == 1)
                holder.statusIcon.setImageResource(ResourceHelper.getResourceId("R.drawable.sm_processing"));
            else
                holder.statusIcon.setImageResource(ResourceHelper.getResourceId("R.drawable.sm_failed"));
            // Unsuccessful rows show the requested amount rather than the real one.
            holder.amountText.setText((new StringBuilder("\u4EA4\u6613\u91D1\u989D\uFF1A")).append(payResultInfo.getRequestAmount() / 100F).append("\u5143").toString());
            // A non-empty remark is appended to the status after a colon; otherwise only the
            // status is shown.
            if (payResultInfo.getRemark() != null && payResultInfo.getRemark().length() > 0)
                holder.statusText.setText((new StringBuilder(String.valueOf(payResultInfo.getStatus()))).append(": ").append(payResultInfo.getRemark()).toString());
            else
                holder.statusText.setText(payResultInfo.getStatus());
        }
        // Alternate row backgrounds
        if (position % 2 != 0)
            view.setBackgroundResource(ResourceHelper.getResourceId("R.color.query_list_odd_bg"));
        else
            view.setBackgroundResource(ResourceHelper.getResourceId("R.color.query_list_even_bg"));
        return view;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Held by reference, as the constructor assigns it, so changes to the caller's list show up
     * once the adapter is notified.
     */
    ArrayList<PayResultInfo> items;

    public PayResultAdapter(QueryChargeResultActivity queryResultAct, ArrayList itemList) {
        super();
        activity = queryResultAct;
        items = itemList;
    }
}
