/*
 * Acts as a screen with no visible content for one promoted app, fed by an Intent carrying its
 * package, version, name, URLs, md5 and file name. onCreate picks one action: launch the app when
 * its status is 3, install an APK already on disk, or start a background download unless one is
 * already tracked for the same package and version; then it finishes in every case. messageHandler
 * receives messages from that download: what 6 records the result with StatsUploader, and what 2
 * or 3 removes the task from PromotionManager.
 */
package sdk.com.Joyreach.promotion.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.Toast;

import java.io.File;

import sdk.com.Joyreach.R;
import sdk.com.Joyreach.download2.DownloadNotifier;
import sdk.com.Joyreach.download.ApkDownloadThread;
import sdk.com.Joyreach.promotion.manager.PromotionManager;
import sdk.com.Joyreach.statistics.upload2.StatsUploader;
import sdk.com.Joyreach.util.AppUtils;
import sdk.com.Joyreach.util.config.GlobalSettings;
import sdk.com.Joyreach.util.model.Item;

public class PromCommonShortcutActivity extends Activity{
	
	/**
	 * Created with the activity, so it runs on the main thread; each message must carry a Bundle
	 * in obj.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle data = (Bundle) msg.obj;

			String packageName = data.getString("download_handler_bundle_package_name");
			int versionCode = data.getInt("download_handler_bundle_version");

			if (msg.what == 6) {
				StatsUploader.getInstance(getApplicationContext()).recordDownloadResult(
						packageName, 
						versionCode,
						data.getInt("download_handler_bundle_total_size"), 
						data.getInt("download_handler_bundle_offset"),
						data.getInt("download_handler_bundle_download_size"), 
						data.getInt("download_handler_bundle_download_result"),
						data.getInt("download_handler_bundle_user_id"),
						data.getInt("download_handler_bundle_position"),
						data.getInt("download_handler_bundle_source"));
			}else if (msg.what == 3 || msg.what == 2) {
				// Uses the same package-and-version Item key that onCreate checks with containsKey
				// and registers the handler under.
				PromotionManager.getInstance(getApplicationContext()).removeDownloadTask(new Item(packageName, versionCode));
				
			}
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate, since window features must be requested before any content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		String packageName = null;
		int versionCode = 0;
		if (intent != null) {
			packageName = intent.getStringExtra("prom_bundle_package_name");
			versionCode = intent.getIntExtra("prom_bundle_version_code", 0);
			int iconId = intent.getIntExtra("prom_bundle_icon_id", 0);
			String appName = intent.getStringExtra("prom_bundle_app_name");
			String downloadUrl = intent.getStringExtra("prom_bundle_download_url");
			String iconUrl = intent.getStringExtra("prom_bundle_icon_url");
			String md5 = intent.getStringExtra("prom_bundle_md5");
			String fileName = intent.getStringExtra("prom_bundle_file_name");
			
			if (null != packageName) {
				int downloadStatus = AppUtils.getAppStatus(getApplicationContext(), packageName, versionCode);
				if (downloadStatus == 3) {
					AppUtils.launchApp(getApplicationContext(), packageName);
				}else {
					// Looks first for the standard file name, e.g. package com.demo.app at version
					// 12 becomes <apk dir>/com.demo.app_r12.apk.
					String filePath = DownloadNotifier.getInstance(getApplicationContext()).getApkDirectory(packageName) + "/" + packageName + "_r" + versionCode + ".apk";
					if (!new File(filePath).exists()) {
						filePath = null;
					}
					
					if (filePath == null) {
						// Falls back to the manager's search by file name and package when the
						// standard file is absent.
						filePath = PromotionManager.getInstance(getApplicationContext()).findApkPath(fileName, packageName);
					}
					
					if (null != filePath) {
						// Installs silently when the INSTALL_PACKAGES permission is granted,
						// otherwise hands the APK to installApk.
						if (checkCallingOrSelfPermission(Manifest.permission.INSTALL_PACKAGES) == PackageManager.PERMISSION_GRANTED) {
							AppUtils.installSilently(filePath, new Item(packageName, versionCode, 9, 3));
						}else {
							AppUtils.installApk(getApplicationContext(), filePath, new Item(packageName, versionCode, 9, 3));
						}
					}else {
						int notificationId = DownloadNotifier.getInstance(getApplicationContext()).nextNotifyId();
						// The standard path is rebuilt as the download target, since filePath is
						// null on this branch.
						filePath = DownloadNotifier.getInstance(getApplicationContext()).getApkDirectory(packageName) + "/" + packageName + "_r" + versionCode + ".apk";
						// A second tap while the same package and version is already downloading
						// only shows a toast instead of starting a duplicate download.
						if (!PromotionManager.getInstance(getApplicationContext()).getDownloadTasks().containsKey(new Item(packageName, versionCode))) {
							DownloadNotifier.DownloadHandler handler = new DownloadNotifier.DownloadHandler(appName, filePath, packageName, iconUrl, notificationId, R.drawable.jr_default_app_icon, iconId, versionCode, 9, 3, null, messageHandler);
							DownloadNotifier.getInstance(getApplicationContext()).registerHandler(new Item(packageName, versionCode), messageHandler);
							ApkDownloadThread downloadThread = new ApkDownloadThread(getApplicationContext(), handler, packageName, GlobalSettings.userId, versionCode, downloadUrl, md5, 9, 3);
							downloadThread.start();
							PromotionManager.getInstance(getApplicationContext()).addDownload(downloadThread, packageName, versionCode, 9, 3);
							Toast.makeText(getApplicationContext(), R.string.jr_optimize_to_background, Toast.LENGTH_LONG).show();
						}else {
							Toast.makeText(getApplicationContext(), R.string.jr_optimizing, Toast.LENGTH_SHORT).show();
						}
						
					}
				}
			}
		}
		// Finishes whether or not the Intent or package name was present.
		finish();
	}

}
