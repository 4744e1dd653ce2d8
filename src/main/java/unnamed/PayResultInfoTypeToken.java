/*
 * Gives FormObjectConverter.fromJson the PayResultInfo type for parsing a payment result reply.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.payment.android.model.third.PayResultInfo;

final class PayResultInfoTypeToken extends TypeToken<PayResultInfo> {
	final CardInputPresenter owner;
	
	PayResultInfoTypeToken(CardInputPresenter presenter) {
		owner = presenter;
	}
}
