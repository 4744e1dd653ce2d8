/*
 * Gson TypeToken that captures PayResultInfo as the target type for deserialization; it also holds
 * the service passed to it.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.pay.services.SkyPayRemoteService;
import com.mellario.payment.android.model.third.PayResultInfo;

public final class PayResultTypeToken extends TypeToken<PayResultInfo> {
        public PayResultTypeToken(SkyPayRemoteService skyPayRemoteService) {
            this.service = skyPayRemoteService;
        }

        final SkyPayRemoteService service;
    }
