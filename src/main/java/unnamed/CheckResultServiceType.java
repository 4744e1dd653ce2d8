/*
 * Gson type token for PayResultInfo, created with a reference to a CheckResultBackgroundService.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.pay.third.service.CheckResultBackgroundService;
import com.mellario.payment.android.model.third.PayResultInfo;

public final class CheckResultServiceType extends TypeToken<PayResultInfo> {
    final CheckResultBackgroundService service;

    public CheckResultServiceType(CheckResultBackgroundService queryResultSrv) {
        service = queryResultSrv;
    }
}
