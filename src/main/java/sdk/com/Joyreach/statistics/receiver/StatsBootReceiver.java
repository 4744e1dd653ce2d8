/*
 * Handles the boot-completed broadcast by asking the sale-stats and app-stats singletons to
 * schedule their next upload and report alarm. Any other action is only logged.
 */
package sdk.com.Joyreach.statistics.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import sdk.com.Joyreach.statistics.schedule.AppStatsManager;
import sdk.com.Joyreach.statistics.sale.manager.SaleStatsManager;
import sdk.com.Joyreach.util.Logger;

public class StatsBootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.d("StatsBootReceiver","onReceive11");
		if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			Logger.d("StatsBootReceiver","onReceive");
			SaleStatsManager.getInstance(context).scheduleNextUpload();
			AppStatsManager.getInstance(context).scheduleReportAlarm();
		}
	}
}
