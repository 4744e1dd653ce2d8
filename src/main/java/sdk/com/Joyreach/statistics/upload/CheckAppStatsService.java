/*
 * The worker thread tracks how long the app session runs and uploads pending stats once the app is
 * no longer found running; handleResult starts that thread only when none has been created on this
 * object. The first pass in the process opens a new session row; later passes add 120000 ms to its
 * run time, matching the two-minute check alarm. Uploads go through
 * AppStatsManager.uploadAppStats, whose result reaches the thread's handler. Every path ends in
 * stopSelf, which sends what 3 with arg1 2 to the outer handler and then runs onDestroy.
 */
package sdk.com.Joyreach.statistics.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import edu.weltedor.cap.statistics.app.bto.AppStats;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import sdk.com.Joyreach.net.Network;
import sdk.com.Joyreach.net.NetworkFactory;
import sdk.com.Joyreach.net.exception.NetworkException;
import sdk.com.Joyreach.result.ResultHandler;
import sdk.com.Joyreach.statistics.collect.cache.AppStatsDao;
import sdk.com.Joyreach.statistics.schedule.AppStatsManager;
import sdk.com.Joyreach.statistics.config.StatsConfig;
import sdk.com.Joyreach.statistics.config.StatsManager;
import sdk.com.Joyreach.util.Logger;

/**
 * 检查App的使用情况.
 */
public class CheckAppStatsService implements ResultHandler {

	private Context context;
	private Handler handler;
	/**
	 * Read once at the start of run; onDestroy clears it and handleResult sets it again before
	 * starting a thread.
	 */
	private boolean running = true;
	private Network connection = null;

	private CheckAppStatsThread checkThread = null;
	/**
	 * Shared by run and the upload handler, which deletes exactly this list on success.
	 */
	private ArrayList<AppStats> statsList = null;

	public CheckAppStatsService() {

	}

	public CheckAppStatsService(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void onDestroy() {
		Logger.log("CheckAppStatsService", "onDestroy");
		running = false;
		// 不在检查线程自身中等待自己结束
		if (checkThread != null && checkThread.isAlive()
				&& checkThread != Thread.currentThread()) {
			try {
				checkThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// Closed only after the thread has been waited for, or at once when called from the thread
		// itself.
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	@Override
	public int handleResult(Intent intent, int flags, int startId) {
		Logger.log("CheckAppStatsService", "onStartCommand");
		// checkThread is never reset to null here, so later calls on the same object start no new
		// pass.
		if (checkThread == null) {
			running = true;
			checkThread = new CheckAppStatsThread();
			checkThread.start();
		}
		return 0;
	}

	class CheckAppStatsThread extends Thread {
		private AppStatsManager manager = null;
		private StatsManager statsManager = null;

		private Handler handler = null;
		private AppStatsDao database = null;

		public CheckAppStatsThread() {
			statsManager = StatsManager.getInstance(context);
			manager = AppStatsManager.getInstance(context);
			database = AppStatsDao.getInstance(context);
			// Created in the constructor, so it uses the looper of the thread calling
			// handleResult, not the worker thread.
			handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					Logger.log("CheckAppStatsService", "msg.what=" + msg.what);
					switch (msg.what) {
					case 1:
						// Rows are deleted and the marker written only when the decoded reply has
						// error code 0; what 2 skips this, and both end in stopSelf.
						if (manager.getResponse().getErrorCode() == 0) {
							manager.removeStats(statsList);
							statsManager.writeFile("appstats_time_stamp",
									"time_stamp_upload_success");
						}
						break;
					}
					stopSelf();
				}
			};
		}

		@Override
		public void run() {
			Logger.log("CheckAppStatsService", "run");
			if (!running) {
				stopSelf();
			} else if (AppStatsManager.getCheckAlarm() == null) {
				stopSelf();
			} else {
				statsList = null;
				// This flag marks the first pass: it is cleared here so only this pass
				// opens a new session row.
				if (StatsConfig.firstCheckPass) {
					StatsConfig.firstCheckPass = false;
					AppStats stats = new AppStats();
					stats.setAppid(AppStatsManager.getAppId());
					stats.setPackagename(AppStatsManager.getPackageName());
					stats.setVer(AppStatsManager.getVersion());
					stats.setCloseStatus(0);
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					StatsConfig.sessionStartTime = sdf.format(new Date(System
							.currentTimeMillis()));
					stats.setStartTime(StatsConfig.sessionStartTime);
					// The new row starts open, with close status 0 and 2000 ms of run time.
					stats.setRunTime(2000L);
					database.save(stats);
					statsList = manager.getUnreportedStats();
					if (statsList.size() != 0) {
						sendData();
					} else {
						stopSelf();
					}
				} else {
					AppStats stats = new AppStats();
					stats.setStartTime(StatsConfig.sessionStartTime);
					stats = AppStatsDao.getInstance(context).find(stats);
					if (stats != null) {
						// Each later pass adds one alarm period of 120000 ms to the session's run
						// time.
						stats.setRunTime(stats.getRunTime() + 120000L);
						AppStatsDao.getInstance(context).updateStats(stats);
					}
					if (!manager.isAppAlive()) {
						Logger.log("CheckAppStatsService", "app not alive");
						// The session is closed with status 2 before collecting rows, so it is
						// included in this upload.
						manager.recordClose(2, "app not alive");
						statsList = manager.getUnreportedStats();
						if (statsList.size() != 0) {
							sendData();
						} else {
							stopSelf();
						}
						// Once the app is gone the repeating check alarm is cancelled; the pass
						// then ends through the upload handler, or at once when nothing was sent.
						manager.cancelCheckAlarm();
					} else {
						stopSelf();
					}
				}
			}
		}

		public void sendData() {
			Logger.log("CheckAppStatsService", "sendData");
			// A connect failure is only logged; the upload is still attempted on the same
			// connection.
			connection = NetworkFactory.createNetwork(0);
			connection.setServer(manager.getServer());
			try {
				connection.connect();
			} catch (NetworkException e) {
				e.printStackTrace();
			}

			manager.uploadAppStats(connection, handler, statsList);
		}

		public void stopSelf() {
			Logger.log("CheckAppStatsService", "stopSelf");
			Message msg = new Message();
			msg.what = 3;
			msg.arg1 = 2;
			// dispatchMessage runs the outer handler immediately on the current thread rather than
			// queueing the message.
			CheckAppStatsService.this.handler.dispatchMessage(msg);
			onDestroy();
		}
	}
}
