/*
 * Runnable that waits until the activity has a remote pay service, then checks that the service
 * reports status 0 before it registers the activity's callback and sends the pay request. Any
 * other status sets the activity's pay status to 12 and posts a what=100 UI message with a hint
 * and a button label, and no payment is requested. Failures, including an interrupted wait or a
 * RemoteException, are logged and swallowed.
 */
package unnamed;

import android.os.Message;

import com.mellario.pay.sdk.SkyPayActivity;
import com.mellario.pay.sdk.SkyPayLogger;

public final class RequestPayTask implements Runnable
{

final SkyPayActivity activity;

public RequestPayTask(final SkyPayActivity activity) {
	this.activity = activity;
}

@Override
public final void run()
{
	try
	{
		SkyPayLogger.info("[SkyPayActivity]requestRemotePay thread--------------------");
		// wait until the remote service has been bound
		synchronized (SkyPayActivity.getBinderLock(this.activity))
		{
			// The wait runs only while no service is set, and it returns once another thread calls
			// notify on the binder lock.
			if (SkyPayActivity.getRemoteService(this.activity) == null)
			{
				SkyPayLogger.info("[SkyPayActivity]requestRemotePay binderLock.wait start!!");
				SkyPayActivity.getBinderLock(this.activity).wait();
			}
		}
		SkyPayLogger.info("[SkyPayActivity]requestRemotePay binderLock.wait finish!!");
		if (SkyPayActivity.getRemoteService(this.activity).getPayStatus() != 0)
		{
			SkyPayLogger.error("[SkyPayActivity]SkyPayRemoteService is not idle");
			SkyPayActivity.setPayStatus(this.activity, 12);
			final Message localMessage = new Message();
			localMessage.what = 100;
			String[] hints = new String[3];
			hints[0] = "上次支付正在进行中，请您稍后再试！";
			hints[1] = "确定";
			hints[2] = null;
			localMessage.obj = hints;
			SkyPayActivity.sendUiMessage(this.activity, localMessage);
			return;
		}
		SkyPayLogger.info("[SkyPayActivity]call SkyPayRemoteService registerCallback");
		// Registering first means the service already holds the callback when requestPay reaches
		// it.
		SkyPayActivity.getRemoteService(this.activity).registerCallback(SkyPayActivity.getCallback(this.activity));
		SkyPayLogger.info("[SkyPayActivity]call SkyPayRemoteService requestPay");
		SkyPayActivity.getRemoteService(this.activity).requestPay(SkyPayActivity.getPayRequest(this.activity));
	}
	catch (Exception ex)
	{
		SkyPayLogger.error("[SkyPayActivity]requestRemotePay error:", ex);
	}
}
}
