package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.payment.android.model.third.ValidateResult;

/**
 * Gson type token that captures ValidateResult for generic deserialization.
 */
final class ValidateResultTypeToken extends TypeToken<ValidateResult> {
    final BankCardInputActivity owner;

    ValidateResultTypeToken(BankCardInputActivity owner) {
    	super();
        this.owner = owner;
    }
}
