/*
 * Gson type token that NetworkManager uses to parse reply JSON into ResponseInfo.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.payment.android.model.common.ResponseInfo;

final class ResponseInfoType extends TypeToken<ResponseInfo>
{
	final NetworkManager owner;

	ResponseInfoType(NetworkManager networkManager)
	{
		this.owner = networkManager;
	}
}
