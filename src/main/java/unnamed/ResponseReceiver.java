package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellario.payment.android.model.common.ResponseInfo;

final class ResponseReceiver extends BroadcastReceiver {
    final EnterChargeCenterActivity owner;

    private ResponseReceiver(EnterChargeCenterActivity owner) {
    	super();
        this.owner = owner;
    }

    ResponseReceiver(EnterChargeCenterActivity owner, byte b) {
        this(owner);
    }

    /**
     * Every broadcast, whatever its action, goes to handleMainInfoResponse with the
     * "response_info_type" extra.
     */
    public final void onReceive(Context context, Intent intent) {
        EnterChargeCenterActivity.handleMainInfoResponse(owner, (ResponseInfo) intent.getSerializableExtra("response_info_type"));
    }
}
