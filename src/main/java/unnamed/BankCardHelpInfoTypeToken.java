package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.payment.android.model.third.HelpInfo;

/**
 * A subclass of TypeToken so that Gson can read the generic type HelpInfo at runtime.
 */
final class BankCardHelpInfoTypeToken extends TypeToken<HelpInfo> {
    final BankCardInputActivity owner;

    BankCardHelpInfoTypeToken(BankCardInputActivity owner) {
    	super();
        this.owner = owner;
    }
}
