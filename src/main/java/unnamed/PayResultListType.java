/*
 * Gson type token for ArrayList<PayResultInfo>. Subclassing keeps the element type, which a plain
 * ArrayList class literal would lose to erasure.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.pay.third.activity.impl.QueryChargeResultActivity;
import com.mellario.payment.android.model.third.PayResultInfo;

import java.util.ArrayList;

public final class PayResultListType extends TypeToken<ArrayList<PayResultInfo>> {
    final QueryChargeResultActivity activity;

    public PayResultListType(QueryChargeResultActivity queryResultAct) {
        activity = queryResultAct;
    }
}
