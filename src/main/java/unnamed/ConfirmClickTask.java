/*
 * Runnable that passes a confirm-button press to the bound remote pay service while it holds the
 * activity's click lock, the same way the cancel task does. If no service is bound, it reports the
 * same fixed result string through the activity's callback.
 */
package unnamed;

import com.mellario.pay.sdk.SkyPayActivity;
import com.mellario.pay.sdk.SkyPayLogger;

public final class ConfirmClickTask implements Runnable
{

final SkyPayActivity activity;

public ConfirmClickTask(final SkyPayActivity activity) {
	this.activity = activity;
}

@Override
public final void run()
{
	SkyPayLogger.info("[SkyPayActivity]dealConfirmBtnOnClick thread----------");
	try
	{
		synchronized (SkyPayActivity.getClickLock(this.activity))
		{
			SkyPayLogger.info("[SkyPayActivity]call SkyPayRemoteService onClickConfirm");
			if (SkyPayActivity.getRemoteService(this.activity) != null)
				SkyPayActivity.getRemoteService(this.activity).onClickConfirm();
			else
			{
				SkyPayLogger.error("[SkyPayActivity]dealConfirmBtnOnClick mSkyPayRemoteService is null!!");
				SkyPayActivity.getCallback(this.activity).retPayResult("msg_code=101&error_code=205", true);
			}
			// Wakes a single thread waiting on the click lock; this call must stay inside the
			// synchronized block, or notify throws IllegalMonitorStateException.
			SkyPayActivity.getClickLock(this.activity).notify();
		}
	}
	catch (Exception ex)
	{
		SkyPayLogger.error("[SkyPayActivity]dealConfirmBtnOnClick error:", ex);
	}
}
}
