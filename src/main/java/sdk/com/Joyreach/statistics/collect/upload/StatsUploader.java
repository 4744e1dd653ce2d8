/*
 * Starts and ends statistics collection for the host app. The constructor reads the app id,
 * package name and installed version name once, and start hands them to AppStatsManager, schedules
 * its check alarm and installs the crash reporter. upload closes the session with status 1, sends
 * the records getUnreportedStats returns and cancels the alarm. The list sent is kept in
 * uploadList, so uploadHandler removes exactly those records when the server answers with error
 * code 0.
 */
package sdk.com.Joyreach.statistics.collect.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import edu.weltedor.cap.download.bto.TerminalInfo;
import edu.weltedor.cap.statistics.app.bto.AppStats;

import java.util.ArrayList;

import sdk.com.Joyreach.net.Network;
import sdk.com.Joyreach.net.NetworkFactory;
import sdk.com.Joyreach.net.exception.NetworkException;
import sdk.com.Joyreach.statistics.collect.crash.CrashReporter;
import sdk.com.Joyreach.statistics.schedule.AppStatsManager;
import sdk.com.Joyreach.statistics.config.StatsManager;
import sdk.com.Joyreach.util.AppUtils;
import sdk.com.Joyreach.util.PhoneInfoUtils;

public class StatsUploader {
	
	private static StatsUploader instance = null;
	private Context context;
	
	private String appId;
	private String packageName;
	private String versionName;
	
	private ArrayList<AppStats> uploadList = null;
	
	private StatsUploader(Context context){
		TerminalInfo info = PhoneInfoUtils.getTerminalInfo(context);
		this.context = context;
		this.appId = info.getAppId();
		this.packageName = context.getPackageName();
		this.versionName = AppUtils.getInstalledInfo(this.context, this.packageName).versionName;
	}
	
	/**
	 * Not synchronized; only the first context passed in is used, and later calls ignore theirs.
	 */
	public static StatsUploader getInstance(Context context){
		if(instance == null){
			instance = new StatsUploader(context);
		}
		return instance;
	}
	
	public void start(){
		AppStatsManager manager = AppStatsManager.getInstance(context);
		AppStatsManager.setAppId(appId);
		AppStatsManager.setPackageName(packageName);
		AppStatsManager.setVersion(versionName);
		manager.scheduleCheckAlarm();
		
		Thread.setDefaultUncaughtExceptionHandler(CrashReporter.getInstance(context));
	}
	
	public void upload(){
		AppStatsManager manager = AppStatsManager.getInstance(context);
		Network network = NetworkFactory.createNetwork(0);
		network.setServer(AppStatsManager.getInstance(context).getServer());
		try {
			// A failed connect is only logged, and the session is still closed and the upload
			// still attempted.
			network.connect();
		} catch (NetworkException e) { 
			e.printStackTrace();
		}

		manager.recordClose(1, null);
		uploadList = AppStatsManager.getInstance(context).getUnreportedStats();
		manager.uploadAppStats(network, uploadHandler, uploadList);
		manager.cancelCheckAlarm();
	}
	
	/**
	 * Unlike the crash path, a response here never ends the process; any message other than 1, or
	 * a nonzero error code, leaves the records stored.
	 */
	Handler uploadHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 1:
					if(AppStatsManager.getInstance(context).getResponse().getErrorCode() == 0){
						AppStatsManager.getInstance(context).removeStats(uploadList);
						StatsManager.getInstance(context).writeFile("appstats_time_stamp", "time_stamp_upload_success");
					}
				break;
			}
		}
	};
}
