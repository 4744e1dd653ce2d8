package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.payment.android.model.third.CardResult;

final class CardResultTypeToken2 extends TypeToken<CardResult> {
    final BankCardInputActivity peer;

    CardResultTypeToken2(BankCardInputActivity owner) {
        this.peer = owner;
    }
}
