/*
 * Runs one upload of the stored share statistics on a background thread and reports its end to the
 * handler given at construction. handleResult starts a SubmitThread; the thread loads every row
 * from StatsShareStore, connects, and hands the list to StatsShareClient.startSubmit. The client's
 * result reaches the thread's own handler, which clears the store and writes a time stamp marker
 * on success, then calls stopSelf. stopSelf passes a message to the outer handler and then release
 * closes the connection.
 */
package sdk.com.Joyreach.statistics.upload3;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import edu.weltedor.cap.statistics.share.bto.ShareStatistics;
import edu.weltedor.cap.statistics.share.bto.xip.AccountShareResp;

import java.util.ArrayList;

import sdk.com.Joyreach.net.Network;
import sdk.com.Joyreach.net.NetworkFactory;
import sdk.com.Joyreach.net.exception.NetworkException;
import sdk.com.Joyreach.result.ResultHandler;
import sdk.com.Joyreach.statistics.cache.StatsShareStore;
import sdk.com.Joyreach.statistics.config.StatsManager;
import sdk.com.Joyreach.statistics.submit.StatsShareClient;
import sdk.com.Joyreach.util.Logger;

/**
 * Uploads the locally stored share statistics to the statistics server.
 * */
public class StatsShareSubmitService implements ResultHandler{

	private Context context = null;
	private Handler handler = null;
	/**
	 * Cleared by release and checked once at the start of run, so a release before the thread runs
	 * ends it without uploading.
	 */
	private boolean running = true;
	private Network connection = null;
	private SubmitThread submitThread = null;

	private ArrayList<ShareStatistics> statsList = null;

	public StatsShareSubmitService(){
		;
	}

	public StatsShareSubmitService(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 释放运行期间所坚挺的资源
	 * */
	public void release() {
		Logger.debug("StatsShareSubmitService", "onDestroy");
		running = false;
		statsList = null;
		// The current-thread check stops the submit thread from joining itself when it reaches
		// release through stopSelf, which would block forever.
		if (null != submitThread && submitThread.isAlive() && submitThread != Thread.currentThread()) {
			try {
				submitThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (null != connection) {
			connection.disconnect();
			connection = null;
		}
	}

	/**
	 * Starts the submit thread if it has not been started yet.
	 * */
	@Override
	public int handleResult(Intent intent, int flags, int startId) {

		Logger.debug("StatsShareSubmitService", "onStartCommand");
		// submitThread is never reset to null, so calls after the first one start no new thread.
		if(null == submitThread){
			Logger.debug("StatsShareSubmitService", "null == mSubmitAppStatsThread");
			running = true;
			submitThread = new SubmitThread();
			submitThread.start();
		}
		return 0;
	}

	class SubmitThread extends Thread {

		private StatsShareClient shareClient = null;
		private StatsManager statsManager = null;
		private Handler handler = null;

		public SubmitThread() {
			statsManager = StatsManager.getInstance(context);
			shareClient = StatsShareClient.getInstance(context);
			// Created in the constructor, so it binds to the Looper of the thread calling
			// handleResult, and its messages run there rather than on the submit thread.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Logger.debug("StatsShareSubmitService", "msg.what="+msg.what);
					switch (msg.what) {
					case 1:
						AccountShareResp accountUserresp = shareClient.getAccountShareResp();
						Logger.info("StatsShareSubmitService", "mAccountShareResp.getErrorCode()="+accountUserresp.getErrorCode());
						if(accountUserresp.getErrorCode() == 0){
							//Uploaded successfully, clear the local records
							shareClient.clearStats(statsList);
							statsManager.writeFile("share_stats_time_stamp", "time_stamp_upload_success");
						}

						break;
					}
					// Any message, success or failure, ends the run here.
					stopSelf();
				}
			};
		}

		/**
		 * Be running in child threads
		 * */
		@Override
		public void run() {
			Logger.debug("StatsShareSubmitService", "run");
			if(!running){
				stopSelf();
				return;
			}

			StatsShareStore store = StatsShareStore.getInstance(context);
			statsList = store.getAllStats();
			if (statsList.size() == 0) {
				stopSelf();
				return;
			}

			//发送数据
			sendData();
		}

		public void sendData() {
			Logger.debug("StatsShareSubmitService", "sendData");
			Logger.info("StatsShareSubmitService", "shareStatsList="+statsList);
			connection = NetworkFactory.createNetwork(0);
			connection.setServer(shareClient.getServer());
			try {
				// A failed connect is only printed, and startSubmit still runs on the connection.
				connection.connect();
			} catch (NetworkException e) {
				e.printStackTrace();
			}
			shareClient.startSubmit(connection, handler, statsList);
		}

		public void stopSelf() {
			Logger.debug("StatsShareSubmitService", "stopSelf");
			final Message msg = new Message();
			msg.what = 3;
			msg.arg1 = 4;
			// dispatchMessage handles the message synchronously on the current thread instead of
			// queueing it.
			StatsShareSubmitService.this.handler.dispatchMessage(msg);
			StatsShareSubmitService.this.release();
		}
	}
}
