/*
 * Reports one sale record to a server in two network steps and keeps local copies of that record.
 * startSaleStats saves the network, caller handler and record in fields, then asks StatsManager
 * for a token. tokenHandler gets the reply and calls sendSaleStats, which encodes a
 * GetSaleStatisticsReq, sends it and posts what=1 (success) or what=2 (failure) to the caller's
 * handler. Other methods cache the record in a file, keep a single row in SaleInfoStore, and set a
 * one-minute alarm that restarts StatsService with id 1.
 */
package sdk.com.Joyreach.statistics.sale.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import edu.weltedor.cap.statistics.sale.bto.xip.GetSaleStatisticsReq;
import edu.weltedor.cap.statistics.sale.bto.xip.GetSaleStatisticsResp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import sdk.com.Joyreach.net.BasicResponse;
import sdk.com.Joyreach.net.ServerAddress;
import sdk.com.Joyreach.net.Network;
import sdk.com.Joyreach.net.Response;
import sdk.com.Joyreach.net.callback.ResponseCallback;
import sdk.com.Joyreach.statistics.config.StatsManager;
import sdk.com.Joyreach.statistics.sale.data.SaleInfoStore;
import sdk.com.Joyreach.statistics.sale.data.StatsSaleInfo;
import sdk.com.Joyreach.statistics.service.StatsService;
import sdk.com.Joyreach.util.AppUtils;
import sdk.com.Joyreach.util.FileIo;
import sdk.com.Joyreach.util.PhoneInfoUtils;
import sdk.com.Joyreach.util.codec.XipDecoder;
import sdk.com.Joyreach.util.codec.XipEncoder;

public class SaleStatsManager {
	/**
	 * Built lazily by getInstance; only the first caller's Context is stored, and later Context
	 * arguments are ignored.
	 */
	private static SaleStatsManager instance = null;
	private static Context context = null;
	private static PendingIntent alarmIntent = null;

	/**
	 * These four fields carry state from startSaleStats to tokenHandler across the asynchronous
	 * token request.
	 */
	private Network sender;
	private Handler resultHandler;
	private StatsSaleInfo saleInfo;
	private String token;

	private ServerAddress server = null;

	private XipEncoder encoder = null;
	private XipDecoder decoder = null;
	/**
	 * Set only when the result code is 0 and decoding succeeds; on any other outcome it keeps its
	 * earlier value.
	 */
	private GetSaleStatisticsResp lastResponse = null;

	/**
	 * The encoder and decoder come from StatsManager, so requests and replies use the same codec
	 * as the other statistics calls.
	 */
	private SaleStatsManager(Context context) {
		SaleStatsManager.context = context;
		encoder = StatsManager.getInstance(SaleStatsManager.context)
				.getEncoder();
		decoder = StatsManager.getInstance(SaleStatsManager.context)
				.getDecoder();
		initServer();
	}

	public static SaleStatsManager getInstance(Context context) {
		if (instance == null) {
			instance = new SaleStatsManager(context);
		}
		return instance;
	}

	/**
	 * Any exception leaves server null, and getServer tries again on the next call.
	 */
	private void initServer() {
		try {
			server = StatsManager.getInstance(SaleStatsManager.context)
					.getServer();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * When info is null this disconnects and returns without posting any message, so the handler
	 * never gets a result.
	 */
	public void sendSaleStats(final Network network, final Handler handler,
			StatsSaleInfo info, String token) {
		// This one Message is shared by the callback and the outer catch, and each path sets what
		// and sends it exactly once.
		final Message msg = new Message();
		if (info == null) {
			network.disconnect();
			return;
		}

		GetSaleStatisticsReq req = new GetSaleStatisticsReq();
		req.setTermInfo(PhoneInfoUtils.getTerminalInfo(context));
		req.setMac(PhoneInfoUtils.getMacAddress(SaleStatsManager.context));
		req.setActiveTime(info.getActiveTime());
		req.setToken(token);
		Response response = new BasicResponse();
		try {
			response.setUuid(req.getIdentification());
			response.setData(encoder.encode(req));

			network.sendRequest(response, new ResponseCallback() {

				@Override
				public void onResult(Response result) {
					// Disconnecting first closes the connection on every result path, including a
					// decode failure.
					network.disconnect();
					try {
						// Transport code 0 with errorCode 0 gives what=1; a nonzero code, a
						// nonzero errorCode or a decode exception gives what=2.
						if (result.getCode() == 0) {
							lastResponse = (GetSaleStatisticsResp) decoder
									.decode(result.getData());
							if (lastResponse.getErrorCode() == 0) {
								msg.what = 1;
							} else {
								msg.what = 2;
							}
						} else {
							msg.what = 2;
						}
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = 2;
						handler.sendMessage(msg);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			network.disconnect();
			msg.what = 2;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 开始销售统计流程
	 * 
	 * @param network
	 *            {@link Network}
	 * @param callerHandler
	 *            {@link Handler}
	 * @param info
	 *            {@link StatsSaleInfo} 销售信息
	 */
	public void startSaleStats(final Network network, final Handler callerHandler,
			final StatsSaleInfo info) {
		// The fields must be set before the token request, because tokenHandler reads them when
		// the token arrives; a second call before that reply overwrites them.
		this.sender = network;
		this.resultHandler = callerHandler;
		this.saleInfo = info;
		StatsManager.getInstance(context).sendTokenOnChannel(sender, tokenHandler);
	}

	/**
	 * @return the lastResponse
	 */
	public GetSaleStatisticsResp getLastResponse() {
		return lastResponse;
	}

	public ServerAddress getServer() {
		if (server == null) {
			initServer();
		}
		return server;
	}

	public void scheduleNextUpload() {
		// Extra value 1 makes StatsService run SaleStatsTask.
		Intent intent = new Intent(SaleStatsManager.context, StatsService.class);
		intent.putExtra("stats_service_id", 1);
		// A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each call
		// replaces the pending alarm rather than adding another.
		alarmIntent = PendingIntent.getService(SaleStatsManager.context,
				1001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.MINUTE, 1);
		AlarmManager am = (AlarmManager) SaleStatsManager.context
				.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP fires at wall-clock time one minute from now, even if the device is asleep.
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
	}

	public StatsSaleInfo readCachedInfo() {
		String folderName = StatsManager.getInstance(context).getStatsPath();
		String fileName = folderName + "/sale_stats_info";
		StatsSaleInfo info;
		// When AppUtils.isAvailable() is false, this returns null without touching the file.
		if (AppUtils.isAvailable()) {
			info = (StatsSaleInfo) FileIo.readObject(fileName);
		} else {
			info = null;
		}
		return info;
	}

	public void writeCachedInfo(StatsSaleInfo obj) {
		String folderName = StatsManager.getInstance(context).getStatsPath();
		String fileName = folderName + "/sale_stats_info";
		File folder = new File(folderName);
		File file = new File(fileName);
		boolean isSuccess = false;
		if (folder.exists()) {
			isSuccess = true;
		} else {
			isSuccess = folder.mkdirs();
		}
		// If createNewFile returns false, nothing is written; if it throws IOException, the write
		// is still attempted.
		if (isSuccess) {
			if (!file.exists()) {
				try {
					boolean ok = file.createNewFile();
					if (!ok) {
						return;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			FileIo.writeObject(fileName, obj, false);
		}
	}

	public StatsSaleInfo getFirstSaleInfo() {
		ArrayList<StatsSaleInfo> list = SaleInfoStore.getInstance(context).getAll();
		StatsSaleInfo info = null;
		// Returns null for an empty store, otherwise the first stored record.
		if (list.size() == 0) {
			info = null;
		} else {
			info = list.get(0);
		}
		return info;
	}

	/**
	 * Keeps a single record: it inserts when the store is empty, otherwise it overwrites info's
	 * IMSI with the stored one before updating, which changes the caller's object.
	 */
	public void saveSaleInfo(StatsSaleInfo info) {
		ArrayList<StatsSaleInfo> list = SaleInfoStore.getInstance(context).getAll();
		if (list.size() == 0) {
			SaleInfoStore.getInstance(context).insert(info);
		} else {
			info.setIMSI(list.get(0).getIMSI());
			SaleInfoStore.getInstance(context).update(info);
		}
	}

	/**
	 * what=1 carries the token String in obj and continues the send; any other code reports what=2
	 * to the caller and disconnects.
	 */
	private Handler tokenHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				token = (String) msg.obj;
				sendSaleStats(sender, resultHandler, saleInfo, token);
				break;

			default:
				Message msg2 = new Message();
				msg2.what = 2;
				resultHandler.sendMessage(msg2);
				sender.disconnect();
				break;
			}
			super.handleMessage(msg);
		}
	};
}
