/*
 * Gives FormObjectConverter.fromJson the CardResult type for parsing a card submission reply.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.payment.android.model.third.CardResult;

final class CardResultTypeToken extends TypeToken<CardResult> {
	final CardInputPresenter owner;
	
	CardResultTypeToken(CardInputPresenter presenter) {
		owner = presenter;
	}
}
