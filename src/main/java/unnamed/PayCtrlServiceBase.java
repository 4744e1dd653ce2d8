/*
 * Base for pay managers: it adds the abstract handleChannel entry point and gives the callback and
 * startPay calls empty bodies, so subclasses override only what they need.
 */
package unnamed;

import com.mellario.pay.common.service.IPayCtrlServiceCallback;
import com.mellario.payment.android.model.common.OperatorChannelInfo;

public abstract class PayCtrlServiceBase extends PayCtrlServiceStub
{
	public abstract void handleChannel(int payPrice, OperatorChannelInfo channelInfo);

	public void registerCallback(IPayCtrlServiceCallback callback)
	{}

	public void unregisterCallback(IPayCtrlServiceCallback callback)
	{}

	public void startPay(String cmdBeanStr)
	{}
}
