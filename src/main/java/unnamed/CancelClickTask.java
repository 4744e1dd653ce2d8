/*
 * Runnable that passes a cancel-button press to the bound remote pay service while it holds the
 * activity's click lock. If no service is bound, it reports a fixed result string through the
 * activity's callback instead.
 */
package unnamed;

import com.mellario.pay.sdk.SkyPayActivity;
import com.mellario.pay.sdk.SkyPayLogger;

public final class CancelClickTask implements Runnable
{

final SkyPayActivity activity;

public CancelClickTask(final SkyPayActivity activity) {
	this.activity = activity;
}

@Override
public final void run()
{
	SkyPayLogger.info("[SkyPayActivity]dealCancelBtnOnClick thread----------");
	try
	{
		synchronized (SkyPayActivity.getClickLock(this.activity))
		{
			SkyPayLogger.info("[SkyPayActivity]call onClickCancel");
			if (SkyPayActivity.getRemoteService(this.activity) != null)
				SkyPayActivity.getRemoteService(this.activity).onClickCancel();
			else
			{
				SkyPayLogger.error("[SkyPayActivity]dealCancelBtnOnClick mSkyPayRemoteService is null!!");
				// The true flag is the isDestroyCb argument; SkyPayCallbackImpl reacts to it by
				// calling destroyCallback(true) after it posts the result.
				SkyPayActivity.getCallback(this.activity).retPayResult("msg_code=101&error_code=205", true);
			}
			// Wakes one thread waiting on the click lock; notify is legal here only because this
			// thread holds that lock's monitor.
			SkyPayActivity.getClickLock(this.activity).notify();
		}
	}
	catch (Exception ex)
	{
		SkyPayLogger.error("[SkyPayActivity]dealCancelBtnOnClick error:", ex);
	}
}
}
