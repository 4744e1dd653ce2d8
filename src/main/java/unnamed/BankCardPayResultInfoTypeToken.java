package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.payment.android.model.third.PayResultInfo;

/**
 * Subclassed so Gson can read PayResultInfo as the target type at runtime.
 */
final class BankCardPayResultInfoTypeToken extends TypeToken<PayResultInfo> {
    final BankCardInputActivity owner;

    BankCardPayResultInfoTypeToken(BankCardInputActivity owner) {
        super();
		this.owner = owner;
    }
}
