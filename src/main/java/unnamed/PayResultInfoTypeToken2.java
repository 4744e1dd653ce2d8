package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.payment.android.model.third.PayResultInfo;

final class PayResultInfoTypeToken2 extends TypeToken<PayResultInfo> {
    final BankCardInputActivity owner;

    PayResultInfoTypeToken2(BankCardInputActivity owner) {
        super();
		this.owner = owner;
    }
}
