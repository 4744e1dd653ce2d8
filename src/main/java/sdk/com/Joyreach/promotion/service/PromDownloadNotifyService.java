/*
 * Starts a promotion download from the serialized PromAppInfo carried by an intent. When the
 * package name is a single plain path component, it saves the info and builds the apk path in the
 * notifier's directory. It then starts an ApkDownloadThread, which reports back through
 * downloadHandler, and registers that thread with PromotionManager. Whether or not a download
 * starts, it then delivers a fixed what/arg1 message through the caller's Handler. Messages with
 * what 6 that reach downloadHandler are forwarded to StatsUploader. Only the two-argument
 * constructor sets context and handler, and handleResult uses both.
 */
package sdk.com.Joyreach.promotion.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import edu.weltedor.cap.prom.bto.PromAppInfo;

import java.io.File;

import sdk.com.Joyreach.R;
import sdk.com.Joyreach.download2.DownloadNotifier;
import sdk.com.Joyreach.download.ApkDownloadThread;
import sdk.com.Joyreach.promotion.manager.PromotionManager;
import sdk.com.Joyreach.promotion.prefs.PromPrefs;
import sdk.com.Joyreach.result.ResultHandler;
import sdk.com.Joyreach.statistics.upload2.StatsUploader;
import sdk.com.Joyreach.util.Logger;
import sdk.com.Joyreach.util.config.GlobalSettings;

/**
 * 
 * <b>Class description</b><br>
 * 下载通知服务
 * <p>
 * 
 */
public class PromDownloadNotifyService implements ResultHandler {
    private Context context;

    /**
     * Kept across calls: a call whose intent is null leaves the previous value here, so that
     * earlier app is acted on again.
     */
    private PromAppInfo appInfo;

    private Handler handler;

    public PromDownloadNotifyService() {
    }

    public PromDownloadNotifyService(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public int handleResult(Intent intent, int flags, int startId) {

        Logger.d("PromShowDownloadNotifyService", "onStartCommand intent=" + intent);

        if (intent != null) {
            appInfo = (PromAppInfo) intent.getSerializableExtra("prom_bundle_app_info");
        }
        Logger.d("PromShowDownloadNotifyService", "appInfo = " + appInfo);

        // The package name becomes both a directory key and part of the apk file name, so names
        // like "../x" or "a/b" are rejected while "com.a.b" passes.
        if (appInfo != null && isPlainFileName(appInfo.getPackageName())) {
            PromPrefs.getInstance(context).saveAppInfo(appInfo);

            // 下载工作目录，即apk文件所保存的位置
            String workDirectory = DownloadNotifier.getInstance(context).getApkDirectory(appInfo.getPackageName());
            // 下载apk文件的路径
            String saveFileName = new StringBuilder(String.valueOf(workDirectory)).append("/").append(appInfo.getPackageName()).append(
                    "_r").append(appInfo.getVer()).append(".apk").toString();
            // 获取通知编号
            int notificationId = DownloadNotifier.getInstance(context).nextNotifyId();
            // 执行下载线程
            ApkDownloadThread downloadThread = new ApkDownloadThread(context, new DownloadNotifier.DownloadHandler(appInfo.getAppName(),
                    saveFileName, appInfo.getPackageName(), appInfo.getUrl(), notificationId,
                    R.drawable.jr_default_app_icon, appInfo.getIconId(), appInfo.getVer(),
                    3, 0, null, downloadHandler),
                    appInfo.getPackageName(), GlobalSettings.userId, appInfo.getVer(), appInfo.getAction(),
                    appInfo.getFileVerifyCode(), 3, 0);

            // The thread writes to workDirectory/package_rVersion.apk, for example
            // D/com.a.b_r12.apk for package com.a.b at version 12 in directory D.
            downloadThread.start();

            // 将下载线程的引用保存到manager
            PromotionManager.getInstance(context).addDownload(downloadThread, appInfo.getPackageName(), appInfo.getVer(),
                    3, 0);
        }

        // Runs on every call, including a null intent, a missing app info or a rejected package
        // name.
        dispatchDownloadResult();

        return 0;
    }

    /**
     * True only for non-null, non-empty names that are not "." or ".." and contain neither '/' nor
     * the platform separator, so the name cannot leave the work directory.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && name.length() > 0 && !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0;
    }

    public void onPrepare() {
    }

    /**
     * dispatchMessage calls the handler straight away on the current thread instead of queueing,
     * so the handler's work finishes before handleResult returns; onPrepare is an empty hook that
     * runs first.
     */
    public void dispatchDownloadResult() {
        Message m = new Message();
        m.what = 3;
        m.arg1 = 4;
        onPrepare();
        handler.dispatchMessage(m);
    }

    /**
     * Handed to every DownloadHandler this class creates. It reads msg.obj as a Bundle holding
     * package name and version before checking what, so every message sent here needs that Bundle.
     */
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = (Bundle) msg.obj;
            String packageName = data.getString("download_handler_bundle_package_name");
            int version = data.getInt("download_handler_bundle_version");

            switch (msg.what) {
            // 下载结果统计
            case 6:
                // Each bundle field is passed through unchanged, in the order recordDownloadResult
                // takes them.
                StatsUploader.getInstance(context).recordDownloadResult(
                        packageName,
                        version,
                        data.getInt("download_handler_bundle_total_size"),
                        data.getInt("download_handler_bundle_offset"),
                        data.getInt("download_handler_bundle_download_size"),
                        data.getInt("download_handler_bundle_download_result"),
                        data.getInt("download_handler_bundle_user_id"),
                        data.getInt("download_handler_bundle_position"),
                        data.getInt("download_handler_bundle_source"));
                break;
            }
        }
    };
}
