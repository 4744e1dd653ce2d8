/*
 * Uploads every row AppStatsManager.getUnreportedStats returns, on a worker thread that
 * handleResult starts only when none has been created on this object, and does no session
 * bookkeeping. On the first pass in the process it first moves every row still at close status 0
 * to status 2, so open sessions are sent as closed. On success the uploaded rows are deleted and
 * the time-stamp file is written; each path ends in stopSelf, which sends what 3 with arg1 3.
 */
package sdk.com.Joyreach.statistics.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import edu.weltedor.cap.statistics.app.bto.AppStats;

import java.util.ArrayList;

import sdk.com.Joyreach.net.Network;
import sdk.com.Joyreach.net.NetworkFactory;
import sdk.com.Joyreach.net.exception.NetworkException;
import sdk.com.Joyreach.result.ResultHandler;
import sdk.com.Joyreach.statistics.schedule.AppStatsManager;
import sdk.com.Joyreach.statistics.config.StatsConfig;
import sdk.com.Joyreach.statistics.config.StatsManager;
import sdk.com.Joyreach.util.Logger;

/**
 * 这个类用于上传App使用情况统计数据.
 */
public class SubmitAppStatsService implements ResultHandler {

	private Context context;
	private Handler handler;

	private boolean running = true;
	private Network connection = null;
	private SubmitAppStatsThread submitThread = null;
	private ArrayList<AppStats> statsList = null;

	public SubmitAppStatsService() {

	}

	public SubmitAppStatsService(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void onDestroy() {
		Logger.log("SubmitAppStatsService", "onDestroy");
		running = false;
		// Clearing the list after the handler has used it means no later pass sees the rows from
		// this one.
		statsList = null;
		// 不在上传线程自身中等待自己结束
		if (submitThread != null && submitThread.isAlive()
				&& submitThread != Thread.currentThread()) {
			try {
				submitThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	@Override
	public int handleResult(Intent intent, int flags, int startId) {
		Logger.log("SubmitAppStatsService", "onStartCommand");
		// submitThread is never reset to null here, so later calls on the same object start no new
		// pass.
		if (submitThread == null) {
			Logger.log("SubmitAppStatsService", "null == mSubmitAppStatsThread");
			running = true;
			submitThread = new SubmitAppStatsThread();
			submitThread.start();
		}
		return 0;
	}

	class SubmitAppStatsThread extends Thread {

		private AppStatsManager manager = null;
		private StatsManager statsManager = null;

		private Handler handler = null;

		public SubmitAppStatsThread() {
			statsManager = StatsManager.getInstance(context);
			manager = AppStatsManager.getInstance(context);
			// Bound to the looper of the thread calling handleResult, since it is created in the
			// constructor.
			handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					Logger.log("SubmitAppStatsService", "msg.what=" + msg.what);
					switch (msg.what) {
					case 1:
						// Deletion and the marker write happen only for an error code of 0; every
						// message then ends the pass.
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
			Logger.log("SubmitAppStatsService", "run");
			if (!running) {
				stopSelf();
			} else {
				statsList = null;
				// Cleared at once so only the first pass in the process rewrites open rows.
				if (StatsConfig.firstSubmitPass) {
					StatsConfig.firstSubmitPass = false;
					manager.updateCloseStatus(0, 2);
				}
				statsList = manager.getUnreportedStats();
				if (statsList.size() != 0) {
					sendData();
				} else {
					stopSelf();
				}
			}
		}

		public void sendData() {
			Logger.log("SubmitAppStatsService", "sendData");
			connection = NetworkFactory.createNetwork(0);
			connection.setServer(manager.getServer());

			try {
				// A connect failure is only logged and the upload still proceeds.
				connection.connect();
			} catch (NetworkException e) {
				e.printStackTrace();
			}
			manager.uploadAppStats(connection, handler, statsList);
		}

		public void stopSelf() {
			Logger.log("SubmitAppStatsService", "stopSelf");
			Message msg = new Message();
			msg.what = 3;
			// Arg1 3 tells the outer handler this service stopped, where the check service sends
			// 2.
			msg.arg1 = 3;
			SubmitAppStatsService.this.handler.dispatchMessage(msg);
			onDestroy();
		}
	}
}
