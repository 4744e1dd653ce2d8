package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.payment.android.model.third.CardResult;

/**
 * Subclassed so Gson can read CardResult as the target type at runtime.
 */
final class BankCardSubmitResultTypeToken extends TypeToken<CardResult> {
    final BankCardInputActivity peer;

    BankCardSubmitResultTypeToken(BankCardInputActivity owner) {
        this.peer = owner;
    }
}
