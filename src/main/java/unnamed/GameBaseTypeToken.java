package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.payment.android.model.gamebase.GameBaseResponse;

/**
 * Subclassed so Gson can read GameBaseResponse as the target type at runtime.
 */
final class GameBaseTypeToken extends TypeToken<GameBaseResponse>
{
	final GameBaseNetworkManager owner;

	GameBaseTypeToken(GameBaseNetworkManager manager)
	{
		this.owner = manager;
	}
}
