package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.payment.android.model.third.HelpInfo;

final class HelpInfoTypeToken3 extends TypeToken<HelpInfo> {
    final BankCardInputActivity owner;

    HelpInfoTypeToken3(BankCardInputActivity owner) {
    	super();
        this.owner = owner;
    }
}
