package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.payment.android.model.third.CardResult;

final class CardResultTypeTokenAlt extends TypeToken<CardResult> {
    final BankCardInputActivity owner;

    CardResultTypeTokenAlt(BankCardInputActivity owner) {
        this.owner = owner;
    }
}
