package sdk.com.Joyreach.statistics.sale.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.Date;

import sdk.com.Joyreach.net.Network;
import sdk.com.Joyreach.net.NetworkFactory;
import sdk.com.Joyreach.net.exception.NetworkException;
import sdk.com.Joyreach.result.ResultHandler;
import sdk.com.Joyreach.statistics.sale.data.StatsSaleInfo;
import sdk.com.Joyreach.statistics.sale.manager.SaleStatsManager;
import sdk.com.Joyreach.util.Logger;
import sdk.com.Joyreach.util.PhoneInfoUtils;

/**
 * 上传销售统计(首次激活)数据. The record is made on the first run (kept in SaleInfoStore and in the
 * cached file, which outlives a reinstall) and sent until the server accepts it; a failed send
 * arms the next sale alarm.
 */
public class SaleStatsTask implements ResultHandler {

	private Context context;
	private Handler handler;
	private Network connection = null;
	private SaleStatsThread saleThread = null;

	public SaleStatsTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public int handleResult(Intent intent, int flags, int startId) {
		Logger.log("SaleStatsTask", "onStartCommand");
		if (saleThread == null) {
			saleThread = new SaleStatsThread();
			saleThread.start();
		}
		return 0;
	}

	class SaleStatsThread extends Thread {
		private SaleStatsManager manager = null;
		private StatsSaleInfo saleInfo = null;
		private Handler handler = null;

		public SaleStatsThread() {
			manager = SaleStatsManager.getInstance(context);
			handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					Logger.log("SaleStatsTask", "msg.what=" + msg.what);
					switch (msg.what) {
					case 1:
						// 服务器已接收: 标记为已激活
						saleInfo.setActiveState(1);
						manager.saveSaleInfo(saleInfo);
						manager.writeCachedInfo(saleInfo);
						break;
					default:
						manager.scheduleNextUpload();
						break;
					}
					stopSelf();
				}
			};
		}

		@Override
		public void run() {
			Logger.log("SaleStatsTask", "run");
			saleInfo = manager.getFirstSaleInfo();
			if (saleInfo == null) {
				saleInfo = manager.readCachedInfo();
				if (saleInfo == null) {
					saleInfo = new StatsSaleInfo();
					saleInfo.setIMSI(PhoneInfoUtils.getIMSI(context));
					saleInfo.setActiveTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.format(new Date(System.currentTimeMillis())));
				}
				manager.saveSaleInfo(saleInfo);
				manager.writeCachedInfo(saleInfo);
			}
			if (saleInfo.getActiveState() == 1) {
				stopSelf();
				return;
			}
			connection = NetworkFactory.createNetwork(0);
			connection.setServer(manager.getServer());
			try {
				connection.connect();
			} catch (NetworkException e) {
				e.printStackTrace();
			}
			manager.startSaleStats(connection, handler, saleInfo);
		}

		public void stopSelf() {
			Logger.log("SaleStatsTask", "stopSelf");
			Message msg = new Message();
			msg.what = 3;
			msg.arg1 = 1;
			SaleStatsTask.this.handler.dispatchMessage(msg);
		}
	}
}
