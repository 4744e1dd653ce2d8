/*
 * Lists install packages found by a storage scan plus entries pushed through PromotionManager, and
 * installs the ones the user selects. onCreate starts the scan and a poll for the pushed map; when
 * both finish, updateList rebuilds the grid and closes the search dialog. Tapping install sorts
 * each selected entry into pendingList, for local install, or skippedList, for a network download
 * through ApkDownloadThread. Pending entries are checked in bulk by InstallTask when systemApp or
 * ready is set. Otherwise installNext hands them one at a time to the system installer and
 * continues from onActivityResult. Entries whose download finishes are checked or installed by
 * downloadHandler.
 */
package sdk.com.Joyreach.promotion.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import sdk.com.Joyreach.R;
import sdk.com.Joyreach.download2.DownloadNotifier;
import sdk.com.Joyreach.download.ApkDownloadThread;
import sdk.com.Joyreach.net.network.NetworkChecker;
import sdk.com.Joyreach.promotion.adapter.ApkInfoGridAdapter;
import sdk.com.Joyreach.promotion.manager.PromotionManager;
import sdk.com.Joyreach.promotion.model.ApkInfo;
import sdk.com.Joyreach.promotion.prefs.PromPrefs;
import sdk.com.Joyreach.promotion.widget.PromDialog;
import sdk.com.Joyreach.statistics.upload2.StatsUploader;
import sdk.com.Joyreach.util.AppUtils;
import sdk.com.Joyreach.util.PhoneInfoUtils;
import sdk.com.Joyreach.util.model.Item;
import sdk.com.Joyreach.util.config.GlobalSettings;
import sdk.com.Joyreach.widget.InstallProgressDialog;

public class PromSysOptiOneKeyInstallActivity extends AbstractSysOptimizeActivity {

    /**
     * Entries to install, rebuilt by each installSelected call; installNext consumes it from the
     * end, while InstallTask and progressHandler read it by index.
     */
    private List<ApkInfo> pendingList = new ArrayList<ApkInfo>();
    /**
     * Entries that need a network download; startInstall removes each one whose download it
     * starts.
     */
    private List<ApkInfo> skippedList = new ArrayList<ApkInfo>();
    /**
     * Indexes into items, copied from the adapter when install is tapped; installSelected relies
     * on the adapter holding the same items list.
     */
    private List<Integer> selectedPositions = new ArrayList<Integer>();
    /**
     * Set in onCreate to 9 and 4, and passed with every Item given to install and download calls.
     */
    private int sourceType;
    private int sourceSubType;
    /**
     * 标识安装任务是否在运行
     */
    private boolean running = true;
    /**
     * 标识是否可以直接安装（与 systemApp 一样走批量安装）
     */
    private boolean ready = false;
    /**
     * Opened when the install dialog is dismissed while the task still runs; finishInstall and
     * onDestroy close it.
     */
    private ProgressDialog cancelDialog;
    private ApkInfoGridAdapter adapter;
    private TextView titleView, countView, freeSpaceView;
    private GridView appGridView;
    private CheckBox selectAllCheckBox;
    private Button installButton;
    /**
     * The pushed map, fetched by retryRunnable; mergeCachedTasks consumes it and sets it back to
     * null.
     */
    private HashMap<Item, ApkInfo> cachedTasks = null;

    private PromDialog promotionDialog;
    /**
     * Once showNetworkDialog has run, this is false and stored as "false", so later installs start
     * downloads directly without asking.
     */
    private boolean promptNetwork = true;
    /**
     * Becomes true when polling ends, either with a map or after the last retry; together with
     * scanDone it gates the adapter rebuild and closing the search dialog.
     */
    private boolean dataLoaded = false;
    private InstallTask installTask;
    private InstallProgressDialog installDialog;

    /**
     * Receives messages from the download threads started in startInstall, with a Bundle in
     * msg.obj; a message without a package name is ignored.
     */
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = (Bundle) msg.obj;

            String pkgName = bundle.getString("download_handler_bundle_package_name");
            int version = bundle.getInt("download_handler_bundle_version");
            if (!TextUtils.isEmpty(pkgName)) {
                if (msg.what == 3) {// 下载完成
                    // Builds the APK path from the download directory, package and version; for
                    // example, package p at version 12 gives <dir>/p_r12.apk.
                    String fullpath = DownloadNotifier.getInstance(getApplicationContext()).getApkDirectory(
                            pkgName)
                            + "/" + pkgName + "_r" + version + ".apk";
                    // In batch mode the finished file is only checked; otherwise the installer is
                    // launched at once, tagged with this screen's source values.
                    if (systemApp || ready) {
                        AppUtils.checkApkFile(fullpath);
                    } else {
                        AppUtils.installApk(PromSysOptiOneKeyInstallActivity.this.getApplicationContext(), fullpath,
                                new Item(pkgName, version, sourceType, sourceSubType));
                    }
                    // Clearing the task keyed by package and version lets startInstall start a new
                    // download for that pair later, because it tests containsKey first.
                    PromotionManager.getInstance(getApplicationContext()).getDownloadTasks()
                            .remove(new Item(pkgName, version));
                } else if (msg.what == 2) {// 删除下载任务
                    PromotionManager.getInstance(getApplicationContext()).getDownloadTasks()
                            .remove(new Item(pkgName, version));
                } else if (msg.what == 6) {// 统计
                    StatsUploader.getInstance(getApplicationContext()).recordDownloadResult(pkgName, version,
                            bundle.getInt("download_handler_bundle_total_size"),
                            bundle.getInt("download_handler_bundle_offset"),
                            bundle.getInt("download_handler_bundle_download_size"),
                            bundle.getInt("download_handler_bundle_download_result"),
                            bundle.getInt("download_handler_bundle_user_id"),
                            bundle.getInt("download_handler_bundle_position"),
                            bundle.getInt("download_handler_bundle_source"));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jr_prom_sys_opti_one_key_install_activity);
        registerMediaReceiver();
        bindViews();
        setListeners();
        sourceType = 9;
        sourceSubType = 4;
        // 设置是否提示使用手机网络
        promptNetwork = !PromPrefs.getInstance(getApplicationContext()).getString(
                "prom_key_sys_opti_prompt_network").equals("false");
        startScanAndPoll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While installNext still has entries queued, this refresh is skipped. Once the queue is
        // empty, including after the last installer returns, installed packages drop out and the
        // grid is redrawn.
        if (pendingList.size() == 0) {
            removeInstalledApps();
            updateList();
        }
    }

    @Override
    protected void registerMediaReceiver() {
        super.registerMediaReceiver();
    };

    @Override
    protected void unregisterMediaReceiver() {
        super.unregisterMediaReceiver();
    };

    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what is an index into pendingList; with what 2 and 5 entries the text is "3/5"
            // and the progress is (3/5)*100 = 60.
            ApkInfo info = pendingList.get(msg.what);
            installDialog.setMessage(new StringBuilder().append("正在安装'" + info.getSubtitle().toString() + "', 请稍候...").toString());
            installDialog.setCountText(new StringBuilder(String.valueOf(msg.what + 1)).append("/")
                    .append(pendingList.size()).toString());
            installDialog.setProgress((int) (((float) (msg.what + 1) / pendingList.size()) * 100));
        }
    };

    // -------------------------------------------------------------------------
    // UI methods
    // -------------------------------------------------------------------------
    private void bindViews() {
        // backButton is an inherited field.
        backButton = (ImageButton) findViewById(R.id.jr_ibtn_title_left);
        titleView = (TextView) findViewById(R.id.jr_tv_title);
        countView = (TextView) findViewById(R.id.jr_tv_apk_count);
        freeSpaceView = (TextView) findViewById(R.id.jr_tv_room);
        appGridView = (GridView) findViewById(R.id.jr_gv_apk_info_list);
        installButton = (Button) findViewById(R.id.jr_btn_install);
        selectAllCheckBox = (CheckBox) findViewById(R.id.jr_cb_select_all);
    }

    private void setListeners() {
        titleView.setText(R.string.jr_one_key_install);
        appGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the adapter's selection changes here; installSelected reads it back later.
                adapter.toggleSelection(position);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 先判断有没有SD卡
                if (!PhoneInfoUtils.isExternalStorageMounted()) {
                    showToast(PromSysOptiOneKeyInstallActivity.this.getString(R.string.jr_sd_card_unmounted));
                    return;
                }
                if (adapter != null) {
                    // Without an adapter the previous positions are used.
                    selectedPositions = adapter.getSelectedPositions();
                }
                if (selectedPositions.size() == 0) {
                    showToast(getString(R.string.jr_tip_no_one_choice));
                } else {
                    installSelected();
                }
            }
        });
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (adapter != null) {
                    if (isChecked) {
                        adapter.selectAll();
                    } else {
                        adapter.clearSelection();
                    }
                }
            }
        });
    }

    /**
     * 开始扫描安装包，并定时读取推送的安装包列表
     */
    private void startScanAndPoll() {
        // Size and retry count are reset so that a new scan and merge start from zero.
        totalSize = 0;
        retryCount = 0;
        if (PhoneInfoUtils.isExternalStorageMounted()) {
            prepareScan();
            // The first poll runs right away, alongside the scan.
            handler.post(retryRunnable);
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Without storage the grid is emptied and the summary shows the current items and
            // size.
            appGridView.setAdapter(null);
            updateSummary();
            showToast(getString(R.string.jr_sd_card_unmounted));
        }
    }

    private void prepareScan() {
        scanMode = 1;
        taskIndex = 1;
        keepNewest = false;
        showScanDialog();
        startScan();
    }

    private int retryCount = 0;

    /**
     * Polls for the pushed map. Attempt 1 runs at once, and each miss before the fifth waits 2000
     * ms, so attempts 1 to 5 span about 8 s. At attempt 5 it stops and shows whatever the scan
     * found.
     */
    Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            retryCount++;
            if (PromotionManager.getInstance(getApplicationContext()).getPushApkMap() == null) {
                if (retryCount < 5) {
                    handler.postDelayed(retryRunnable, 2000);
                } else {
                    dataLoaded = true;
                    updateList();
                }
            } else {
                dataLoaded = true;
                cachedTasks = PromotionManager.getInstance(getApplicationContext()).getPushApkMap();
                // The map is merged only when it was found; on timeout, items keep just the scan
                // results.
                mergeCachedTasks();
                updateList();
            }
        }
    };

    private void showScanDialog() {
        // The dialog is indeterminate and can be cancelled by the user.
        progressDialog = ProgressDialog.show(this, "搜索中", "正在检测安装包，请稍后...", true, true);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // This fires on any dismissal, including the one updateList makes once loading is
                // done, not only on user cancel.
                destroyed = true;
            }
        });
    }

    private void mergeCachedTasks() {
        // cachedTasks must be non-null here; retryRunnable calls this only after reading a
        // non-null map.
        Set<Item> ikey = cachedTasks.keySet();
        // 有的任务可能已经被下载安装，把完成的任务删除掉
        ArrayList<Item> items = new ArrayList<Item>();
        // Installed keys are collected first and removed in a second pass, because removing while
        // iterating keySet would throw ConcurrentModificationException.
        for (Item key : ikey) {
            if (AppUtils.getInstalledInfo(getApplicationContext(), key.getPackageName()) != null) {
                items.add(key);
            }
        }
        for (Item i : items) {
            cachedTasks.remove(i);
        }
        if (cachedTasks.size() == 0)
            return;
        ikey = cachedTasks.keySet();
        for (Item key : ikey) {
            ApkInfo value = cachedTasks.get(key);
            // Each pushed entry adds its file size to the total that updateSummary shows.
            totalSize += value.getFileSize();
            // Pushed entries are inserted at index 0, so they sit at the front of items.
            this.items.add(0, value);
        }
        // Dropping the reference stops a second merge from adding the same entries twice.
        cachedTasks = null;
    }

    private void removeCachedTasks() {
        try {
            // Runs when the network is lost. It takes every pushed entry back out of the list,
            // because those entries need a download.
            HashMap<Item, ApkInfo> tempTasks = PromotionManager.getInstance(getApplicationContext())
                    .getPushApkMap();
            Set<Item> ikey = tempTasks.keySet();
            for (Item key : ikey) {
                ApkInfo value = tempTasks.get(key);
                // Removes the entries that mergeCachedTasks added from this map, wherever they
                // are now; entries never merged or already gone leave items and totalSize alone.
                // The surrounding catch swallows any failure here, including a null map.
                if (items.remove(value)) {
                    totalSize -= value.getFileSize();
                }
            }
            // Clamped because sizes subtracted here and in removeInstalledApps can take the total
            // below zero.
            if (totalSize < 0) {
                totalSize = 0;
            }
            if (tempTasks.size() > 0) {
                updateList();
            }
            // The manager's map is replaced with an empty one, so later reads find no pushed
            // entries.
            PromotionManager.getInstance(getApplicationContext()).setPushApkMap(
                    new HashMap<Item, ApkInfo>());
        } catch (Exception e) {
        }
    }

    @Override
    protected void updateList() {
        updateSummary();
        // The adapter is built on first use and rebuilt once both the scan and the poll are done;
        // calls in between reuse it.
        if (adapter == null || (dataLoaded && scanDone)) {
            adapter = new ApkInfoGridAdapter(getApplicationContext());
        }
        adapter.setApps(items);
        // Selection is cleared on every refresh because positions can point at different entries
        // after the list changes.
        adapter.clearSelection();
        appGridView.setAdapter(adapter);
        selectAllCheckBox.setChecked(false);
        if (dataLoaded && scanDone && progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /** 从列表中移除已安装的应用 */
    private void removeInstalledApps() {
        if (items.size() == 0)
            return;
        // Surviving entries are copied out and written back into items, so no index shifts while
        // the loop runs.
        ArrayList<ApkInfo> keptItems = new ArrayList<ApkInfo>();
        ArrayList<Integer> keptIndexes = new ArrayList<Integer>();
        // This loop collects the indexes of items whose package is NOT
        // installed, and only those items are kept. Anything already on the device drops out of
        // the list.
        for (int i = 0; i < items.size(); i++) {
            if (AppUtils.getInstalledInfo(getApplicationContext(), items.get(i)
                    .getPackageInfo().packageName) == null) {
                keptIndexes.add(i);
            } else {
                // Removed entries also take their size out of the total.
                totalSize -= items.get(i).getFileSize();
            }
        }
        for (Integer index : keptIndexes) {
            keptItems.add(items.get(index));
        }
        items.clear();
        items.addAll(keptItems);
    }

    private void updateSummary() {
        // The count always reflects items, whatever the adapter shows.
        countView.setText(new StringBuilder().append("").append(items.size()));
        if (totalSize < 0) {
            totalSize = 0;
        }
        freeSpaceView.setText(Formatter.formatFileSize(getApplicationContext(), totalSize));
    }

    private void installSelected() {
        // 清空列表
        pendingList.clear();
        skippedList.clear();
        boolean hasNetworkDownload = false;
        for (Integer position : selectedPositions) {
            ApkInfo info = items.get(position);
            // Entries without applicationInfo are sorted by getAppStatus: status 3 is skipped with
            // a toast, status 2 is queued for local install, and any other status needs a
            // download.
            if (info.getPackageInfo().applicationInfo == null) {
                int status = AppUtils.getAppStatus(getApplicationContext(), info.getPackageInfo().packageName,
                        info.getPackageInfo().versionCode);
                if (status == 3) {
                    showToast(new StringBuilder().append(info.getAppName())
                            .append(getString(R.string.jr_tip_app_has_installed)).toString());
                    continue;
                }
                else if (status == 2) {    
                    // In batch mode a complete event is logged before the entry is queued.
                    if (systemApp || ready) {
                        PromotionManager.getInstance(getApplicationContext()).logCompleteEvent(
                                info.getPackageInfo().packageName, info.getPackageInfo().versionCode, 0, 0, 0);
                    }
                    pendingList.add(info);
                } else {
                    // 需要从网络安装
                    skippedList.add(info);
                    if (promptNetwork) {
                        hasNetworkDownload = true;
                    } else {
                        // With prompting off, the download starts now, and the entry leaves
                        // skippedList.
                        startInstall(info);
                    }
                }
            } else {
                pendingList.add(info);
            }
        }
        // If a download needs confirmation, the dialog's buttons carry on the install, so nothing
        // starts here.
        if (hasNetworkDownload) {
            showNetworkDialog();
        } else {
            if (systemApp || ready) {
                startInstallTask();
            } else {
                // installNext starts a chain that onActivityResult keeps going, one installer
                // screen per entry.
                installNext();
                adapter.clearSelection();
            }
        }
    }

    private void installNext() {
        if (pendingList.size() > 0) {
            // Entries are taken from the end, so a selection [a, b, c] installs c, then b, then a.
            ApkInfo info = pendingList.remove(pendingList.size() - 1);
            // Request code 100 is the one onActivityResult matches to call installNext again.
            AppUtils.installApkForResult(this, info.getFilePath(),
                    new Item(info.getPackageInfo().packageName, info.getPackageInfo().versionCode, sourceType,
                            sourceSubType, false), 100);
        }
    }

    private void startInstallTask() {
        // With nothing pending, no task or dialog is created.
        if (pendingList.size() == 0)
            return;
        installTask = new InstallTask();
        installTask.execute(new Void[] { null });
    }

    class InstallTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Set before the dialog appears; its dismiss listener reads this flag to tell a user
            // cancel from a normal finish.
            running = true;
            if (installDialog == null) {
                installDialog = new InstallProgressDialog(PromSysOptiOneKeyInstallActivity.this);
                installDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (running) {
                            running = false;
                            cancelDialog = ProgressDialog.show(PromSysOptiOneKeyInstallActivity.this,
                                    "取消中", "请稍后...", true, false);
                        }
                    }
                });
            } else {
                // An existing dialog is dismissed before it is shown again with fresh text.
                installDialog.dismiss();
            }
            installDialog.show();
            installDialog.setTitle("正在安装");
            installDialog.setIcon(R.drawable.jr_icon);
            // Shows the first entry's name, as progressHandler does for the others; a pushed entry
            // from the status 2 branch has no applicationInfo to read a label from.
            String tip = "正在安装'"
                    + pendingList.get(0).getSubtitle()
                    + "', 请稍候...";
            installDialog.setMessage(new StringBuilder().append(tip).toString());
            installDialog.setCountText(new StringBuilder().append("1").append("/")
                    .append(pendingList.size()).toString());
            // The first entry counts as already in progress; with 4 entries this shows "1/4" and
            // 25.
            installDialog.setProgress((int) (1f / pendingList.size() * 100));

        }

        @Override
        protected Void doInBackground(Void... params) {
            return runInstallLoop(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            finishInstall(result);
        }

        protected Void runInstallLoop(Void... params) {
            // The loop runs to the end but does work only while running is true, so a cancel or a
            // failed check skips the remaining entries.
            for (int i = 0; i < pendingList.size(); i++) {
                if (running) {
                    if (i != 0) {
                        // Entry 0 was already shown by onPreExecute; later indexes go through
                        // progressHandler, which updates the dialog off this background thread.
                        progressHandler.sendEmptyMessage(i);// 更新进度
                    }
                    ApkInfo info = pendingList.get(i);
                    // 开始安装
                    final String message = AppUtils.checkApkFile(info.getFilePath());
                    // A non-empty message from checkApkFile stops the batch, and the toast is
                    // posted to the handler because this runs off the main thread.
                    if (!TextUtils.isEmpty(message)) {
                        running = false;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showToast(message);
                            }
                        });
                    } else {
                        // A passing entry leaves the list and its size leaves the total; the grid
                        // itself is redrawn later in finishInstall.
                        items.remove(pendingList.get(i));
                        totalSize -= info.getFileSize();
                    }
                }
            }
            return null;
        }

        protected void finishInstall(Void result) {
            // running is cleared before the dismiss below, so the dismiss listener opens no cancel
            // dialog.
            running = false;
            removeInstalledApps();// 移出已安装的App
            updateList();
            // 清空列表
            pendingList.clear();
            if (installDialog != null) {
                installDialog.dismiss();
            }
            if (cancelDialog != null) {
                cancelDialog.dismiss();
                cancelDialog = null;
            }
        }
    }

    private void showNetworkDialog() {
        // Stored so the prompt is not shown again, here or the next time onCreate runs.
        promptNetwork = false;
        PromPrefs.getInstance(getApplicationContext()).putString(
                "prom_key_sys_opti_prompt_network", "false");
        if (promotionDialog == null) {
            promotionDialog = new PromDialog(this);
        }
        promotionDialog.show();
        promotionDialog.setTitle(getString(R.string.jr_error_title));
        promotionDialog.setMessage(getString(R.string.jr_tip_part_app_need_network));
        promotionDialog.setRightText(getString(R.string.jr_go_on_optimize));
        promotionDialog.setLeftText(getString(R.string.jr_cancel));
        promotionDialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves the downloads unstarted but still installs the entries already
                // queued.
                promotionDialog.dismiss();
                if (systemApp || ready) {
                    startInstallTask();
                } else {
                    installNext();
                }
            }
        });
        promotionDialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startInstall 会从 skippedList 中移除，所以遍历副本
                for (ApkInfo info : new ArrayList<ApkInfo>(skippedList)) {
                    startInstall(info);
                }
                promotionDialog.dismiss();
                if (systemApp || ready) {
                    startInstallTask();
                } else {
                    installNext();
                }
            }
        });
    }

    private void startInstall(ApkInfo info) {
        // 判断是否正在下载,如果当前没有在下载,则开始
        if (!PromotionManager.getInstance(getApplicationContext()).getDownloadTasks()
                .containsKey(new Item(info.getPackageInfo().packageName, info.getPackageInfo().versionCode))) {
            ApkDownloadThread t = new ApkDownloadThread(PromSysOptiOneKeyInstallActivity.this
                    .getApplicationContext(), downloadHandler, info.getPackageInfo().packageName,
                    GlobalSettings.userId, info.getPackageInfo().versionCode, info.getDownloadUrl(), info.getVerifyCode(),
                    sourceType, sourceSubType);
            t.start();

            PromotionManager.getInstance(getApplicationContext()).addDownload(t, info.getPackageInfo().packageName,
                    info.getPackageInfo().versionCode, sourceType, sourceSubType);
            skippedList.remove(info);
        }
        // The toast is shown whether or not a download was started.
        showToast(getString(R.string.jr_optimizing));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        running = false;
        // A cancelled task never reaches finishInstall, so its dialogs are closed here; running
        // is already false, so the dismiss opens no cancel dialog.
        if (installDialog != null) {
            installDialog.dismiss();
        }
        if (cancelDialog != null) {
            cancelDialog.dismiss();
        }
        // Cancelling lets the background loop be interrupted; running is already false, so the
        // loop also skips its remaining entries.
        if (installTask != null && !installTask.isCancelled()) {
            installTask.cancel(true);
            installTask = null;
        }
        // Stops a pending poll from running after the activity is gone.
        handler.removeCallbacks(retryRunnable);
        unregisterMediaReceiver();
    }

    @Override
    protected void onDataChanged() {
        // netChanged is consumed here; pushed entries are removed only when no network is left.
        if (netChanged) {
            netChanged = false;
            if (!NetworkChecker.isNetworkAvailable(getApplicationContext())) {
                removeCachedTasks();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for request 100, including a cancel or a failed install, moves on to the next
        // queued entry.
        if (requestCode == 100) {
            installNext();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
