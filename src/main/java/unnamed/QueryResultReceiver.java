/*
 * Broadcast receiver that hands each query response to QueryChargeResultActivity.onQueryResult,
 * together with the activity it was created for.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellario.pay.third.activity.impl.QueryChargeResultActivity;
import com.mellario.payment.android.model.common.ResponseInfo;

/**
 *	注册接收订单查询返回结果Intent
 * */
public class QueryResultReceiver extends BroadcastReceiver {
	final QueryChargeResultActivity activity;
	
	private QueryResultReceiver(QueryChargeResultActivity activity) {
		this.activity = activity;
	}

	public QueryResultReceiver(QueryChargeResultActivity activity, byte unused) {
		this(activity);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// getSerializableExtra returns null when the extra is absent, and that null is passed on
		// unchanged.
		ResponseInfo responseInfo = (ResponseInfo) intent.getSerializableExtra("response_info_type");
		QueryChargeResultActivity.onQueryResult(activity, responseInfo);
	}
}
