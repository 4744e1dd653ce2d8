/*
 * Caches the five views of one history row. PayResultAdapter fills it when the row is inflated and
 * reads it back from the view's tag on reuse.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.pay.third.activity.impl.QueryChargeResultActivity;

public final class PayResultViewHolder {
    final QueryChargeResultActivity activity;

    public TextView cardTypeText;
    public TextView amountText;
    public ImageView statusIcon;
    public TextView dateText;
    public TextView statusText;

    private PayResultViewHolder(QueryChargeResultActivity queryResultAct) {
        activity = queryResultAct;
    }

    PayResultViewHolder(QueryChargeResultActivity queryResultAct, byte byte0) {
        this(queryResultAct);
    }
}
