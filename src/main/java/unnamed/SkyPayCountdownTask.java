/*
 * Timer task that counts the pay activity's timer down by one on each run. As soon as the network
 * is available or the count reaches zero, it stops the timer and starts payment if one is waiting.
 */
package unnamed;

import com.mellario.pay.sdk.SkyPayActivity;
import com.mellario.pay.sdk.SkyPayLogger;

import java.util.TimerTask;

public final class SkyPayCountdownTask extends TimerTask {
	final SkyPayActivity activity;

	private SkyPayCountdownTask(SkyPayActivity activity) {
		this.activity = activity;
	}

	public SkyPayCountdownTask(SkyPayActivity activity, byte unused) {
		this(activity);
	}

	@Override
	public final void run() {
		SkyPayActivity.setTimerCount(activity, SkyPayActivity.getTimerCount(activity) - 1);
		SkyPayLogger.info("[SkyPayActivity]MyTimerTask run! timerCount=" + SkyPayActivity.getTimerCount(activity));

		// For example, starting at 3 with no network, the runs leave 2, 1 and then 0, and the
		// third run stops the timer.
		if (NetworkUtil.isNetworkAvailable(SkyPayActivity.getContext(activity)) || SkyPayActivity.getTimerCount(activity) <= 0) {
			SkyPayActivity.stopTimer(activity);

			SkyPayActivity.startPayIfWaiting(activity);
		}
	}
}
