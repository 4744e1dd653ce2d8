/*
 * Keeps one process-wide instance that records app sessions in the AppStatsDao store, schedules
 * the repeating StatsService alarms and uploads pending rows to the stats server. An upload runs
 * in two steps: uploadAppStats stores the connection, result handler and list in fields and asks
 * StatsManager for a token, then tokenHandler passes them to sendAppStatsRequest. The caller's
 * handler later gets what 1, with the decoded reply kept for getResponse, or what 2 on failure. A
 * session row is found by its start-time string in StatsConfig.sessionStartTime, and
 * getUnreportedStats picks which rows are due by their close status.
 */
package sdk.com.Joyreach.statistics.schedule;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import edu.weltedor.cap.statistics.app.bto.AppStats;
import edu.weltedor.cap.statistics.app.bto.xip.GetAppLogReq;
import edu.weltedor.cap.statistics.app.bto.xip.GetAppLogResp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import sdk.com.Joyreach.net.BasicResponse;
import sdk.com.Joyreach.net.ServerAddress;
import sdk.com.Joyreach.net.Network;
import sdk.com.Joyreach.net.Response;
import sdk.com.Joyreach.net.callback.ResponseCallback;
import sdk.com.Joyreach.statistics.collect.cache.AppStatsDao;
import sdk.com.Joyreach.statistics.config.StatsConfig;
import sdk.com.Joyreach.statistics.config.StatsManager;
import sdk.com.Joyreach.statistics.service.StatsService;
import sdk.com.Joyreach.util.PhoneInfoUtils;
import sdk.com.Joyreach.util.codec.XipDecoder;
import sdk.com.Joyreach.util.codec.XipEncoder;
import sdk.com.Joyreach.util.Logger;

/**
 * AppStats相关内容管理类
 */
public class AppStatsManager {

	private static AppStatsManager instance = null;
	/**
	 * Set only in the constructor, from the context passed on the first getInstance call; every
	 * later call reuses it.
	 */
	private static Context appContext = null;
	/**
	 * Static, so getCheckAlarm can report it; checkAlarm stays null until scheduleCheckAlarm runs,
	 * and CheckAppStatsService stops without work while it is null.
	 */
	private static PendingIntent reportAlarm = null;
	private static PendingIntent checkAlarm = null;

	private static String appId = null;
	private static String packageName = null;
	private static String version = null;
	/**
	 * Refreshed from the "appstats_time_stamp" file on each send.
	 */
	private static String uploadTime = null;

	/**
	 * These four fields hold the arguments of the latest uploadAppStats call until the token reply
	 * arrives; a second upload started before then overwrites them.
	 */
	private Handler handler;
	private String token;
	private ArrayList<AppStats> appStatsList;
	private Network connection;

	private ServerAddress server = null;
	private XipEncoder encoder = null;
	private XipDecoder decoder = null;
	/**
	 * Set only when a reply with code 0 decodes; after a failed upload the previous reply stays
	 * here.
	 */
	private GetAppLogResp response = null;

	/**
	 * 处理获取令牌结果的Handler
	 */
	private Handler tokenHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// What 1 carries the token in obj and continues the upload; any other value ends it by
			// reporting what 2 to the caller's handler and closing the connection.
			switch (msg.what) {
			case 1:
				token = (String) msg.obj;
				sendAppStatsRequest(connection, handler, appStatsList, token);
				break;
			default:
				Message statsMsg = new Message();
				statsMsg.what = 2;
				handler.sendMessage(statsMsg);
				connection.disconnect();
				break;
			}
			super.handleMessage(msg);
		}

	};

	/** 获取AppStatsManager对象的实例:new 方式 */
	private AppStatsManager(Context context) {
		appContext = context;
		encoder = StatsManager.getInstance(appContext).getEncoder();
		decoder = StatsManager.getInstance(appContext).getDecoder();
		initServer();
	}

	/** 获取AppStatsManager对象的实例: 单例模式 */
	public static AppStatsManager getInstance(Context context) {
		// A later call with a different context still returns the first instance.
		if (null == instance) {
			instance = new AppStatsManager(context);
		}
		return instance;
	}

	/** 初始化server */
	private void initServer() {
		// Failure leaves server null; getServer retries on each call.
		try {
			server = StatsManager.getInstance(appContext).getServer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提交AppStats到服务器
	 * 
	 * @param network
	 *            发送请求的网络连接
	 * @param handler
	 *            处理返回结果的接口
	 * @param statsList
	 *            需要上传的AppStats列表
	 * @param token
	 *            令牌
	 */
	public void sendAppStatsRequest(Network network, Handler handler,
			ArrayList<AppStats> statsList, String token) {

		Logger.log("AppStatsUtils", "sendAppStatsReq");
		// With a null or empty list the connection is closed and the caller's handler receives no
		// message.
		if (null == statsList || 0 == statsList.size()) {

			network.disconnect();

		} else {

			final Message message = new Message();
			GetAppLogReq req = new GetAppLogReq();
			req.setTermInfo(PhoneInfoUtils.getTerminalInfo(appContext));
			req.setMac(PhoneInfoUtils.getMacAddress(appContext));
			req.setAppStatsList(statsList);
			// After a successful upload the services write a marker string into this same file, so
			// the next request carries that marker.
			uploadTime = StatsManager.getInstance(appContext).readFile(
					"appstats_time_stamp");
			req.setUploadTime(uploadTime);
			req.setToken(token);
			final Response response = new BasicResponse();
			try {
				// The request's identification becomes the uuid and its encoded form the payload.
				response.setUuid(req.getIdentification());
				response.setData(encoder.encode(req));
				network.sendRequest(response, new ResponseCallback() {
					@Override
					public void onResult(Response response) {
						// The connection is closed before the result is read; code 0 plus a
						// successful decode reports what 1, while any other code or a decode
						// exception reports what 2.
						network.disconnect();
						try {
							if (response.getCode() == 0) {
								AppStatsManager.this.response = (GetAppLogResp) decoder
										.decode(response.getData());
								message.what = 1;
							} else {
								message.what = 2;
							}
							handler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
							message.what = 2;
							handler.sendMessage(message);
						}
					}
				});
			} catch (Exception e) {
				// Failure while encoding or sending is reported the same way as a failed reply, as
				// what 2.
				e.printStackTrace();
				network.disconnect();
				message.what = 2;
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * Only starts the token request; the stats request follows from tokenHandler using the
	 * fields saved here.
	 */
	public void uploadAppStats(Network connection, Handler handler,
			ArrayList<AppStats> statsList) {

		this.connection = connection;
		this.handler = handler;
		this.appStatsList = statsList;

		/* 发起获取令牌token的请求 */
		StatsManager.getInstance(appContext).sendTokenOnChannel(connection,
				tokenHandler);

	}

	public GetAppLogResp getResponse() {
		return response;
	}

	/** 获取server, 即connection对象 */
	public ServerAddress getServer() {
		if (server == null) {
			initServer();
		}
		return server;
	}

	/**
	 * Starts StatsService with id 3 two minutes from now, then every 28800000 ms (8 hours), waking
	 * the device; request code 1011 with FLAG_UPDATE_CURRENT makes a repeat call reuse the same
	 * PendingIntent and replace the earlier schedule.
	 */
	public void scheduleReportAlarm() {

		Intent i = new Intent(appContext, StatsService.class);
		i.putExtra("stats_service_id", 3);
		reportAlarm = PendingIntent.getService(appContext, 1011, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.add(Calendar.MINUTE, 2);
		AlarmManager am = (AlarmManager) appContext
				.getSystemService(appContext.ALARM_SERVICE);
		// 每8小时重复一次
		am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
				28800000L, reportAlarm);

	}

	/**
	 * Starts StatsService with id 2 after one second, then every 120000 ms without waking the
	 * device; this two-minute period matches the 120000 ms added to run time per check pass and
	 * the grace time in getUnreportedStats.
	 */
	public void scheduleCheckAlarm() {

		Intent i = new Intent(appContext, StatsService.class);
		i.putExtra("stats_service_id", 2);
		checkAlarm = PendingIntent.getService(appContext, 1012, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.add(Calendar.SECOND, 1);
		AlarmManager am = (AlarmManager) appContext
				.getSystemService(appContext.ALARM_SERVICE);
		// 每2分钟重复一次
		am.setRepeating(AlarmManager.RTC, cal.getTimeInMillis(),
				120000L, checkAlarm);
	}

	public void cancelCheckAlarm() {
		// Only an alarm scheduled in this process can be cancelled; the field keeps its value
		// afterwards, so getCheckAlarm still returns it.
		if (checkAlarm != null) {
			AlarmManager am = (AlarmManager) appContext
					.getSystemService(appContext.ALARM_SERVICE);
			am.cancel(checkAlarm);
		}
	}

	/**
	 * Closes the current session row: run time becomes now minus the parsed start, so a start 5
	 * minutes 30 seconds ago gives 330000 ms. If parsing fails the stored run time stays, but end
	 * time, status and log are still written.
	 */
	public void recordClose(int closeStatus, String log) {
		if (StatsConfig.sessionStartTime != null) {
			AppStats stats = new AppStats();
			stats.setStartTime(StatsConfig.sessionStartTime);
			stats = AppStatsDao.getInstance(appContext).find(stats);
			if (stats != null) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				long nowTimeNum = System.currentTimeMillis();
				Date nowTime = new Date(System.currentTimeMillis());
				try {
					stats.setRunTime(nowTimeNum
							- sdf.parse(StatsConfig.sessionStartTime).getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				stats.setEndTime(sdf.format(nowTime));
				stats.setCloseStatus(closeStatus);
				stats.setLog(log);
				AppStatsDao.getInstance(appContext).updateStats(stats);
			}
		}
	}

	/**
	 * Each row at oldStatus is changed and saved on its own.
	 */
	public void updateCloseStatus(int oldStatus, int newStatus) {
		ArrayList<AppStats> statsList = AppStatsDao.getInstance(appContext)
				.getByCloseStatus(oldStatus);
		if (statsList.size() == 0) {
			return;
		} else {
			for (int i = 0; i < statsList.size(); i++) {
				statsList.get(i).setCloseStatus(newStatus);
				AppStatsDao.getInstance(appContext).updateStats(
						statsList.get(i));
			}
		}
	}

	/**
	 * Returns every stored row except open rows (status 0) still inside their window. An open row
	 * counts as ended once start + run time + 120000 ms is past: start 10:00:00 with 240000 ms
	 * gives 10:06:00, so at 10:07 it is marked status 2, saved and returned, while at 10:05 it is
	 * dropped.
	 */
	public ArrayList<AppStats> getUnreportedStats() {
		ArrayList<AppStats> array = AppStatsDao.getInstance(appContext)
				.getAll();
		for (int i = 0; i < array.size(); i++) {
			AppStats tempStats = array.get(i);
			if (tempStats.getCloseStatus() == 0) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				try {
					long expireTime = sdf.parse(tempStats.getStartTime()).getTime()
							+ tempStats.getRunTime()
							+ 120000L;
					long nowTime = System.currentTimeMillis();
					if (expireTime < nowTime) {
						array.get(i).setCloseStatus(2);
						AppStatsDao.getInstance(appContext).updateStats(
								array.get(i));
					} else {
						array.remove(i);
						// Stepping back re-checks the element shifted into slot i by the removal.
						i--;
					}
				} catch (ParseException e) {
					// A row whose start time cannot be parsed stays in the result unchanged.
					e.printStackTrace();
				}
			}
		}
		return array;
	}

	public boolean removeStats(ArrayList<AppStats> array) {
		// False when a listed row was not there to delete, or when the list is empty.
		return AppStatsDao.getInstance(appContext).removeAll(array);
	}

	public static String getAppId() {
		return appId;
	}

	public static void setAppId(String appId) {
		AppStatsManager.appId = appId;
	}

	public static String getPackageName() {
		return packageName;
	}

	public static void setPackageName(String packageName) {
		AppStatsManager.packageName = packageName;
	}

	public static String getVersion() {
		return version;
	}

	public static void setVersion(String version) {
		AppStatsManager.version = version;
	}

	public static PendingIntent getCheckAlarm() {
		return checkAlarm;
	}

	public boolean isAppAlive() {
		// True when the class name of appContext equals the base activity class of one of at most
		// 8 running tasks.
		String contextClassName = appContext.getClass().getName();
		boolean isAppRunning = false;
		ActivityManager am = (ActivityManager) appContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// 获得当前运行的task(任务)
		List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(8);
		Logger.log("AppStatsUtils", "className=" + contextClassName);
		for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
			String className = taskInfo.baseActivity.getClassName();
			Logger.log("AppStatsUtils", className);
			if (contextClassName.equals(className)) {
				isAppRunning = true;
				break;
			}
		}
		return isAppRunning;
	}
}
