package sdk.com.Joyreach.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;

import edu.weltedor.cap.download.bto.FileDownloadResult;
import edu.weltedor.cap.download.bto.xip.DownloadLogExtReq;
import edu.weltedor.cap.prom.bto.AdLogInfo;
import edu.weltedor.cap.prom.bto.xip.GetAdsLogReq;
import edu.weltedor.cap.statistics.app.bto.AppStats;
import edu.weltedor.cap.statistics.app.bto.xip.GetAppLogReq;
import edu.weltedor.cap.statistics.sale.bto.xip.GetSaleStatisticsReq;
import edu.weltedor.cap.statistics.share.bto.ShareStatistics;
import edu.weltedor.cap.statistics.share.bto.xip.AccountShareReq;

import java.io.File;
import java.lang.reflect.Field;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowProcess;

import sdk.com.Joyreach.openApi.NorroroSDK;
import sdk.com.Joyreach.statistics.cache.StatsShareStore;
import sdk.com.Joyreach.statistics.collect.cache.AppStatsDao;
import sdk.com.Joyreach.statistics.collect.crash.CrashReporter;
import sdk.com.Joyreach.statistics.collect.upload.StatsUploader;
import sdk.com.Joyreach.statistics.config.StatsConfig;
import sdk.com.Joyreach.statistics.config.StatsManager;
import sdk.com.Joyreach.statistics.database.StatsDatabase;
import sdk.com.Joyreach.statistics.sale.data.SaleInfoStore;
import sdk.com.Joyreach.statistics.sale.data.StatsSaleInfo;
import sdk.com.Joyreach.statistics.sale.manager.SaleStatsManager;
import sdk.com.Joyreach.statistics.schedule.AppStatsManager;
import sdk.com.Joyreach.statistics.service.StatsService;
import sdk.com.Joyreach.statistics.submit.StatsShareClient;
import sdk.com.Joyreach.util.PhoneInfoUtils;
import standin.PublisherServer;

/** The statistics jobs from their starts (call, alarm, boot, crash) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StatsJobsTest {

	private Application app;
	private PublisherServer server;
	private ShadowAlarmManager alarms;
	private Thread.UncaughtExceptionHandler savedHandler;
	/**
	 * Deleted in both setUp and tearDown, so no test reads a sale left behind by another.
	 */
	private final File saleFile = new File("/sdcard/.com.android.app/stats/sale_stats_info");

	@Before
	public void setUp() throws Exception {
		// the SDK's singletons outlive a test; each test starts as a new process would
		for (Class<?> c : new Class<?>[] { StatsManager.class, AppStatsManager.class, AppStatsDao.class,
				StatsShareStore.class, StatsShareClient.class, StatsDatabase.class, StatsUploader.class,
				sdk.com.Joyreach.statistics.upload2.StatsUploader.class, CrashReporter.class,
				SaleStatsManager.class, SaleInfoStore.class }) {
			// Every class listed keeps its singleton in a static field named instance.
			setStatic(c, "instance", null);
		}
		setStatic(AppStatsManager.class, "checkAlarm", null);
		StatsConfig.firstCheckPass = true;
		StatsConfig.firstSubmitPass = true;
		StatsConfig.sessionStartTime = null;
		PhoneInfoUtils.cachedTerminalInfo = null;
		// startAppStats installs CrashReporter as the default handler; tearDown puts this one
		// back.
		savedHandler = Thread.getDefaultUncaughtExceptionHandler();
		// the code keeps the sale record on the real /sdcard path too: start as a new device
		saleFile.delete();

		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The sale test expects this exact subscriber id in the stored sale.
		shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("460001234567890");
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// the port is fixed by the code; wait while another test run holds it
		for (long end = System.currentTimeMillis() + 180000; server == null; Thread.sleep(200)) {
			try {
				server = PublisherServer.start(PublisherServer.STATS_PORT, PublisherServer.STATS_KEY);
			} catch (BindException e) {
				assertTrue(e.toString(), System.currentTimeMillis() < end);
			}
		}
	}

	@After
	public void tearDown() {
		saleFile.delete();
		server.stop();
		Thread.setDefaultUncaughtExceptionHandler(savedHandler);
	}

	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		// If a class has no field of this name, NoSuchFieldException fails the test.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Runs the main looper until the condition holds (the replies come on network threads). */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Waits up to 30 s, idling the main looper and sleeping 10 ms between checks.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Delivers the alarm as Android does: its PendingIntent starts StatsService with the intent. */
	private StatsService fire(ScheduledAlarm alarm) throws Exception {
		alarm.operation.send();
		// Sending the PendingIntent only records the service start, and run then builds the
		// service from the recorded intent.
		return run(shadowOf(app).getNextStartedService());
	}

	private StatsService run(Intent intent) throws Exception {
		final StatsService service = Robolectric.buildService(StatsService.class, intent).create()
				.startCommand(0, 1).get();
		// A job stops itself only once it is done, including its network replies.
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		return service;
	}

	/**
	 * Returns the first alarm with this id, or null; an alarm without the extra reads as id 0.
	 */
	private ScheduledAlarm alarmFor(int serviceId) {
		for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
			if (shadowOf(a.operation).getSavedIntent().getIntExtra("stats_service_id", 0) == serviceId) {
				return a;
			}
		}
		return null;
	}

	private <T> List<T> received(Class<T> type) {
		List<T> list = new ArrayList<T>();
		// The server thread adds to this list, so the list is copied while holding its lock.
		synchronized (server.received) {
			for (Object o : server.received) {
				if (type.isInstance(o)) {
					list.add(type.cast(o));
				}
			}
		}
		return list;
	}

	/** What the game does: NorroroSDK.initSDK, then startAppStats. */
	private void startAppStats() {
		// -2 is a sentinel: the assertion needs the callback to have run before startAppStats
		// returned, and to have given code 0.
		final int[] started = { -2 };
		NorroroSDK.getInstance().initSDK(app);
		NorroroSDK.getInstance().startAppStats((code, o) -> started[0] = code);
		assertEquals(0, started[0]);
	}

	private ArrayList<AppStats> sessions() {
		return AppStatsDao.getInstance(app).getAll();
	}

	/** startAppStats arms the check alarm, whose first pass opens the session; endAppStats closes and sends it. */
	@Test
	public void sessionIsRecordedByTheCheckAlarmAndUploadedAtEnd() throws Exception {
		startAppStats();
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
		ScheduledAlarm check = alarmFor(2);
		assertEquals(AlarmManager.RTC, check.type);
		// The check alarm repeats every 120000 ms, that is every 2 minutes.
		assertEquals(120000L, check.interval);

		fire(check);
		assertEquals(1, sessions().size());
		AppStats open = sessions().get(0);
		assertEquals(0, open.getCloseStatus());
		assertEquals(2000L, open.getRunTime());
		assertEquals(app.getPackageName(), open.getPackagename());
		assertEquals("1.0", open.getVer());

		final int[] ended = { -2 };
		NorroroSDK.getInstance().endAppStats((code, o) -> ended[0] = code);
		assertEquals(0, ended[0]);
		// The rows are deleted only once the upload has been accepted.
		waitFor(() -> sessions().isEmpty());
		GetAppLogReq req = received(GetAppLogReq.class).get(0);
		assertTrue(server.tokens.contains(req.getToken()));
		assertEquals(1, req.getAppStatsList().size());
		AppStats sent = req.getAppStatsList().get(0);
		assertEquals(open.getStartTime(), sent.getStartTime());
		assertEquals(1, sent.getCloseStatus());
		assertEquals(app.getPackageName(), sent.getPackagename());
		// endAppStats cancels the check alarm.
		assertNull(alarmFor(2));
	}

	/**
	 * A later check pass finds the app gone, closes the session (status 2) and sends it; the
	 * refused upload keeps the row, which the boot-armed report alarm (id 3) then delivers.
	 */
	@Test
	public void refusedUploadKeepsRowsUntilTheReportAlarmDeliversThem() throws Exception {
		startAppStats();
		fire(alarmFor(2));
		server.refuseUploads = true;
		fire(alarmFor(2));
		// A refused upload still reaches the server's received list, so it counts here.
		assertEquals(1, received(GetAppLogReq.class).size());
		assertEquals(1, sessions().size());
		assertEquals(2, sessions().get(0).getCloseStatus());
		assertEquals("app not alive", sessions().get(0).getLog());
		assertNull(alarmFor(2));

		server.refuseUploads = false;
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		ScheduledAlarm report = alarmFor(3);
		assertEquals(AlarmManager.RTC_WAKEUP, report.type);
		// 28800000 ms is 8 hours.
		assertEquals(28800000L, report.interval);
		fire(report);
		assertTrue(sessions().isEmpty());
		List<GetAppLogReq> reqs = received(GetAppLogReq.class);
		assertEquals(2, reqs.size());
		assertEquals("app not alive", reqs.get(1).getAppStatsList().get(0).getLog());
	}

	/** An uncaught exception closes the open session with status 2 and its trace, then ends the process. */
	@Test
	public void crashIsRecordedAsTheSessionsAbnormalClose() throws Exception {
		// Android always has a default handler (the one that kills the process) before the app's
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
		startAppStats();
		fire(alarmFor(2));

		Thread t = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		t.start();
		// join returns only after the handler has run on that thread, so the session has been
		// closed by the time it is read.
		t.join();

		AppStats crashed = sessions().get(0);
		assertEquals(2, crashed.getCloseStatus());
		assertTrue(crashed.getLog(), crashed.getLog().startsWith("boom\n"));
		assertTrue(crashed.getLog().contains("StatsJobsTest"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertNull(alarmFor(2));
	}

	/** Boot arms the sale alarm (id 1): the first run records the sale and reports it once. */
	@Test
	public void bootSaleAlarmReportsTheSaleOnce() throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		ScheduledAlarm sale = alarmFor(1);
		assertEquals(AlarmManager.RTC_WAKEUP, sale.type);
		// An interval of 0 makes this a one-shot alarm.
		assertEquals(0L, sale.interval);

		server.refuseUploads = true;
		// a one-shot alarm is gone once it has gone off
		((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(sale.operation);
		fire(sale);
		StatsSaleInfo info = SaleInfoStore.getInstance(app).getAll().get(0);
		assertEquals("460001234567890", info.getIMSI());
		assertEquals(0, info.getActiveState());
		// After the refused report, the sale alarm is armed again.
		assertNotNull(alarmFor(1));

		server.refuseUploads = false;
		fire(alarmFor(1));
		List<GetSaleStatisticsReq> reqs = received(GetSaleStatisticsReq.class);
		assertEquals(2, reqs.size());
		assertEquals(info.getActiveTime(), reqs.get(1).getActiveTime());
		assertTrue(server.tokens.contains(reqs.get(1).getToken()));
		assertEquals(1, SaleInfoStore.getInstance(app).getAll().size());
		// The active state changes from 0 to 1 only once the server has accepted the report.
		assertEquals(1, SaleInfoStore.getInstance(app).getAll().get(0).getActiveState());

		// With the sale already reported, running id 1 again sends nothing more.
		run(new Intent(app, StatsService.class).putExtra("stats_service_id", 1));
		assertEquals(2, received(GetSaleStatisticsReq.class).size());
	}

	/** Id 4 sends the share table with a share token and clears it; a row failing its check digit is not sent. */
	@Test
	public void shareTableIsUploadedAndCleared() throws Exception {
		StatsShareStore store = StatsShareStore.getInstance(app);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				app.getDatabasePath("NorroroSDK_statistics_share").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// The rows are written straight into the table, past the store; only the first one reads
		// back through getAllStats.
		db.insert("stats_share_table", null, share(7, 3, StatsManager.packDigits(5, 3), 1));
		db.insert("stats_share_table", null, share(8, 2, StatsManager.packDigits(4, 3), 1));
		assertEquals(1, store.getAllStats().size());

		run(new Intent(app, StatsService.class).putExtra("stats_service_id", 4));
		AccountShareReq req = received(AccountShareReq.class).get(0);
		assertTrue(server.tokens.contains(req.getToken()));
		assertEquals(1, req.getShareStats().size());
		ShareStatistics s = req.getShareStats().get(0);
		assertEquals(7, s.getUserId());
		assertEquals(3, s.getShareType());
		assertEquals(5, s.getShareCount());
		// The table is empty after an accepted upload.
		assertEquals(0, store.queryAll().getCount());
		db.close();
	}

	private static ContentValues share(int user, int type, int count, int result) {
		ContentValues v = new ContentValues();
		v.put("share_stats_userid", user);
		v.put("share_stats_type", type);
		v.put("share_stats_count", count);
		v.put("share_stats_result", result);
		return v;
	}

	/** Ad logs of one key are merged with their check digit, sent with a token and cleared. */
	@Test
	public void adLogsAreMergedUploadedAndCleared() throws Exception {
		StatsDatabase db = StatsDatabase.getInstance(app);
		// Rows with the same key merge: com.a ends up with num 1+2=3 and stay time 10+5=15, while
		// com.b stays a row of its own.
		db.saveLog(adLog("com.a", 1, 10));
		db.saveLog(adLog("com.a", 2, 5));
		db.saveLog(adLog("com.b", 1, 0));
		assertEquals(2, db.getAllLogs().size());

		sdk.com.Joyreach.statistics.upload2.StatsUploader.getInstance(app).sendAdLogInfos();
		waitFor(() -> db.getAllLogs().isEmpty());
		GetAdsLogReq req = received(GetAdsLogReq.class).get(0);
		assertTrue(server.tokens.contains(req.getToken()));
		assertEquals(2, req.getAdLogInfoList().size());
		AdLogInfo merged = req.getAdLogInfoList().get(0);
		assertEquals("com.a", merged.getPackageName());
		assertEquals(3, merged.getNum());
		assertEquals(15, merged.getStayTime());
	}

	/** Logs stored while the ad log upload waits for its reply are kept for the next upload. */
	@Test
	public void adLogsStoredDuringAnUploadAreKept() throws Exception {
		StatsDatabase db = StatsDatabase.getInstance(app);
		db.saveLog(adLog("com.a", 1, 10));
		sdk.com.Joyreach.statistics.upload2.StatsUploader.getInstance(app).sendAdLogInfos();
		// the token has come back and waits on the main looper
		long end = System.currentTimeMillis() + 30000;
		// Waits until a token has been issued and the main looper has work queued.
		while (server.tokens.isEmpty() || shadowOf(Looper.getMainLooper()).isIdle()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
		// the server holds the upload's reply while the tokens are held
		synchronized (server.tokens) {
			waitFor(() -> !received(GetAdsLogReq.class).isEmpty());
			db.saveLog(adLog("com.a", 2, 5));
			db.saveLog(adLog("com.b", 1, 0));
		}
		// The sent amounts are taken off the merged row: num 3-1=2 and stay time 15-10=5 are what
		// stay behind.
		waitFor(() -> db.findLog(adLog("com.a", 0, 0)) == null || db.findLog(adLog("com.a", 0, 0)).getNum() != 3);
		assertEquals(1, received(GetAdsLogReq.class).get(0).getAdLogInfoList().size());
		List<AdLogInfo> left = db.getAllLogs();
		assertEquals(2, left.size());
		assertEquals("com.a", left.get(0).getPackageName());
		assertEquals(2, left.get(0).getNum());
		assertEquals(5, left.get(0).getStayTime());
		assertEquals("com.b", left.get(1).getPackageName());
		assertEquals(1, left.get(1).getNum());
	}

	/**
	 * Databases whose table was never made (onCreate failed) read as empty: the check and report
	 * passes end, and endAppStats and the ad log upload return.
	 */
	@Test
	public void statsDatabasesWithoutTheirTableReadAsEmpty() throws Exception {
		for (String name : new String[] { "NorroroSDK_statistics_app", "NorroroSDK_statistics_prom" }) {
			File f = app.getDatabasePath(name);
			f.getParentFile().mkdirs();
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(f, null);
			// Setting version 1 on a file with no tables means the open helper never calls
			// onCreate for it.
			db.setVersion(1);
			db.close();
		}
		startAppStats();
		fire(alarmFor(2));
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		fire(alarmFor(3));
		final int[] ended = { -2 };
		NorroroSDK.getInstance().endAppStats((code, o) -> ended[0] = code);
		assertEquals(0, ended[0]);
		sdk.com.Joyreach.statistics.upload2.StatsUploader.getInstance(app).sendAdLogInfos();
		// With no sessions stored, no app log request is ever sent.
		assertTrue(received(GetAppLogReq.class).isEmpty());
	}

	/**
	 * findLog with num and stay time 0 still finds the com.a row, so neither field is part of the
	 * key.
	 */
	private static AdLogInfo adLog(String pkg, int num, int stay) {
		AdLogInfo info = new AdLogInfo();
		info.setAction(1);
		info.setPackageName(pkg);
		info.setAppVer(10);
		info.setSdkVer(3);
		info.setNum(num);
		info.setSource1((short) 2);
		info.setIconId(5);
		info.setStayTime(stay);
		return info;
	}

	/** A download result goes out as DownloadLogExtReq after a token. */
	@Test
	public void downloadResultIsReportedWithAToken() throws Exception {
		sdk.com.Joyreach.statistics.upload2.StatsUploader.getInstance(app)
				.recordDownloadResult("com.c", 7, 1000, 100, 900, 1, 42, 3, 4);
		waitFor(() -> !received(DownloadLogExtReq.class).isEmpty());
		DownloadLogExtReq req = received(DownloadLogExtReq.class).get(0);
		assertTrue(server.tokens.contains(req.getToken()));
		assertEquals(42L, req.getUserId());
		assertEquals(0, req.getAutoUpdate());
		assertEquals(3, req.getSource1());
		assertEquals(4, req.getSource2());
		FileDownloadResult r = req.getNotifyInfos().get(0);
		assertEquals(1, r.getResult());
		assertEquals(1000, r.getFileSize());
		assertEquals(100, r.getOffset());
		assertEquals(900, r.getTransportSize());
	}

	/** Stored counts and run times carry a check digit; a row whose digit is off is not read back. */
	@Test
	public void rowsFailingTheirCheckDigitAreNotRead() throws Exception {
		// 12 packed with 47 splits back into 12 and 7.
		assertEquals(12, StatsManager.splitDigits(StatsManager.packDigits(12, 47))[0]);
		assertEquals(7, StatsManager.splitDigits(StatsManager.packDigits(12, 47))[1]);

		StatsDatabase.getInstance(app).saveLog(adLog("com.a", 4, 1));
		SQLiteDatabase prom = SQLiteDatabase.openDatabase(
				app.getDatabasePath("NorroroSDK_statistics_prom").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		ContentValues v = new ContentValues();
		// Replacing the count with one packed with digit 0 makes the row invisible to both
		// getAllLogs and findLog.
		v.put("prom_stats_num", StatsManager.packDigits(4, 0));
		prom.update("statistics_prom_table", v, null, null);
		assertTrue(StatsDatabase.getInstance(app).getAllLogs().isEmpty());
		assertNull(StatsDatabase.getInstance(app).findLog(adLog("com.a", 0, 0)));
		prom.close();

		AppStats s = new AppStats();
		s.setStartTime("2026-01-02 03:04:05");
		s.setRunTime(5000L);
		AppStatsDao.getInstance(app).save(s);
		assertEquals(5000L, AppStatsDao.getInstance(app).find(s).getRunTime());
		SQLiteDatabase apps = SQLiteDatabase.openDatabase(
				app.getDatabasePath("NorroroSDK_statistics_app").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		v = new ContentValues();
		// The same run time, 5000, packed with digit 3 no longer reads back.
		v.put("app_stats_run_time", StatsManager.packDigits(5000, 3));
		apps.update("stats_app_table", v, null, null);
		assertNull(AppStatsDao.getInstance(app).find(s));
		assertFalse(AppStatsDao.getInstance(app).getAll().iterator().hasNext());
		apps.close();
	}
}
