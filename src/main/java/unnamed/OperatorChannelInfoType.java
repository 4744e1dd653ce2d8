/*
 * Gson type token that PayCtrlServiceImpl passes to FormObjectConverter to parse channel replies
 * into OperatorChannelInfo.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.mellario.payment.android.model.common.OperatorChannelInfo;

final class OperatorChannelInfoType extends TypeToken<OperatorChannelInfo>
{
	final PayCtrlServiceImpl owner;

	OperatorChannelInfoType(PayCtrlServiceImpl impl)
	{
		this.owner = impl;
	}
}
