package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.payment.android.model.third.CardResult;

/**
 * A subclass of TypeToken so that Gson can read the generic type CardResult at runtime.
 */
final class BankCardConfirmResultTypeToken extends TypeToken<CardResult> {
    final BankCardInputActivity owner;

    BankCardConfirmResultTypeToken(BankCardInputActivity owner) {
        this.owner = owner;
    }
}
