package sdk.com.Joyreach.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import edu.weltedor.cap.download.bto.xip.DownloadLogExtReq;
import edu.weltedor.cap.prom.bto.AdLogInfo;
import edu.weltedor.cap.prom.bto.PromAppInfo;
import edu.weltedor.cap.prom.bto.PromTabPageInfo;
import edu.weltedor.cap.prom.bto.xip.GetPromItemResp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.net.BindException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import sdk.com.Joyreach.R;
import sdk.com.Joyreach.activity.BigImageGalleryActivity;
import sdk.com.Joyreach.download2.DownloadNotifier;
import sdk.com.Joyreach.openApi.NorroroSDK;
import sdk.com.Joyreach.promotion.activity.PromAppDetailActivity;
import sdk.com.Joyreach.promotion.activity.PromHomeActivity;
import sdk.com.Joyreach.promotion.activity.PromHomeWapScreenActivity;
import sdk.com.Joyreach.promotion.activity.PromMyDownloadActivity;
import sdk.com.Joyreach.promotion.manager.PromotionManager;
import sdk.com.Joyreach.promotion.prefs.PromPrefs;
import sdk.com.Joyreach.statistics.database.StatsDatabase;
import sdk.com.Joyreach.util.AppUtils;
import sdk.com.Joyreach.widget.HorizontalFlingGallery;
import standin.PublisherServer;

/** The promotion jobs, each from where the program starts it, against the publisher's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

	private static final String PUZZLE = "com.example.puzzle";

	/**
	 * Shared by all tests in the class; setting promItemsAnswer in a test needs resetting
	 * afterwards.
	 */
	private static PublisherServer server;
	private Application app;
	private ActivityController<PromHomeActivity> homeController;

	@BeforeClass
	public static void startServer() throws Exception {
		// the port is fixed by the code; wait while another test run holds it
		for (long end = System.currentTimeMillis() + 180000; server == null; Thread.sleep(200)) {
			try {
				server = PublisherServer.start(PublisherServer.STATS_PORT, PublisherServer.STATS_KEY);
			} catch (BindException e) {
				// Gives up only after the three-minute deadline.
				assertTrue(e.toString(), System.currentTimeMillis() < end);
			}
		}
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Nulls every static field whose type is its own class, so each getInstance builds again
		// for this test's application.
		for (Class<?> c : new Class<?>[] { PromotionManager.class, PromPrefs.class, StatsDatabase.class,
				sdk.com.Joyreach.statistics.config.StatsManager.class,
				sdk.com.Joyreach.statistics.upload2.StatsUploader.class,
				sdk.com.Joyreach.statistics.collect.upload.StatsUploader.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		// The SDK writes its files only while external storage reports mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Removes files left by earlier tests, so downloads and cached images start from nothing.
		deleteAll(new File("/sdcard/.com.android.app/prom"));
		deleteAll(new File("/sdcard/.com.android.app/" + PUZZLE));
	}

	private static void deleteAll(File f) {
		// listFiles gives null for a plain file or a missing path, which ends the recursion.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) deleteAll(c);
		}
		f.delete();
	}

	private static void waitFor(String what, Callable<Boolean> done) throws Exception {
		// Polls every 20 ms and fails after 15 seconds.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs what background threads posted to the main thread before checking.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) return;
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	private static void tap(View v) {
		// A down and an up at the same point 20 ms apart reach views that act on touch events
		// instead of performClick.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	private static void collect(View v, int id, List<View> out) {
		if (v.getId() == id) out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
		}
	}

	private static List<View> find(View root, int id) {
		List<View> out = new ArrayList<View>();
		collect(root, id, out);
		return out;
	}

	/** The app's name; the icon widget before it holds a hidden name view of its own. */
	private static String name(View root) {
		List<View> names = find(root, R.id.jr_tv_app_name);
		return ((TextView) names.get(names.size() - 1)).getText().toString();
	}

	private static AdLogInfo findLog(Context ctx, int action, String pkg) {
		for (AdLogInfo info : StatsDatabase.getInstance(ctx).getAllLogs()) {
			if (info.getAction() == action && pkg.equals(info.getPackageName())) return info;
		}
		return null;
	}

	/** The game's "more games" call: startPromtion opens the home, which loads the server's items. */
	private PromHomeActivity openHome() throws Exception {
		NorroroSDK.getInstance().initSDK(app);
		// Starting from 1 makes the checks below show that each callback ran, and with 0, before
		// the call returned.
		final int[] code = { 1, 1 };
		NorroroSDK.getInstance().setBanner(new LinearLayout(app), 1, (c, o) -> code[1] = c);
		assertEquals(0, code[1]);
		NorroroSDK.getInstance().startPromtion((c, o) -> code[0] = c);
		assertEquals(0, code[0]);
		// Robolectric does not start the activity itself; the intent is taken and the activity
		// built from it.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(PromHomeActivity.class.getName(), started.getComponent().getClassName());
		homeController = Robolectric.buildActivity(PromHomeActivity.class, started).setup();
		final PromHomeActivity home = homeController.get();
		// The loading view is hidden once the server's items arrive.
		waitFor("the promoted items", () -> home.findViewById(R.id.jr_ll_general_loading).getVisibility() == View.GONE);
		return home;
	}

	private Intent clickAd(PromHomeActivity home, int index) {
		ViewGroup ads = (ViewGroup) home.findViewById(R.id.jr_ll_ad_list);
		HorizontalFlingGallery gallery = (HorizontalFlingGallery) ads.getChildAt(0);
		// Moves the gallery to the wanted ad before the tap.
		for (int i = 0; i < index; i++) gallery.showNext();
		// The tap goes to the container, which opens the ad on show.
		tap(ads);
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void homeShowsTheServersAdsAndAppsAndLogsItsEvents() throws Exception {
		final PromHomeActivity home = openHome();
		View grid = home.findViewById(R.id.jr_ll_app_list);
		List<View> names = find(grid, R.id.jr_tv_app_name);
		assertEquals(2, names.size());
		assertEquals("方块拼图", ((TextView) names.get(0)).getText().toString());
		assertEquals("极速赛车", ((TextView) names.get(1)).getText().toString());
		final ImageView icon = (ImageView) find(grid, R.id.jr_iv_app_icon).get(0);
		waitFor("the icon from the server", () -> icon.getDrawable() != null);
		// Three ad icons.
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.jr_ll_ad_icons)).getChildCount());
		// Showing the first ad already logs action 1 for its package.
		assertNotNull("the first ad's open event", findLog(app, 1, PUZZLE));

		Intent detail = clickAd(home, 0);
		assertEquals(PromAppDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(PUZZLE, ((PromAppInfo) detail.getSerializableExtra("prom_bundle_app_info")).getPackageName());
		assertNotNull("the click's complete event", findLog(app, 2, PUZZLE));

		home.findViewById(R.id.jr_ibtn_title_right).performClick();
		assertEquals(PromMyDownloadActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		homeController.pause().stop().destroy();
		// The stay time is logged under the host app's own package when the home is destroyed.
		assertNotNull("the stay time", findLog(app, 3, app.getPackageName()));
	}

	@Test
	public void wapItemOpensItsPageInTheWebView() throws Exception {
		Intent wap = clickAd(openHome(), 1);
		assertEquals(PromHomeWapScreenActivity.class.getName(), wap.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(PromHomeWapScreenActivity.class, wap).setup().get();
		WebView web = (WebView) screen.findViewById(R.id.jr_wv_wap_screen);
		assertEquals(server.url("wap.html"), shadowOf(web).getLastLoadedUrl());
	}

	/** The server's answer for the image home (display type 3): one app tab of n apps. */
	private static GetPromItemResp imageHome(int n) {
		GetPromItemResp resp = new GetPromItemResp();
		// Display type 3 selects the image home layout.
		resp.setDisplayType(3);
		PromTabPageInfo tab = new PromTabPageInfo();
		tab.setId(12);
		tab.setType(3);
		for (int i = 1; i <= n; i++) {
			PromAppInfo app = new PromAppInfo();
			app.setPackageName("com.example.app" + i);
			app.setVer(1);
			app.setAppName("app" + i);
			app.setIconId(300 + i);
			app.setShowIconId(300 + i);
			// Picture and download both point at the server, so images load and downloads work.
			app.setShowPicUrl(server.url("icon.png"));
			app.setAction(server.url("demo.apk"));
			tab.getPromAppInfos().add(app);
		}
		resp.getPromTabPageInfos().add(tab);
		return resp;
	}

	@Test
	public void imageHomeShowsTheFirst14AppsAndAnEmptyImageOpensNothing() throws Exception {
		try {
			// 15 apps for 14 image slots: the 15th has no slot.
			server.promItemsAnswer = imageHome(15);
			PromHomeActivity home = openHome();
			assertEquals(View.VISIBLE, home.findViewById(R.id.jr_ll_home_style_2).getVisibility());
			// The last slot opens the 14th app.
			home.findViewById(R.id.jr_iv_home_image_14).performClick();
			Intent detail = shadowOf(home).getNextStartedActivity();
			assertEquals("com.example.app14", ((PromAppInfo) detail.getSerializableExtra("prom_bundle_app_info")).getPackageName());
			homeController.pause().stop().destroy();

			// Two apps leave slots from 3 on empty.
			server.promItemsAnswer = imageHome(2);
			home = openHome();
			home.findViewById(R.id.jr_iv_home_image_3).performClick();
			assertEquals(null, shadowOf(home).getNextStartedActivity());
			home.findViewById(R.id.jr_iv_home_image_2).performClick();
			assertNotNull(shadowOf(home).getNextStartedActivity());
		} finally {
			// Resets the shared server so other tests get its default answer.
			server.promItemsAnswer = null;
		}
	}

	@Test
	public void detailShowsTheAppAndItsScreenshotsOpenTheGallery() throws Exception {
		Intent intent = clickAd(openHome(), 2);
		PromAppDetailActivity detail = Robolectric.buildActivity(PromAppDetailActivity.class, intent).setup().get();
		assertEquals("极速赛车", name(detail.getWindow().getDecorView()));
		assertEquals("8000", ((TextView) detail.findViewById(R.id.jr_tv_app_download_num)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.jr_tv_label_over).getVisibility());
		assertEquals("2.0", ((TextView) detail.findViewById(R.id.jr_tv_app_version)).getText().toString());
		assertEquals("赛车游戏", ((TextView) detail.findViewById(R.id.jr_tv_app_desc)).getText().toString());
		assertEquals(app.getString(R.string.jr_free_download), ((Button) detail.findViewById(R.id.jr_btn_action)).getText().toString());

		ViewGroup pics = (ViewGroup) ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.jr_hs_desc_pics)).getChildAt(0)).getChildAt(0);
		// One view comes before two screenshots.
		assertEquals(1 + 2, pics.getChildCount());
		tap(pics.getChildAt(2));
		Intent big = shadowOf(detail).getNextStartedActivity();
		assertEquals(BigImageGalleryActivity.class.getName(), big.getComponent().getClassName());
		// Child 2 opens image index 1, so the screenshots start at index 0 after the first child.
		assertEquals(1, big.getIntExtra("bundle_big_image_index", -1));

		Activity gallery = Robolectric.buildActivity(BigImageGalleryActivity.class, big).setup().get();
		final ViewGroup images = (ViewGroup) gallery.findViewById(R.id.jr_rl_big_images);
		final ImageView shown = (ImageView) ((ViewGroup) images.getChildAt(0)).getChildAt(0);
		waitFor("the big image", () -> shown.getDrawable() != null);
		// Two images in the gallery, matching the two screenshots.
		assertEquals(2, ((ViewGroup) images.getChildAt(1)).getChildCount());
	}

	@Test
	public void downloadFetchesChecksNotifiesAndOffersInstall() throws Exception {
		Intent intent = clickAd(openHome(), 0);
		final PromAppDetailActivity detail = Robolectric.buildActivity(PromAppDetailActivity.class, intent).setup().get();
		detail.findViewById(R.id.jr_btn_action).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.jr_ll_download_control_bar).getVisibility());
		// Waits for status 2 of version 3 and for the task to leave the list, so the file and the
		// progress are final.
		waitFor("the APK", () -> AppUtils.getAppStatus(app, PUZZLE, 3) == 2
				&& PromotionManager.getInstance(app).getDownloadTasks().isEmpty());
		assertEquals("100.0%", ((TextView) detail.findViewById(R.id.jr_tv_progress)).getText().toString());

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first notification is the finished download, whose intent opens the APK for install.
		Notification done = shadowOf(nm).getAllNotifications().get(0);
		Intent install = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file name is the package plus "_r" and the version, here 3.
		assertTrue(install.getData().getPath().endsWith(PUZZLE + "_r3.apk"));
		// The result report reaches the server after the download ends, so it is waited for too.
		waitFor("the download result report", () -> {
			for (Object req : server.received.toArray()) {
				if (req instanceof DownloadLogExtReq) return true;
			}
			return false;
		});
	}

	@Test
	public void aDownloadFailingItsChecksumKeepsNoApk() throws Exception {
		Intent intent = clickAd(openHome(), 0);
		PromAppInfo puzzle = (PromAppInfo) intent.getSerializableExtra("prom_bundle_app_info");
		// A check code that the downloaded file does not match.
		puzzle.setFileVerifyCode("0");
		// The changed info is put back into the intent the detail activity is built from.
		intent.putExtra("prom_bundle_app_info", puzzle);
		PromAppDetailActivity detail = Robolectric.buildActivity(PromAppDetailActivity.class, intent).setup().get();
		detail.findViewById(R.id.jr_btn_action).performClick();
		waitFor("the failure", () -> PromotionManager.getInstance(app).getDownloadTasks().isEmpty());
		// Status 1 again, as before any download.
		assertEquals(1, AppUtils.getAppStatus(app, PUZZLE, 3));
		assertEquals("方块拼图" + app.getString(R.string.jr_label_download_fail), ShadowToast.getTextOfLatestToast());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// A failed download leaves no notification.
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	@Test
	public void aDownloadCutShortKeepsNoFileOpen() throws Exception {
		// a server that announces the whole APK, sends a little of it and closes the connection
		final ServerSocket cut = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		// Answers each connection the same way until the listener is closed.
		Thread answer = new Thread(() -> {
			while (true) {
				try (Socket s = cut.accept()) {
					InputStream in = s.getInputStream();
					// Reads until four CR or LF characters in a row, the blank line after the
					// request headers.
					for (int c = 0, n = 0; n < 4 && (c = in.read()) >= 0;) n = (c == '\r' || c == '\n') ? n + 1 : 0;
					// Announces 100000 bytes, sends 10 and closes when the try block ends.
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n0123456789".getBytes("UTF-8"));
				} catch (IOException e) {
					// accept fails once the listener is closed, which ends the thread.
					return;
				}
			}
		});
		answer.start();
		try {
			Intent intent = clickAd(openHome(), 0);
			PromAppInfo puzzle = (PromAppInfo) intent.getSerializableExtra("prom_bundle_app_info");
			puzzle.setAction("http://localhost:" + cut.getLocalPort() + "/demo.apk");
			intent.putExtra("prom_bundle_app_info", puzzle);
			PromAppDetailActivity detail = Robolectric.buildActivity(PromAppDetailActivity.class, intent).setup().get();
			detail.findViewById(R.id.jr_btn_action).performClick();
			// Waits up to 15 seconds for the download thread to end after the cut.
			PromotionManager.getInstance(app).getDownloadTasks().values().iterator().next().join(15000);
		} finally {
			cut.close();
		}
		// no file handle is left open on the part kept for resuming
		File[] fds = new File("/proc/self/fd").listFiles();
		for (int i = 0; fds != null && i < fds.length; i++) {
			try {
				// A descriptor closed between the listing and this read throws and is skipped.
				assertFalse(Files.readSymbolicLink(fds[i].toPath()).toString().contains(PUZZLE + "_r3.tmp"));
			} catch (IOException gone) {
			}
		}
		// The stopped download leaves the task list on its own.
		waitFor("the pause", () -> PromotionManager.getInstance(app).getDownloadTasks().isEmpty());
	}

	@Test
	public void myDownloadsListsSavedAppsDownloadsAndDeletesAnApk() throws Exception {
		Intent intent = clickAd(openHome(), 0);
		PromAppInfo puzzle = (PromAppInfo) intent.getSerializableExtra("prom_bundle_app_info");
		// A saved app info makes the app appear in the download list.
		PromPrefs.getInstance(app).saveAppInfo(puzzle);
		File apk = new File(DownloadNotifier.getInstance(app).getApkDirectory(PUZZLE), PUZZLE + "_r3.apk");

		Activity mine = Robolectric.buildActivity(PromMyDownloadActivity.class).setup().get();
		final ListView list = (ListView) mine.findViewById(R.id.jr_lv_download_list);
		waitFor("the list", () -> list.getAdapter() != null);
		View row = list.getAdapter().getView(0, null, list);
		// bound again, as when the list is laid out anew: the row's widget follows the download
		row = list.getAdapter().getView(0, row, list);
		assertEquals("方块拼图", name(row));

		// the long-press "download" leaves the download running and the app listed
		row.performLongClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.jr_yes_or_not_download), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the APK", () -> apk.exists() && PromotionManager.getInstance(app).getDownloadTasks().isEmpty());
		assertEquals("100.0%", ((TextView) row.findViewById(R.id.jr_tv_progress)).getText().toString());
		// The download keeps its one saved entry while it runs and after it ends.
		assertEquals(1, PromPrefs.getInstance(app).getDownloadApps().size());
		assertEquals(1, list.getAdapter().getCount());
		// A fresh row shows the install action once the APK exists.
		row = list.getAdapter().getView(0, null, list);
		assertEquals(app.getString(R.string.jr_install), ((TextView) row.findViewById(R.id.jr_tv_action)).getText().toString());

		row.performLongClick();
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.jr_yes_or_not_delete_app_file), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the delete posted to the main thread run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(apk.exists());
		assertTrue(PromPrefs.getInstance(app).getDownloadApps().isEmpty());
		assertEquals(0, list.getAdapter().getCount());
	}
}
