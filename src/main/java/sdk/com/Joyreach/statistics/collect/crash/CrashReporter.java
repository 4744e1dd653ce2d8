/*
 * Catches uncaught exceptions for the whole process and records the crash as a session closed with
 * status 2 plus the exception text. It then tries to upload pending statistics before killing the
 * process. The constructor installs the instance as the default handler and keeps the previous
 * one, and uncaughtException acts only when such a previous handler existed. uploadList is shared
 * between uncaughtException and uploadHandler, which removes those records after a successful
 * response.
 */
package sdk.com.Joyreach.statistics.collect.crash;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import edu.weltedor.cap.statistics.app.bto.AppStats;

import java.util.ArrayList;

import sdk.com.Joyreach.net.Network;
import sdk.com.Joyreach.net.NetworkFactory;
import sdk.com.Joyreach.net.exception.NetworkException;
import sdk.com.Joyreach.statistics.schedule.AppStatsManager;
import sdk.com.Joyreach.statistics.config.StatsManager;

public class CrashReporter implements Thread.UncaughtExceptionHandler{
	
	private static CrashReporter instance;

	private Thread.UncaughtExceptionHandler defaultHandler;
	
	private Context context;
	private ArrayList<AppStats> uploadList = null;
	
	private CrashReporter(Context context){
		this.context = context;
		this.register(this.context);
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * Not synchronized; the first call creates and registers the reporter, and every call replaces
	 * the stored context.
	 */
	public static CrashReporter getInstance(Context context) {
		if(instance == null){
			instance = new CrashReporter(context);
		}
		instance.setContext(context);
		return instance;
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
		try{
			if(defaultHandler != null){

				//上报程序的崩溃信息
				StackTraceElement[] arrays = ex.getStackTrace();
				// The report is the exception's localized message followed by one stack frame per
				// line.
				StringBuffer sb = new StringBuffer();
				sb.append(ex.getLocalizedMessage()+"\n");
				for(StackTraceElement s:arrays){
					sb.append(s.toString()+"\n");
				}

				Network network = NetworkFactory.createNetwork(0);
				network.setServer(AppStatsManager.getInstance(context).getServer());
				try {
					network.connect();
				} catch (NetworkException e) {
					e.printStackTrace();
				}

				AppStatsManager.getInstance(context).cancelCheckAlarm();
				AppStatsManager.getInstance(context).recordClose(2, sb.toString());
				
				// With nothing in uploadList the process is killed at once; otherwise the list is
				// reloaded from the unreported stats and the kill happens in uploadHandler after
				// the upload answers.
				if(uploadList == null || uploadList.size() == 0){

					Process.killProcess(Process.myPid());
				} else {
					uploadList = AppStatsManager.getInstance(context).getUnreportedStats();
					AppStatsManager.getInstance(context).uploadAppStats(network, uploadHandler, uploadList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void register(Context context){
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so the
	 * first getInstance call must come from a thread with a Looper; whatever the message, the
	 * process is killed at the end.
	 */
	private Handler uploadHandler = new Handler(){
		public void handleMessage(Message msg) { 
			switch(msg.what){
				case 1:
					
					if(AppStatsManager.getInstance(context).getResponse().getErrorCode() == 0){
						AppStatsManager.getInstance(context).removeStats(uploadList);
						StatsManager.getInstance(context).writeFile("appstats_time_stamp", "time_stamp_upload_success");
					}
				break;
			}
			
			Process.killProcess(Process.myPid());
		}
	};
}
