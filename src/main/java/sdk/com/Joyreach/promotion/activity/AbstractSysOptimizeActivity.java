/*
 * Base for screens that list packages for cleanup, either installed apps or APK archives found on
 * storage. startScan launches one of two background tasks, chosen by taskIndex. PackageLoadTask
 * builds the whole list off the UI thread and refreshes once at the end. ApkScanTask walks storage
 * recursively and posts each hit to the UI thread with a refresh, so the list fills in while the
 * scan runs. Both tasks share items, totalSize, scanMode and the destroyed flag, which also works
 * as a stop signal for their loops; subclasses draw the list in updateList and react to the
 * broadcasts that registerMediaReceiver listens for in onDataChanged.
 */
package sdk.com.Joyreach.promotion.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdk.com.Joyreach.activity.AbstractActivity;
import sdk.com.Joyreach.promotion.prefs.PromPrefs;
import sdk.com.Joyreach.promotion.model.ApkInfo;
import sdk.com.Joyreach.util.AppUtils;
import sdk.com.Joyreach.util.FileIo;
import sdk.com.Joyreach.util.Logger;

/**
 * 系统优化（安装包扫描）界面的基类
 * 
 */
public abstract class AbstractSysOptimizeActivity extends AbstractActivity {

    /** 扫描列表 */
    protected ArrayList<ApkInfo> items = new ArrayList<ApkInfo>();
    /** 返回按钮 */
    protected ImageButton backButton;
    /** 扫描进度布局 */
    protected LinearLayout progressLayout;
    /** 手机的包信息 */
    protected PackageManager packageManager;
    /**
     * Created when the activity is constructed on the main thread, so runnables posted to it run
     * there; ApkScanTask relies on this to change items.
     */
    protected Handler handler = new Handler();
    protected boolean systemApp = false;
    protected boolean isAll = false;
    /**
     * Set true when either task finishes; ApkScanTask clears it when it starts, PackageLoadTask
     * does not.
     */
    protected boolean scanDone = false;
    /**
     * Set by onDestroy and by ApkScanTask when it completes; both scan loops check it before each
     * entry and stop early, and each task's onPreExecute clears it before scanning.
     */
    protected boolean destroyed = false;
    /**扫描的模式 */
    protected int scanMode = 0;
    /**
     * Sum of the file sizes of the entries in items, kept in step as entries are added or
     * replaced.
     */
    protected long totalSize = 0;
    protected ProgressDialog progressDialog;
    /**扫描的进程 */
    protected PackageLoadTask loadTask;
    protected ApkScanTask apkScanTask;
    /**
     * 0 makes startScan run PackageLoadTask and 1 makes it run ApkScanTask; any other value starts
     * nothing.
     */
    protected int taskIndex = 0;
    protected IntentFilter filter;
    protected MediaReceiver mediaReceiver;
    /**保留最新版本 */
    protected boolean keepNewest = false;
    /**
     * True after a network-change broadcast, false after a media mount or unmount.
     */
    protected boolean netChanged = false;

    /**
     * 开始扫描
     */
    protected void startScan() {
        // A task starts only while its field is null. Each task clears its field in onPostExecute,
        // and onDestroy clears it after cancelling, so calling startScan during a scan does
        // nothing and a later call starts a fresh scan.
        if (taskIndex == 0) {
            if (loadTask == null) {
                loadTask = new PackageLoadTask();
                loadTask.execute((Void) null);
            }
        }
        else if (taskIndex == 1) {
            if (apkScanTask == null) {
                apkScanTask = new ApkScanTask();
                apkScanTask.execute((Void) null);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this screen is shown, including during a long scan.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        packageManager = this.getPackageManager();
        // Counts as a system app when the preference says "true" or INSTALL_PACKAGES is granted.
        this.systemApp = PromPrefs.getInstance(getApplicationContext()).getString("prom_key_is_system_app").equals("true") || checkCallingOrSelfPermission("android.permission.INSTALL_PACKAGES") == PackageManager.PERMISSION_GRANTED;
        filter = new IntentFilter();
        // These are the app's own action strings, not system broadcasts, so the receiver hears
        // only intents sent with exactly these names.
        filter.addAction("receiver_action_media_mounted");
        filter.addAction("receiver_action_media_unmounted");
        filter.addAction("receiver_action_net_changed");
    }

    /**
     * 注册广播接受者
     */
    protected void registerMediaReceiver() {
        mediaReceiver = new MediaReceiver();
        // Each call creates a new receiver and overwrites the field, so each call should be paired
        // with unregisterMediaReceiver before the next one.
        AbstractSysOptimizeActivity.this.registerReceiver(mediaReceiver, filter);
    }

    /**
     * 卸载广播
     */
    protected void unregisterMediaReceiver() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; the
            // catch lets this method be called unconditionally.
            this.unregisterReceiver(mediaReceiver);
        }
        catch (Exception e) {
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Raising the flag makes the scan loops, which poll it, stop at their next entry.
        destroyed = true;
        
        if (loadTask != null && !loadTask.isCancelled()) {
            // A cancelled task gets no onPostExecute call, so the field is cleared here instead.
            loadTask.cancel(true);
            loadTask = null;
        }
        
        //停止扫描进程
        if (apkScanTask != null && !apkScanTask.isCancelled()) { 
         apkScanTask.cancel(true);
         apkScanTask = null;
        }
    }

    /**
     * @see sdk.com.Joyreach.activity.AbstractActivity#quitApp()
     */
    @Override
    protected void quitApp() {
    }

    /**
     * 数据发生改变
     */
    protected abstract void onDataChanged();

    /**
     * 更新列表
     */
    protected abstract void updateList();

    /**
     * One shared instance is posted after every ApkScanTask hit, so the list is redrawn once per
     * added item, each time after that item's add runnable has run.
     */
    Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            // 更新列表
            updateList();
        }
    };

    /**
     * 监听存储卡与网络变化的广播
     */
    class MediaReceiver extends BroadcastReceiver {

        /**
         * {@inheritDoc}
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every other action, a media mount or unmount, clears the flag; onDataChanged runs in
            // both branches.
            if (intent.getAction().equals("receiver_action_net_changed")) {
                netChanged = true;
                onDataChanged();
            }
            else {
                netChanged = false;
                onDataChanged();
            }

        }
    }

    /**
     * 
     * 手机中的包信息
     */
    class PackageLoadTask extends AsyncTask<Void, Void, Void> {

        /**
         * {@inheritDoc}
         */
        @Override
        protected Void doInBackground(Void... params) {
            
            // Mode 3 reads the installed package list instead of scanning storage.
            if(scanMode==3){//扫描已安装的应用
                PackageManager pm = getPackageManager();
                List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_META_DATA);
                
                for (PackageInfo info : packages) {
                    // 跳过未更新过的系统应用和本应用
                    if ((info.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
                        || ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                        && !info.packageName.equals(AbstractSysOptimizeActivity.this.getPackageName()))) {

                        ApkInfo item = new ApkInfo();
                        item.setPackageInfo(info);

                        String appFile = info.applicationInfo.sourceDir;
                        // The size is the length of the installed APK file at sourceDir, not
                        // including data or cache.
                        long installSize = new File(appFile).length();
                        item.setFileSize(installSize);
                        item.setIcon(packageManager.getApplicationIcon(info.applicationInfo));
                        item.setSubtitle(packageManager.getApplicationLabel(info.applicationInfo).toString());
                        items.add(item);
                        totalSize += item.getFileSize();
                    }
                }
            }else{
                // All .apk files under the chosen root are collected first, then each one is
                // inspected.
                ArrayList<File> files = new ArrayList<File>();
                File file = new File("/mnt/sdcard");
                if (!file.exists()) {
                    file = new File("/sdcard");
                }
                else {
                    file = new File("mnt");
                }
                FileIo.collectFiles(files, file, ".apk");

                PackageManager pm = AbstractSysOptimizeActivity.this.getPackageManager();
                Map<String, Integer> map = new HashMap<String, Integer>();
                // index always equals the position of the next entry appended in modes 1 and 2,
                // because onPreExecute emptied items and every append there also increments it.
                // map therefore gives each package's position in items for the keepNewest
                // replacement.
                int index = 0;
                for (File f : files) {
                    if (destroyed) break;
                    // 获取安装包信息
                    PackageInfo info = AppUtils.getArchiveInfo(pm, f);
                    if (info != null && !info.packageName.equals(AbstractSysOptimizeActivity.this.getPackageName())) {

                        ApkInfo item = new ApkInfo();
                        // Pointing both source paths at the archive lets PackageManager load the
                        // icon and label from a file that is not installed.
                        info.applicationInfo.sourceDir = f.getAbsolutePath();
                        info.applicationInfo.publicSourceDir = f.getAbsolutePath();
                        item.setPackageInfo(info);
                        item.setFilePath(f.getAbsolutePath());
                        item.setFileSize(f.length());
                        item.setIcon(pm.getApplicationIcon(info.applicationInfo));
                        item.setSubtitle(pm.getApplicationLabel(info.applicationInfo).toString());
                        // 根据不同的扫描模式
                        switch (scanMode) {
                            case 1:
                                // 查询程序是否安装
                                PackageInfo pack = AppUtils.getInstalledInfo(getApplicationContext(), info.packageName);
                                if (pack == null) {
                                    // 判断是否保留最新版本
                                    boolean toAdd = true;
                                    if (keepNewest) {
                                        Integer i = map.get(info.packageName);
                                        if (i != null) {
                                            ApkInfo ai = items.get(i);
                                            // A strictly higher versionCode replaces the kept
                                            // entry in its place, so the stored indexes stay
                                            // right. An equal or lower one is dropped, so the
                                            // first file seen wins a tie.
                                            if (info.versionCode > ai.getPackageInfo().versionCode) {
                                                items.set(i, item);
                                                // Example: foo v1 of 5 MB kept at index 0 makes
                                                // totalSize 5 MB; foo v2 of 7 MB then replaces it
                                                // and adds 7 - 5, leaving 7 MB; a later foo v2 of 6
                                                // MB is dropped.
                                                totalSize += f.length() - ai.getFileSize();
                                                toAdd = false;
                                            }
                                            else {
                                                toAdd = false;
                                            }

                                        }
                                    }
                                    if (toAdd) {
                                        totalSize += f.length();
                                        items.add(item);
                                        map.put(info.packageName, index);
                                        index++;
                                    }
                                }
                                break;
                            case 2:
                                // Same keep-newest logic as mode 1, applied to archives whose
                                // package is installed.
                                if ((pack = AppUtils.getInstalledInfo(getApplicationContext(), info.packageName)) != null) {
                                    // 判断是否保留最新的版本
                                    boolean toAdd = true;
                                    if (keepNewest) {
                                        Integer i = map.get(info.packageName);
                                        if (i != null) {
                                            ApkInfo ai = items.get(i);
                                            if (info.versionCode > ai.getPackageInfo().versionCode) {
                                                items.set(i, item);
                                                totalSize += f.length() - ai.getFileSize();
                                                toAdd = false;
                                            }
                                            else {
                                                toAdd = false;
                                            }

                                        }
                                    }
                                    if (toAdd) {
                                        totalSize += f.length();
                                        items.add(item);
                                        map.put(info.packageName, index);
                                        index++;
                                    }
                                }
                                break;
                            default:
                                // With no mode filter every archive is listed and map is not used,
                                // so every copy of a package appears.
                                totalSize += f.length();
                                items.add(item);
                                break;
                        }
                    }
                }
            }
           
            return null;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPostExecute(Void result) {
            scanDone = true;
            // In mode 1 the progress layout stays visible; in every other mode it is hidden.
            if (scanMode != 1) progressLayout.setVisibility(View.GONE);
            updateList();
            // The task has already finished, so cancel only marks it cancelled; clearing loadTask
            // lets startScan run a new one.
            cancel(true);
            loadTask = null;

        }

        /**
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {
            // 重置
            destroyed = false;
            // Clearing items on the UI thread before doInBackground makes positions start at 0,
            // which the index map depends on.
            items.clear();

            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 
     * 扫描存储卡中的安装包
     */
    class ApkScanTask extends AsyncTask<Void, Void, Void> {
        int fileCount = 0;
        int dirCount = 0;

        /**
         * {@inheritDoc}
         */
        @Override
        protected Void doInBackground(Void... params) {

            long start = System.currentTimeMillis();
            // The primary storage root is scanned first, then two extra mount points if they
            // exist.
            File file = new File("/mnt/sdcard");
            if (!file.exists()) {
                file = new File("/sdcard");
            }
            scanDir(file, ".apk");
            if ((file = new File("/mnt/extSdCard")).exists()) {
                scanDir(file, ".apk");
            }
            if ((file = new File("/mnt/sdcard2")).exists()) {
                scanDir(file, ".apk");
            }
            // Logs the elapsed milliseconds, the files seen and the directories entered.
            Logger.log(System.currentTimeMillis() - start + "--" + fileCount + "--" + dirCount);
            return null;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPostExecute(Void result) {
            scanDone = true;
            destroyed = true;
            updateList();
            cancel(true);
            // Clearing the field lets startScan begin a new scan.
            apkScanTask = null;
        }

        /**
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {
            // 重置
            destroyed = false;
            // Reset so that scanDone stays false while hits are still being posted.
            scanDone = false;

            items.clear();

        }

        private void scanDir(File dir, String fileType) {
            // Every file name ends with an empty suffix, so a blank type would match everything;
            // the scan returns at once instead.
            if (TextUtils.isEmpty(fileType.trim())) { return; }
            try {
                File[] files = dir.listFiles();
                // listFiles returns null for a missing or unreadable directory, and such a
                // directory is skipped.
                if (files == null) { return; }

                for (File f : files) {
                    // Checked before each entry, so raising the flag also stops a deep recursion:
                    // each level returns at its next entry.
                    if (destroyed) {
                        return;
                    }
                    if (f.isFile()) {
                        fileCount++;
                        // Matching ignores case, so ".APK" files are found too. fileCount counts
                        // every file seen, not only matches.
                        if (f.getName().toLowerCase().endsWith(fileType.toLowerCase())) {
                            PackageInfo info = AppUtils.getArchiveInfo(packageManager, f);
                            if (info != null && !info.packageName.equals(getPackageName())) {
                                ApkInfo item = new ApkInfo();
                                info.applicationInfo.sourceDir = f.getAbsolutePath();
                                info.applicationInfo.publicSourceDir = f.getAbsolutePath();
                                item.setPackageInfo(info);
                                item.setFilePath(f.getAbsolutePath());
                                item.setFileSize(f.length());
                                item.setIcon(packageManager.getApplicationIcon(info.applicationInfo));
                                item.setSubtitle(packageManager.getApplicationLabel(info.applicationInfo).toString());
                                switch (scanMode) {
                                    case 1:
                                        // 查询程序是否安装
                                        PackageInfo pack = AppUtils.getInstalledInfo(getApplicationContext(), info.packageName);
                                        if (pack == null) {
                                            // Each hit is added on the UI thread, followed by a
                                            // list refresh, so the list grows while the scan is
                                            // still running.
                                            addOnUiThread(item);
                                        }
                                        break;
                                    case 2:
                                        if ((pack = AppUtils.getInstalledInfo(getApplicationContext(), info.packageName)) != null) {
                                            addOnUiThread(item);
                                        }
                                        break;
                                    default:
                                        addOnUiThread(item);
                                        break;
                                }
                            }
                        }
                    }
                    else {
                        // Anything that is not a plain file is recursed into; for an entry that is
                        // not a directory, listFiles gives null and the call returns.
                        dirCount++;
                        scanDir(f, fileType);
                    }
                }
            }
            catch (Exception e) {
                // An exception ends only the current directory level; the caller's loop goes on
                // with its next entry.
                e.printStackTrace();
            }
        }

        /**
         * items and totalSize are read on the UI thread, so a hit is added there
         */
        private void addOnUiThread(final ApkInfo item) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    totalSize += item.getFileSize();
                    items.add(item);
                }
            });
            handler.post(refreshRunnable);
        }
    }

}
