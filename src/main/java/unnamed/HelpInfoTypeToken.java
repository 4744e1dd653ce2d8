/*
 * Gives FormObjectConverter.fromJson the HelpInfo type for parsing a help reply.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.payment.android.model.third.HelpInfo;

final class HelpInfoTypeToken extends TypeToken<HelpInfo> {
	final CardInputPresenter owner;
	
	HelpInfoTypeToken(CardInputPresenter presenter) {
		owner = presenter;
	}
}
