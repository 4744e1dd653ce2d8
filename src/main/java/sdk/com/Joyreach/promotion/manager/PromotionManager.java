package sdk.com.Joyreach.promotion.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.widget.RemoteViews;

import com.google.android.imageloader.ImageLoader;

import edu.weltedor.cap.prom.bto.AdLogInfo;
import edu.weltedor.cap.prom.bto.PromAppInfo;
import edu.weltedor.cap.prom.bto.xip.GetPromItemReq;
import edu.weltedor.cap.prom.bto.xip.GetPromItemResp;
import edu.weltedor.cap.prom.bto.xip.GetPushReq;
import edu.weltedor.cap.prom.bto.xip.GetPushResp;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import sdk.com.Joyreach.R;
import sdk.com.Joyreach.download.ApkDownloadThread;
import sdk.com.Joyreach.download2.DownloadNotifier;
import sdk.com.Joyreach.net.BasicResponse;
import sdk.com.Joyreach.net.ServerAddress;
import sdk.com.Joyreach.net.Network;
import sdk.com.Joyreach.net.NetworkFactory;
import sdk.com.Joyreach.net.Response;
import sdk.com.Joyreach.net.callback.ResponseCallback;
import sdk.com.Joyreach.net.network.NetworkChecker;
import sdk.com.Joyreach.promotion.activity.PromAppDetailActivity;
import sdk.com.Joyreach.promotion.activity.PromHomeWapScreenActivity;
import sdk.com.Joyreach.promotion.model.ApkInfo;
import sdk.com.Joyreach.promotion.prefs.PromPrefs;
import sdk.com.Joyreach.promotion.service.PromService;
import sdk.com.Joyreach.promotion.widget.PromAppGridItem;
import sdk.com.Joyreach.statistics.config.StatsManager;
import sdk.com.Joyreach.statistics.database.StatsDatabase;
import sdk.com.Joyreach.statistics.upload2.StatsUploader;
import sdk.com.Joyreach.util.AppUtils;
import sdk.com.Joyreach.util.ImageLoaderHolder;
import sdk.com.Joyreach.util.Logger;
import sdk.com.Joyreach.util.PhoneInfoUtils;
import sdk.com.Joyreach.util.config.GlobalSettings;
import sdk.com.Joyreach.util.model.Item;

/**
 * 推广管理：推广数据的获取，推广事件统计，下载任务和界面微件，数字格式化。
 */
public class PromotionManager {

    private static final String TAG = "PromotionManager";

    /** 统计事件：展示、点击、停留时长 */
    private static final int ACTION_OPEN = 1;
    private static final int ACTION_COMPLETE = 2;
    private static final int ACTION_STAY = 3;

    private static final int SDK_VERSION = 1;

    /** 同时下载的最大任务数 */
    private static final int MAX_DOWNLOADS = 3;

    /** 推广数据上传间隔：20 分钟 */
    private static final long SEND_PROM_DATA_PERIOD = 1200000L;

    /**
     * Created once per process and holds only the application context.
     */
    private static PromotionManager instance;

    private Context context;
    private GetPromItemResp promItems;
    private boolean sendPromDataStarted = false;
    /**
     * The timer, push handling and download dispatch all run on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ArrayList<PromAppGridItem> widgets = new ArrayList<PromAppGridItem>();
    /**
     * Lookups by Item(packageName, version) in the download handler match these entries only if
     * Item equality ignores position and source.
     */
    private HashMap<Item, ApkDownloadThread> downloadTasks = new HashMap<Item, ApkDownloadThread>();

    private PromotionManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PromotionManager getInstance(Context context) {
        if (instance == null) {
            instance = new PromotionManager(context);
        }
        return instance;
    }

    /**
     * 定时上传推广统计数据（立即一次，之后每 20 分钟）
     */
    public void startSendPromDataTimer() {
        // The timer starts once per process. The flag is never reset, so there is no stop.
        if (sendPromDataStarted) {
            return;
        }
        sendPromDataStarted = true;
        // The first run is immediate. Each run schedules the next one 1200000 ms = 20 min later.
        mainHandler.post(sendPromDataTask);
    }

    private Runnable sendPromDataTask = new Runnable() {
        public void run() {
            StatsUploader.getInstance(context).sendAdLogInfos();
            fetchPushes();
            mainHandler.postDelayed(sendPromDataTask, SEND_PROM_DATA_PERIOD);
        }
    };

    public ServerAddress getServer() {
        return StatsManager.getInstance(context).getServer();
    }

    /**
     * 获取推广项；成功后 handler 收到 what=1（getPromItems 取结果），失败收到 what=2
     */
    public void fetchPromItems(final Network network, final Handler handler, int position, int channel, int tabId) {
        GetPromItemReq req = new GetPromItemReq();
        req.setTerminalInfo(PhoneInfoUtils.getTerminalInfo(context));
        req.setPosition(position);
        req.setChannel(channel);
        req.setTabId(tabId);
        Response request = new BasicResponse();
        // This method does not call connect, unlike fetchPushes. The caller passes a network ready
        // to send.
        try {
            request.setUuid(req.getIdentification());
            request.setData(StatsManager.getInstance(context).getEncoder().encode(req));
            network.sendRequest(request, new ResponseCallback() {
                public void onResult(Response resp) {
                    // The connection is closed on every result, before decoding.
                    network.disconnect();
                    try {
                        // Both the transport code and the response errorCode must be 0. Anything
                        // else ends in what=2.
                        if (resp.getCode() == 0) {
                            GetPromItemResp rsp = (GetPromItemResp) StatsManager.getInstance(context).getDecoder().decode(resp.getData());
                            if (rsp.getErrorCode() == 0) {
                                // Stored before the message is sent so the handler's getPromItems
                                // sees the new value.
                                promItems = rsp;
                                handler.sendEmptyMessage(1);
                                return;
                            }
                        }
                        Logger.d(TAG, "fetchPromItems failed: " + resp.getMessage());
                    } catch (Exception e) {
                        Logger.d(TAG, e.getMessage());
                    }
                    handler.sendEmptyMessage(2);
                }
            });
        } catch (Exception e) {
            network.disconnect();
            Logger.d(TAG, e.getMessage());
            handler.sendEmptyMessage(2);
        }
    }

    public GetPromItemResp getPromItems() {
        return promItems;
    }

    public ImageLoader getImageLoader() {
        return ImageLoaderHolder.getImageLoader();
    }

    public void logOpenEvent(String packageName, int iconId, int position, int source) {
        logEvent(ACTION_OPEN, packageName, 0, iconId, position, source, 0);
    }

    public void logCompleteEvent(String packageName, int iconId, int position, int source) {
        logEvent(ACTION_COMPLETE, packageName, 0, iconId, position, source, 0);
    }

    /**
     * 停留时长（毫秒），按秒记录
     */
    public void logStayTime(long duration, int position, int source) {
        // Truncates to whole seconds: 2999 ms gives 2.
        logEvent(ACTION_STAY, context.getPackageName(), 0, 0, position, source, (int) (duration / 1000));
    }

    private void logEvent(int action, String packageName, int appVer, int iconId, int position, int source, int stayTime) {
        AdLogInfo info = new AdLogInfo();
        info.setAction(action);
        info.setPackageName(packageName);
        info.setAppVer(appVer);
        info.setSdkVer(SDK_VERSION);
        info.setNum(1);
        info.setIconId(iconId);
        // Position and source are narrowed to short.
        info.setSource1((short) position);
        info.setSource2((short) source);
        info.setStayTime(stayTime);
        StatsDatabase.getInstance(context).saveLog(info);
    }

    /**
     * 点击推广项：有包名打开详情，否则打开 wap 页面
     */
    public Intent buildClickIntent(PromAppInfo appInfo) {
        Intent intent;
        // A null or empty package name opens the wap page.
        if (TextUtils.isEmpty(appInfo.getPackageName())) {
            intent = new Intent(context, PromHomeWapScreenActivity.class);
        } else {
            intent = new Intent(context, PromAppDetailActivity.class);
        }
        intent.putExtra("prom_bundle_app_info", appInfo);
        // NEW_TASK is required because the context is the application context, not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public void addWidget(PromAppGridItem widget) {
        // Each widget list change holds its lock, as the download handler does while reading.
        synchronized (widgets) {
            widgets.add(widget);
        }
    }

    public void addWidgets(ArrayList<PromAppGridItem> items) {
        synchronized (widgets) {
            widgets.addAll(items);
        }
    }

    public void removeWidget(PromAppGridItem widget) {
        synchronized (widgets) {
            widgets.remove(widget);
        }
    }

    public void release() {
        synchronized (widgets) {
            widgets.clear();
        }
    }

    public String formatDownloadNum(int num) {
        if (num >= 10000) {
            // 12345 / 10000 = 1.2345, formatted "1.2万"; 10000 gives "1万". Values under 10000 stay
            // as digits.
            return new DecimalFormat("0.#").format(num / 10000f) + "万";
        }
        return String.valueOf(num);
    }

    public String formatFileSize(int size) {
        return Formatter.formatFileSize(context, size);
    }

    /**
     * 按应用状态执行操作：1 下载，2 安装，3 启动，4 继续下载，5 暂停
     */
    public void handleAction(int status, PromAppGridItem widget, PromAppInfo appInfo, int position, int source) {
        // Other status values do nothing.
        switch (status) {
            case 1:
            case 4:
                widget.startDownload();
                break;
            case 2:
                AppUtils.installApk(context, getApkPath(appInfo.getPackageName(), appInfo.getVer()),
                        new Item(appInfo.getPackageName(), appInfo.getVer(), position, source));
                break;
            case 3:
                AppUtils.launchApp(context, appInfo.getPackageName());
                break;
            case 5:
                widget.pauseDownload();
                break;
        }
    }

    /**
     * 开始下载；返回 null 表示已开始，否则为提示信息
     */
    public String startDownload(String packageName, int version, String url, String md5, int position, int source) {
        Item key = new Item(packageName, version, position, source);
        // A task already running returns null, the same as a newly started one.
        if (downloadTasks.containsKey(key)) {
            return null;
        }
        if (!AppUtils.isAvailable()) {
            return context.getString(R.string.jr_sd_card_unmounted);
        }
        if (!NetworkChecker.isNetworkAvailable(context)) {
            return context.getString(R.string.jr_error_network);
        }
        // Checked last, after storage and network. At most 3 tasks run at once.
        if (downloadTasks.size() >= MAX_DOWNLOADS) {
            return context.getString(R.string.jr_download_over_max);
        }
        String title = packageName;
        String iconUrl = null;
        int iconId = 0;
        // The last matching saved app wins. With no match, the package name is the title and there
        // is no icon.
        for (PromAppInfo info : PromPrefs.getInstance(context).getDownloadApps()) {
            if (info.getPackageName().equals(packageName)) {
                title = info.getAppName();
                iconUrl = info.getUrl();
                iconId = info.getIconId();
            }
        }
        DownloadNotifier notifier = DownloadNotifier.getInstance(context);
        DownloadNotifier.DownloadHandler handler = new DownloadNotifier.DownloadHandler(title,
                getApkPath(packageName, version), packageName, iconUrl, notifier.nextNotifyId(),
                R.drawable.jr_default_app_icon, iconId, version, position, source, null, statsHandler);
        ApkDownloadThread thread = new ApkDownloadThread(context, handler, packageName, GlobalSettings.userId,
                version, url, md5, position, source);
        thread.start();
        // Records the task and registers the download handler under the same key.
        addDownload(thread, packageName, version, position, source);
        return null;
    }

    public void addDownload(ApkDownloadThread thread, String packageName, int version, int position, int source) {
        Item key = new Item(packageName, version, position, source);
        DownloadNotifier.getInstance(context).registerHandler(key, getDownloadHandler());
        downloadTasks.put(key, thread);
    }

    public HashMap<Item, ApkDownloadThread> getDownloadTasks() {
        return downloadTasks;
    }

    public void cancelDownload(Item key) {
        // Removed before cancelling, so a second cancel for the same key does nothing.
        ApkDownloadThread thread = downloadTasks.remove(key);
        if (thread != null) {
            thread.cancel();
        }
    }

    public void cancelDownload(PromAppGridItem widget) {
        cancelDownload(widget.getTaskKey());
    }

    /**
     * 取消下载并删除已下载的部分
     */
    public void cancelDownload(String packageName, int version) {
        // Removes the task only if Item(packageName, version) equals the stored key.
        cancelDownload(new Item(packageName, version));
        deleteApkFiles(packageName, version);
    }

    public void deleteApkFiles(String packageName, int version) {
        String apkPath = getApkPath(packageName, version);
        new File(apkPath).delete();
        // Drops the 4-character ".apk" suffix: name_r3.apk becomes name_r3.tmp.
        new File(apkPath.substring(0, apkPath.length() - 4) + ".tmp").delete();
    }

    private String getApkPath(String packageName, int version) {
        // Example: package p at version 7 gives <apk dir>/p_r7.apk.
        return DownloadNotifier.getInstance(context).getApkDirectory(packageName) + File.separator + packageName
                + "_r" + version + ".apk";
    }

    private Handler downloadHandler;

    /**
     * 下载消息分发给对应的微件：1 进度，2 失败，3 完成，4 暂停，5 取消
     */
    public Handler getDownloadHandler() {
        // Built once and shared by every registration.
        if (downloadHandler == null) {
            downloadHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    Bundle data = (Bundle) msg.obj;
                    String packageName = data.getString("download_handler_bundle_package_name");
                    int version = data.getInt("download_handler_bundle_version");
                    Item key = new Item(packageName, version);
                    // Cancel (5) drops the task and deletes its files. Failure, completion and
                    // pause (2, 3, 4) drop tracking. Progress (1) keeps it.
                    if (msg.what == 5) {
                        cancelDownload(packageName, version);
                    } else if (msg.what == 2 || msg.what == 3 || msg.what == 4) {
                        downloadTasks.remove(key);
                    }
                    // Codes above 5 change no task and are not forwarded to widgets.
                    if (msg.what > 5) {
                        return;
                    }
                    // Targets are copied under the lock and handled outside it, so a widget may
                    // add or remove widgets while handling.
                    ArrayList<PromAppGridItem> targets = new ArrayList<PromAppGridItem>();
                    synchronized (widgets) {
                        for (PromAppGridItem widget : widgets) {
                            if (widget.getTaskKey().equals(key)) {
                                targets.add(widget);
                            }
                        }
                    }
                    for (PromAppGridItem widget : targets) {
                        // Each widget gets its own Message carrying the same what and Bundle.
                        widget.handleMessage(Message.obtain(null, msg.what, msg.obj));
                    }
                }
            };
        }
        return downloadHandler;
    }

    /**
     * 下载结果统计
     */
    private Handler statsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only what=6 carries a download result to record.
            if (msg.what != 6) {
                return;
            }
            Bundle data = (Bundle) msg.obj;
            StatsUploader.getInstance(context).recordDownloadResult(
                    data.getString("download_handler_bundle_package_name"),
                    data.getInt("download_handler_bundle_version"),
                    data.getInt("download_handler_bundle_total_size"),
                    data.getInt("download_handler_bundle_offset"),
                    data.getInt("download_handler_bundle_download_size"),
                    data.getInt("download_handler_bundle_download_result"),
                    data.getInt("download_handler_bundle_user_id"),
                    data.getInt("download_handler_bundle_position"),
                    data.getInt("download_handler_bundle_source"));
        }
    };

    // ---- 系统优化、快捷方式与推送 ----

    /** 推送通知的展示位置 */
    private static final int POSITION_PUSH = 3;

    /** 推送的待安装应用（一键安装），未取到时为 null */
    private HashMap<Item, ApkInfo> pushApkMap;

    public HashMap<Item, ApkInfo> getPushApkMap() {
        return pushApkMap;
    }

    public void setPushApkMap(HashMap<Item, ApkInfo> pushApkMap) {
        this.pushApkMap = pushApkMap;
    }

    public void logCompleteEvent(String packageName, int appVer, int iconId, int position, int source) {
        logEvent(ACTION_COMPLETE, packageName, appVer, iconId, position, source, 0);
    }

    /**
     * 查找本地的安装包：应用的下载目录，再是存储卡根目录
     * 
     * @return 文件路径，找不到时为 null
     */
    public String findApkPath(String fileName, String packageName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        // The app's download directory is tried first, then the storage root.
        File file = new File(DownloadNotifier.getInstance(context).getApkDirectory(packageName), fileName);
        if (!file.exists()) {
            file = new File("/sdcard", fileName);
        }
        return file.exists() ? file.getAbsolutePath() : null;
    }

    public void removeDownloadTask(Item key) {
        downloadTasks.remove(key);
    }

    /**
     * 推送通知：点击后由 PromService（5）交给 PromPushNotifyService 处理
     */
    private void showPushNotification(PromAppInfo appInfo) {
        int notifyId = DownloadNotifier.getInstance(context).nextNotifyId();
        // Saved under notifyId so the service can find the app when the notification is clicked.
        PromPrefs.getInstance(context).savePushAppInfo(notifyId, appInfo);
        Intent intent = new Intent(context, PromService.class);
        intent.putExtra("prom_service_id", 5);
        intent.putExtra("prom_bundle_push_notification_id", notifyId);
        notifyPush(notifyId, appInfo, intent);
    }

    /**
     * 下载通知：点击后由 PromService（4）交给 PromDownloadNotifyService 下载
     */
    private void showDownloadNotification(PromAppInfo appInfo) {
        int notifyId = DownloadNotifier.getInstance(context).nextNotifyId();
        Intent intent = new Intent(context, PromService.class);
        intent.putExtra("prom_service_id", 4);
        intent.putExtra("prom_bundle_app_info", appInfo);
        notifyPush(notifyId, appInfo, intent);
    }

    private void notifyPush(int notifyId, PromAppInfo appInfo, Intent intent) {
        Notification notification = new Notification(R.drawable.jr_prom_notify_icon_1, appInfo.getAppName(),
                System.currentTimeMillis());
        notification.contentView = new RemoteViews(context.getPackageName(), R.layout.jr_prom_notify_layout);
        notification.contentView.setImageViewResource(R.id.jr_iv_notify_icon, R.drawable.jr_default_app_icon);
        notification.contentView.setTextViewText(R.id.jr_tv_notify_title, appInfo.getAppName());
        notification.contentView.setTextViewText(R.id.jr_tv_notify_msg, appInfo.getDesc());
        // The notification goes away once clicked.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Using notifyId as the request code keeps each notification's PendingIntent distinct.
        // FLAG_UPDATE_CURRENT replaces its extras.
        notification.contentIntent = PendingIntent.getService(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notifyId, notification);
    }

    public void onPushClicked(PromAppInfo appInfo) {
        logCompleteEvent(appInfo.getPackageName(), appInfo.getVer(), appInfo.getIconId(), POSITION_PUSH, 0);
    }

    /**
     * 按应用状态处理推送的应用：已安装则启动，有安装包则安装，否则下载
     */
    public void handlePushApp(PromAppInfo appInfo) {
        int status = AppUtils.getAppStatus(context, appInfo.getPackageName(), appInfo.getVer());
        // 3 means installed; 2 means the package file is present (see handleAction).
        if (status == 3) {
            AppUtils.launchApp(context, appInfo.getPackageName());
        } else if (status == 2) {
            AppUtils.installApk(context, getApkPath(appInfo.getPackageName(), appInfo.getVer()),
                    new Item(appInfo.getPackageName(), appInfo.getVer(), POSITION_PUSH, 0));
        } else {
            PromPrefs.getInstance(context).saveAppInfo(appInfo);
            // The action field is used as the download URL.
            startDownload(appInfo.getPackageName(), appInfo.getVer(), appInfo.getAction(),
                    appInfo.getFileVerifyCode(), POSITION_PUSH, 0);
        }
    }

    public void clearPushNotification(int notifyId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notifyId);
    }

    /**
     * 取推送：推送的应用发推送通知，点击即下载的应用发下载通知，推送的安装包放进一键安装的列表
     */
    private void fetchPushes() {
        // A new network per fetch, closed on both the result and the exception path. Failures are
        // only logged; the timer retries 20 min later.
        final Network network = NetworkFactory.createNetwork(0);
        network.setServer(getServer());
        GetPushReq req = new GetPushReq();
        req.setTerminalInfo(PhoneInfoUtils.getTerminalInfo(context));
        Response request = new BasicResponse();
        try {
            network.connect();
            request.setUuid(req.getIdentification());
            request.setData(StatsManager.getInstance(context).getEncoder().encode(req));
            network.sendRequest(request, new ResponseCallback() {
                public void onResult(Response resp) {
                    network.disconnect();
                    try {
                        if (resp.getCode() == 0) {
                            final GetPushResp rsp = (GetPushResp) StatsManager.getInstance(context).getDecoder().decode(resp.getData());
                            if (rsp.getErrorCode() == 0) {
                                // Posted so notifications and the pushApkMap update happen on the
                                // main thread.
                                mainHandler.post(new Runnable() {
                                    public void run() {
                                        handlePushes(rsp);
                                    }
                                });
                                return;
                            }
                        }
                        Logger.d(TAG, "fetchPushes failed: " + resp.getMessage());
                    } catch (Exception e) {
                        Logger.d(TAG, e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            network.disconnect();
            Logger.d(TAG, e.getMessage());
        }
    }

    private void handlePushes(GetPushResp rsp) {
        for (PromAppInfo info : rsp.getPushAppInfos()) {
            showPushNotification(info);
        }
        for (PromAppInfo info : rsp.getDownloadAppInfos()) {
            showDownloadNotification(info);
        }
        // 推送的安装包没有本地文件（applicationInfo 为 null），filePath 为下载后的路径
        HashMap<Item, ApkInfo> map = new HashMap<Item, ApkInfo>();
        for (PromAppInfo info : rsp.getApkAppInfos()) {
            PackageInfo packageInfo = new PackageInfo();
            packageInfo.packageName = info.getPackageName();
            packageInfo.versionCode = info.getVer();
            packageInfo.versionName = info.getVersionName();
            ApkInfo apk = new ApkInfo();
            apk.setPackageInfo(packageInfo);
            apk.setFileSize(info.getFileSize());
            apk.setSubtitle(info.getAppName());
            apk.setFilePath(getApkPath(info.getPackageName(), info.getVer()));
            apk.setAppName(info.getAppName());
            apk.setIconUrl(info.getUrl());
            apk.setDownloadUrl(info.getAction());
            apk.setVerifyCode(info.getFileVerifyCode());
            map.put(new Item(info.getPackageName(), info.getVer()), apk);
        }
        // Replaced as a whole on each successful fetch; earlier entries are dropped.
        pushApkMap = map;
    }
}
