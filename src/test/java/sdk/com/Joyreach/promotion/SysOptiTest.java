package sdk.com.Joyreach.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import edu.weltedor.cap.download.bto.xip.DownloadLogExtReq;
import edu.weltedor.cap.prom.bto.PromAppInfo;

import sdk.com.Joyreach.R;
import sdk.com.Joyreach.promotion.activity.PromCommonShortcutActivity;
import sdk.com.Joyreach.promotion.activity.PromSysOptiHomeActivity;
import sdk.com.Joyreach.promotion.activity.PromSysOptiOneKeyInstallActivity;
import sdk.com.Joyreach.promotion.activity.PromSysOptiOneKeyUninstallActivity;
import sdk.com.Joyreach.promotion.activity.PromSysOptiReleaseRoomActivity;
import sdk.com.Joyreach.promotion.activity.PromSysOptiSplashActivity;
import sdk.com.Joyreach.promotion.manager.PromotionManager;
import sdk.com.Joyreach.promotion.model.ApkInfo;
import sdk.com.Joyreach.promotion.prefs.PromPrefs;
import sdk.com.Joyreach.promotion.service.PromService;
import sdk.com.Joyreach.promotion.widget.PromDialog;
import sdk.com.Joyreach.statistics.config.StatsManager;
import sdk.com.Joyreach.statistics.upload2.StatsUploader;
import sdk.com.Joyreach.util.model.Item;
import standin.PublisherServer;
import sdk.com.Joyreach.widget.InstallProgressDialog;

/** The system-optimise screens, run from their activities on APK files and packages set up here. */
@RunWith(RobolectricTestRunner.class)
public class SysOptiTest {

    /** The screens scan the storage paths the code names. */
    static final File DIR = new File("/sdcard/sysopti-test");

    /**
     * Replaced in each setUp with the Robolectric application of the running test.
     */
    Application app;
    /**
     * Shared by every test in the class; setUp clears what it received, so each test sees only its
     * own requests.
     */
    static PublisherServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // the statistics port is fixed by the code; wait while another test run holds it
        for (long end = System.currentTimeMillis() + 180000; server == null; Thread.sleep(200)) {
            try {
                server = PublisherServer.start(PublisherServer.STATS_PORT, PublisherServer.STATS_KEY);
            } catch (BindException e) {
                assertTrue(e.toString(), System.currentTimeMillis() < end);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        // Stopped once, after the last test, because the fixed port can only be bound by one
        // server at a time.
        server.stop();
    }

    static void waitFor(String what, Callable<Boolean> done) throws Exception {
        // The condition is checked before each idle, and the main looper is idled between checks,
        // so results that network threads post to it get a chance to run; the wait gives up after
        // 15 s.
        for (long end = System.currentTimeMillis() + 15000; !done.call(); Thread.sleep(20)) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static boolean received(Class<?> type) {
        // Walks an array copy, not the live collection, which the server thread may be adding to.
        for (Object req : server.received.toArray()) {
            if (type.isInstance(req)) {
                return true;
            }
        }
        return false;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The screens read external storage, so it has to report as mounted before any activity is
        // built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // AsyncTasks run inline on the calling thread, so their work is done by the time the
        // looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        DIR.mkdirs();
        // the singletons hold the context of the test that made them
        for (Class<?> c : new Class<?>[] { PromotionManager.class, PromPrefs.class, StatsManager.class,
                StatsUploader.class }) {
            // Clears every static field whose type is its own class, so the next getInstance
            // builds a new object on this test's application.
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    try {
                        f.setAccessible(true);
                        f.set(null, null);
                    } catch (ReflectiveOperationException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        // Granted in every test, because each test gets a new application with no permissions.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        server.received.clear();
    }

    @After
    public void tearDown() {
        File[] files = DIR.listFiles();
        // listFiles gives null when DIR is missing; DIR only ever holds the flat files that putApk
        // copies in, so DIR.delete can succeed once they are gone.
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        DIR.delete();
        // These are the packages the tests push or download, and their directories under this path
        // have to go so the next test starts without those files.
        for (String pkg : new String[] { "delta", "epsilon", "zeta" }) {
            deleteAll(new File("/sdcard/.com.android.app/com.example." + pkg));
        }
    }

    static void deleteAll(File f) {
        // Children are removed before their parent because File.delete leaves a non-empty
        // directory in place; for a plain file or a missing path, listFiles gives null and the
        // recursion stops.
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteAll(children[i]);
        }
        f.delete();
    }

    static File putApk(String name) throws Exception {
        File f = new File(DIR, name + ".apk");
        // The fixture path is relative to the working directory, so the tests have to run from the
        // module root.
        Files.copy(new File("src/test/sysopti/" + name + ".apk").toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return f;
    }

    /**
     * Registers the package with the shadow package manager only; nothing is ever written at
     * sourceDir.
     */
    static void installPackage(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = "/data/app/" + packageName + ".apk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static void idle(long seconds) {
        // Advances the looper clock, so messages delayed by up to this many seconds are delivered.
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    /** Position of the package in the screen's list, or -1. */
    static int positionOf(AdapterView<?> list, String packageName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ApkInfo) list.getAdapter().getItem(i)).getPackageInfo().packageName.equals(packageName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each call consumes the entry it returns, so every start can be read only once.
     */
    static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void homeShowsStorageOpensEachToolAndLeavesTheSplashShortcut() {
        // The arguments are blocks, free and available: 40 of 100 blocks available gives the 60
        // asserted below, and 150 of 200 gives 25.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 40, 40);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200, 150, 150);
        PromSysOptiHomeActivity home = Robolectric.buildActivity(PromSysOptiHomeActivity.class).setup().get();
        idle(5);

        assertEquals(60, ((ProgressBar) home.findViewById(R.id.jr_pb_vol_mobile)).getProgress());
        assertEquals(25, ((ProgressBar) home.findViewById(R.id.jr_pb_vol_sdcard)).getProgress());
        assertTrue(((TextView) home.findViewById(R.id.jr_tv_vol_mobile)).getText().toString().contains("/"));
        ListView list = (ListView) home.findViewById(R.id.jr_lv_sys_opti);
        assertEquals(3, list.getAdapter().getCount());
        Class<?>[] tools = { PromSysOptiOneKeyInstallActivity.class, PromSysOptiOneKeyUninstallActivity.class,
                PromSysOptiReleaseRoomActivity.class };
        for (int i = 0; i < 3; i++) {
            list.performItemClick(null, i, i);
            assertEquals(tools[i].getName(), nextStarted(home).getComponent().getClassName());
        }

        home.finish();
        // A second home goes through its whole life, and the shortcut broadcast must still have
        // been sent only once.
        Robolectric.buildActivity(PromSysOptiHomeActivity.class).setup().destroy();
        Intent shortcut = null;
        int count = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
                shortcut = i;
                count++;
            }
        }
        assertEquals(1, count);
        Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(PromSysOptiSplashActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("true", PromPrefs.getInstance(app).getString("prom_key_has_create_shortcut"));

        // the shortcut's splash leads to the home
        PromSysOptiSplashActivity splash = Robolectric.buildActivity(PromSysOptiSplashActivity.class).setup().get();
        // The splash moves on to the home within 3 s.
        idle(3);
        assertEquals(PromSysOptiHomeActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void oneKeyInstallListsApksNotInstalledAndHandsThemToTheInstaller() throws Exception {
        File alpha = putApk("alpha");
        File gamma = putApk("gamma");
        // beta's APK is present but its package is installed, so the list must leave it out.
        putApk("beta");
        installPackage("com.example.beta");
        PromSysOptiOneKeyInstallActivity a = Robolectric.buildActivity(PromSysOptiOneKeyInstallActivity.class).setup().get();
        // Gives the storage scan up to 12 s of looper time.
        idle(12);

        AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.jr_gv_apk_info_list);
        int pos = positionOf(grid, "com.example.alpha");
        assertTrue(pos >= 0);
        assertEquals(-1, positionOf(grid, "com.example.beta"));
        assertEquals(String.valueOf(grid.getAdapter().getCount()),
                ((TextView) a.findViewById(R.id.jr_tv_apk_count)).getText().toString());

        a.findViewById(R.id.jr_btn_install).performClick();
        assertEquals(app.getString(R.string.jr_tip_no_one_choice), ShadowToast.getTextOfLatestToast());

        // two selected: the installer screens follow one another, each after the last one's result
        int gammaPos = positionOf(grid, "com.example.gamma");
        grid.performItemClick(null, pos, pos);
        grid.performItemClick(null, gammaPos, gammaPos);
        a.findViewById(R.id.jr_btn_install).performClick();
        HashSet<Uri> installed = new HashSet<Uri>();
        // Each pass checks that just one installer screen is open, then returns its result, which
        // is what starts the next one.
        for (int i = 0; i < 2; i++) {
            Intent install = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertNull(shadowOf(a).getNextStartedActivityForResult());
            installed.add(install.getData());
            shadowOf(a).receiveResult(install, Activity.RESULT_CANCELED, null);
        }
        // Compared as a set, because the test does not fix the order in which the two are
        // installed.
        assertEquals(new HashSet<Uri>(Arrays.asList(Uri.fromFile(alpha), Uri.fromFile(gamma))), installed);
        // After the second result there is no third installer screen.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    /** A pushed APK as PromotionManager keeps it: no parsed package, its path where it downloads to. */
    static ApkInfo pushed(String packageName, int versionCode, String name) {
        ApkInfo pushed = new ApkInfo();
        pushed.setPackageInfo(new PackageInfo());
        pushed.getPackageInfo().packageName = packageName;
        pushed.getPackageInfo().versionCode = versionCode;
        pushed.setAppName(name);
        pushed.setSubtitle(name);
        pushed.setFilePath(sdk.com.Joyreach.download2.DownloadNotifier.getInstance(RuntimeEnvironment.getApplication())
                .getApkDirectory(packageName) + "/" + packageName + "_r" + versionCode + ".apk");
        // Nothing listens on port 1 of localhost, so any download from this URL fails.
        pushed.setDownloadUrl("http://localhost:1/" + name + ".apk");
        return pushed;
    }

    @Test
    public void oneKeyInstallInstallsSilentlyInABatchWithTheProgressDialog() throws Exception {
        putApk("alpha");
        // a pushed app whose APK has been downloaded already
        ApkInfo zeta = pushed("com.example.zeta", 4, "Zeta");
        new File(zeta.getFilePath()).getParentFile().mkdirs();
        // gamma's APK stands at zeta's download path, so zeta counts as already downloaded.
        Files.copy(new File("src/test/sysopti/gamma.apk").toPath(), new File(zeta.getFilePath()).toPath());
        HashMap<Item, ApkInfo> map = new HashMap<Item, ApkInfo>();
        // The key's package and version code have to match the ApkInfo's own.
        map.put(new Item("com.example.zeta", 4), zeta);
        PromotionManager.getInstance(app).setPushApkMap(map);
        // With this flag the screen installs through the package manager and shows no installer
        // screen.
        PromPrefs.getInstance(app).putString("prom_key_is_system_app", "true");
        PromSysOptiOneKeyInstallActivity a = Robolectric.buildActivity(PromSysOptiOneKeyInstallActivity.class).setup().get();
        idle(12);
        AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.jr_gv_apk_info_list);
        int zetaPos = positionOf(grid, "com.example.zeta");
        int pos = positionOf(grid, "com.example.alpha");
        grid.performItemClick(null, zetaPos, zetaPos);
        grid.performItemClick(null, pos, pos);
        a.findViewById(R.id.jr_btn_install).performClick();

        // the progress dialog came up, naming the first app; off a device the package manager's
        // installer is missing, so the install stops with its message and the APKs stay listed
        InstallProgressDialog dialog = (InstallProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.jr_tv_msg)).getText().toString().contains("Zeta"));
        idle(1);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("安装失败"));
        assertTrue(positionOf(grid, "com.example.alpha") >= 0);
        // The silent path never opens an ACTION_VIEW installer screen, not even after it fails.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void oneKeyInstallKeepsItsLocalApksWhenTheNetworkGoesAfterALatePush() throws Exception {
        putApk("alpha");
        PromSysOptiOneKeyInstallActivity a = Robolectric.buildActivity(PromSysOptiOneKeyInstallActivity.class).setup().get();
        idle(12);
        AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.jr_gv_apk_info_list);
        int count = grid.getAdapter().getCount();
        assertTrue(positionOf(grid, "com.example.alpha") >= 0);

        // the pushes come after the list was shown without them, then the network goes away
        HashMap<Item, ApkInfo> map = new HashMap<Item, ApkInfo>();
        map.put(new Item("com.example.zeta", 4), pushed("com.example.zeta", 4, "Zeta"));
        PromotionManager.getInstance(app).setPushApkMap(map);
        // A null active network means no connection; the change broadcast is then delivered by
        // hand to the receivers the screen registered.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent change = new Intent("android.net.conn.CONNECTIVITY_CHANGE");
        for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(change)) {
            r.onReceive(app, change);
        }
        idle(1);
        assertTrue(positionOf(grid, "com.example.alpha") >= 0);
        // Same count as before: the late push is not added, and the local APK is not dropped.
        assertEquals(count, grid.getAdapter().getCount());
    }

    @Test
    public void oneKeyInstallDownloadsPushedAppsAfterTheNetworkPrompt() {
        // Unlike pushed(), this one has no file path, so the screen has to download it.
        ApkInfo pushed = new ApkInfo();
        pushed.setPackageInfo(new PackageInfo());
        pushed.getPackageInfo().packageName = "com.example.zeta";
        pushed.getPackageInfo().versionCode = 4;
        pushed.setAppName("Zeta");
        pushed.setDownloadUrl("http://localhost:1/zeta.apk");
        HashMap<Item, ApkInfo> map = new HashMap<Item, ApkInfo>();
        map.put(new Item("com.example.zeta", 4), pushed);
        PromotionManager.getInstance(app).setPushApkMap(map);
        PromSysOptiOneKeyInstallActivity a = Robolectric.buildActivity(PromSysOptiOneKeyInstallActivity.class).setup().get();
        idle(3);
        AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.jr_gv_apk_info_list);
        assertEquals(0, positionOf(grid, "com.example.zeta"));

        grid.performItemClick(null, 0, 0);
        a.findViewById(R.id.jr_btn_install).performClick();
        PromDialog prompt = (PromDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("false", PromPrefs.getInstance(app).getString("prom_key_sys_opti_prompt_network"));
        // The right button confirms the prompt.
        prompt.findViewById(R.id.jr_btn_right).performClick();
        assertFalse(prompt.isShowing());
        assertTrue(PromotionManager.getInstance(app).getDownloadTasks().containsKey(new Item("com.example.zeta", 4)));
        assertEquals(app.getString(R.string.jr_optimizing), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uninstallListsInstalledAppsAndOpensTheUninstaller() {
        installPackage("com.example.gamma");
        PromSysOptiOneKeyUninstallActivity a = Robolectric.buildActivity(PromSysOptiOneKeyUninstallActivity.class).setup().get();
        idle(1);
        ListView list = (ListView) a.findViewById(R.id.jr_lv_apk_info_list);
        int pos = positionOf(list, "com.example.gamma");
        assertTrue(pos >= 0);
        // The app's own package is never offered for uninstall.
        assertEquals(-1, positionOf(list, app.getPackageName()));

        // a row's checkbox: a listener on the selection hears of it once it is made
        final sdk.com.Joyreach.promotion.adapter.ApkInfoListAdapter adapter =
                (sdk.com.Joyreach.promotion.adapter.ApkInfoListAdapter) list.getAdapter();
        final int[] heard = { -1 };
        // The listener reads the selection size when it is called, so a value of 1 shows it runs
        // after the selection has changed.
        adapter.setListener(() -> heard[0] = adapter.getSelectedPositions().size());
        // getView with a null convertView builds a new row for the position.
        adapter.getView(pos, null, list).findViewById(R.id.jr_cb_select).performClick();
        assertEquals(1, heard[0]);

        a.findViewById(R.id.jr_cb_select_all).performClick();
        a.findViewById(R.id.jr_btn_uninstall).performClick();
        // The uninstall screen is started from the application, not from the activity.
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.gamma", uninstall.getDataString());
    }

    @Test
    public void releaseRoomDeletesApksOfInstalledAppsAndFollowsTheSdCard() throws Exception {
        installPackage("com.example.beta");
        putApk("alpha");
        PromSysOptiReleaseRoomActivity a = Robolectric.buildActivity(PromSysOptiReleaseRoomActivity.class).setup().get();
        idle(1);
        ListView list = (ListView) a.findViewById(R.id.jr_lv_apk_info_list);
        // beta is installed but has no APK on storage, and alpha has an APK but is not installed;
        // neither shows up.
        assertEquals(-1, positionOf(list, "com.example.beta"));
        assertEquals(-1, positionOf(list, "com.example.alpha"));

        // a card mounted with the installed app's APK on it: the system broadcast reaches the screen
        File beta = putApk("beta");
        // The broadcast's data names DIR, where beta's APK now sits.
        Intent mounted = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(DIR));
        for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(mounted)) {
            r.onReceive(app, mounted);
        }
        idle(1);
        int pos = positionOf(list, "com.example.beta");
        assertTrue(pos >= 0);

        ((sdk.com.Joyreach.promotion.adapter.ApkInfoListAdapter) list.getAdapter()).toggleSelection(pos);
        a.findViewById(R.id.jr_btn_delete).performClick();
        // Deleting removes both the file on storage and its row in the list.
        assertFalse(beta.exists());
        assertEquals(-1, positionOf(list, "com.example.beta"));
    }

    static void installLaunchable(String packageName, int versionCode) {
        installPackage(packageName);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Changes the stored package entry in place.
        pm.getInternalMutablePackageInfo(packageName).versionCode = versionCode;
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        // A MAIN/LAUNCHER filter lets a launch query for the package resolve to <package>.Main.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    static Intent shortcut(String packageName, int versionCode, String fileName, String url) {
        return new Intent().putExtra("prom_bundle_package_name", packageName)
                .putExtra("prom_bundle_version_code", versionCode).putExtra("prom_bundle_app_name", packageName)
                .putExtra("prom_bundle_file_name", fileName).putExtra("prom_bundle_download_url", url)
                .putExtra("prom_bundle_md5", "");
    }

    @Test
    public void shortcutLaunchesTheAppInstallsItsApkOrDownloadsIt() throws Exception {
        installLaunchable("com.example.beta", 2);
        // Installed at the shortcut's version, so the shortcut launches the app.
        Robolectric.buildActivity(PromCommonShortcutActivity.class, shortcut("com.example.beta", 2, null, null)).create();
        assertEquals(new ComponentName("com.example.beta", "com.example.beta.Main"),
                shadowOf(app).getNextStartedActivity().getComponent());

        File alpha = putApk("alpha");
        Robolectric.buildActivity(PromCommonShortcutActivity.class,
                shortcut("com.example.alpha", 3, DIR.getName() + "/alpha.apk", null)).create();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(alpha), install.getData());

        // not on the device: downloaded (this address refuses, so the download fails and is dropped)
        PromCommonShortcutActivity a = Robolectric.buildActivity(PromCommonShortcutActivity.class,
                shortcut("com.example.delta", 1, "delta.apk", "http://localhost:1/delta.apk")).create().get();
        assertTrue(a.isFinishing());
        assertTrue(PromotionManager.getInstance(app).getDownloadTasks().containsKey(new Item("com.example.delta", 1)));
        assertEquals(app.getString(R.string.jr_optimize_to_background), ShadowToast.getTextOfLatestToast());
        waitFor("the failed download's report", () -> received(DownloadLogExtReq.class));
        // The task is gone only after the failure report has reached the server.
        assertFalse(PromotionManager.getInstance(app).getDownloadTasks().containsKey(new Item("com.example.delta", 1)));
    }

    static PromAppInfo appInfo(String packageName, int ver, String url) {
        PromAppInfo info = new PromAppInfo();
        info.setPackageName(packageName);
        info.setVer(ver);
        info.setAppName(packageName);
        info.setDesc("desc");
        // The action carries the download URL; it is null for a push of an installed app.
        info.setAction(url);
        info.setFileVerifyCode("");
        return info;
    }

    /** The service intent of the notification PromotionManager posted last. */
    static Intent postedServiceIntent(Application app) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        java.util.List<Notification> all = shadowOf(nm).getAllNotifications();
        // The newest notification's content intent is a PendingIntent, and the shadow keeps the
        // Intent it wraps.
        Intent i = shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent();
        assertEquals(PromService.class.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void pushesFromTheServerNotifyAndTheTapRunsThePushTaskInPromService() throws Exception {
        installLaunchable("com.example.beta", 2);
        server.pushApps.add(appInfo("com.example.beta", 2, null));
        server.apkApps.add(appInfo("com.example.zeta", 4, "http://localhost:1/zeta.apk"));
        try {
            PromotionManager.getInstance(app).startSendPromDataTimer();
            // The push map is set only after the server's reply has been handled.
            waitFor("the pushes", () -> PromotionManager.getInstance(app).getPushApkMap() != null);
        } finally {
            // The server outlives this test, so its app lists are emptied even when the wait
            // fails.
            server.pushApps.clear();
            server.apkApps.clear();
        }
        ApkInfo zeta = PromotionManager.getInstance(app).getPushApkMap().get(new Item("com.example.zeta", 4));
        assertEquals("http://localhost:1/zeta.apk", zeta.getDownloadUrl());
        // A pushed app's package was never parsed from an APK, so it has no ApplicationInfo.
        assertNull(zeta.getPackageInfo().applicationInfo);

        Intent start = postedServiceIntent(app);
        // Service id 5 runs the push task; the download task below uses id 4.
        assertEquals(5, start.getIntExtra("prom_service_id", 0));
        int id = start.getIntExtra("prom_bundle_push_notification_id", -1);
        assertNotNull(PromPrefs.getInstance(app).getPushAppInfo(id));

        // startCommand is given flags 0 and start id 1.
        ServiceController<PromService> service = Robolectric.buildService(PromService.class, start).create().startCommand(0, 1);
        assertEquals("com.example.beta", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertNull(PromPrefs.getInstance(app).getPushAppInfo(id));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(id));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void downloadNotificationRunsTheDownloadTaskInPromService() throws Exception {
        server.downloadApps.add(appInfo("com.example.epsilon", 1, "http://localhost:1/e.apk"));
        try {
            PromotionManager.getInstance(app).startSendPromDataTimer();
            waitFor("the pushes", () -> PromotionManager.getInstance(app).getPushApkMap() != null);
        } finally {
            server.downloadApps.clear();
        }
        Intent start = postedServiceIntent(app);
        assertEquals(4, start.getIntExtra("prom_service_id", 0));

        // called as Android does, without idling the main thread, which would let the download end first
        PromService service = Robolectric.buildService(PromService.class, start).create().get();
        service.onStartCommand(start, 0, 1);
        assertTrue(PromotionManager.getInstance(app).getDownloadTasks().containsKey(new Item("com.example.epsilon", 1)));
        boolean saved = false;
        for (PromAppInfo info : PromPrefs.getInstance(app).getDownloadApps()) {
            // Goes through every saved entry, since epsilon could be anywhere in the list.
            saved |= info.getPackageName().equals("com.example.epsilon");
        }
        assertTrue(saved);
        assertTrue(shadowOf(service).isStoppedBySelf());
        // the task leaves the list when its download ends (this address refuses)
        waitFor("the failed download's report", () -> received(DownloadLogExtReq.class));
        assertFalse(PromotionManager.getInstance(app).getDownloadTasks().containsKey(new Item("com.example.epsilon", 1)));
    }
}
