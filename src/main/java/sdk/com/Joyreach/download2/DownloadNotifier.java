package sdk.com.Joyreach.download2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Random;
import java.util.Set;

import sdk.com.Joyreach.R;
import sdk.com.Joyreach.util.AppUtils;
import sdk.com.Joyreach.util.FileIo;
import sdk.com.Joyreach.util.PhoneInfoUtils;
import sdk.com.Joyreach.util.model.Item;

/**
 * 下载通知控制
 */
public class DownloadNotifier {

	private DownloadNotifier() {

	}

	private byte[] lock = new byte[0];

	public int nextNotifyId() {
		synchronized (lock) {
			if (idCounter == Long.MAX_VALUE) {
				idCounter = IdCounterInitVal;
			} else {
				idCounter++;
			}
			return idCounter;
		}
	}

	private static DownloadNotifier instance = null;
	private static Context context = null;

	public static DownloadNotifier getInstance(Context ctx) {
		context = ctx;
		if (instance == null) {
			instance = new DownloadNotifier();
		}
		return instance;
	}

	private static HashMap<Item, Integer> notifyIdsByKey = new HashMap<Item, Integer>();
	private static HashMap<Item, Handler> handlersByKey = new HashMap<Item, Handler>();

	public static class DownloadHandler extends Handler {

		private String title;
		private String apkPath;
		private String packageName;
		private String imageUrl;
		private int notifyId;
		private int iconRes;
		private int iconId;
		private Intent clickIntent;
		private Handler nextHandler;
		private boolean started = true;
		private int version, position, source;
		private int progress;

		public DownloadHandler(String title, String apkPath, String packageName,
				String imageUrl, int notifyId, int iconRes, int iconId,
				int version, int position, int source, Intent clickIntent,
				Handler nextHandler) {
			this.title = title;
			this.apkPath = apkPath;
			this.packageName = packageName;
			this.imageUrl = imageUrl;
			this.notifyId = notifyId;
			this.iconRes = iconRes;
			this.iconId = iconId;
			this.version = version;
			this.position = position;
			this.source = source;
			this.clickIntent = clickIntent;
			this.nextHandler = nextHandler;
		}

		@Override
		public void handleMessage(Message msg) {
			boolean notForwarded = true;
			if (handlersByKey.containsKey(new Item(packageName, version))) {
				Message forwarded = DownloadHandler.this
						.obtainMessage(msg.what, msg.obj);
				Handler uiHandler = handlersByKey.get(new Item(packageName, version));
				uiHandler.sendMessage(forwarded);
				notForwarded = false;
			}

			switch (msg.what) {
			case 1: {
				Bundle b = (Bundle) msg.obj;
				String notifyTitle = "";
				if (started) {
					notifyIdsByKey.put(new Item(packageName, version, position,
							source), notifyId);
					notifyTitle = title
							+ context.getString(R.string.jr_optimizing);
					started = false;
					getInstance(context).showNotification(notifyId, notifyTitle,
							title, null, iconRes, iconId, progress, null,
							imageUrl, clickIntent, false);
				}
				int curProgress = (int) b
						.getFloat("download_handler_bundle_progress");
				if (curProgress <= progress || curProgress == 100) {
					break;
				}
				progress = curProgress;
				getInstance(context).showNotification(notifyId, notifyTitle, title,
						null, iconRes, iconId, progress, null, imageUrl,
						clickIntent, false);
				break;
			}
			case 2: {
				handlersByKey.remove(new Item(packageName, version));
				notifyIdsByKey.remove(new Item(packageName, version));
				started = true;
				getInstance(context).showNotification(notifyId, null, null, null,
						iconRes, iconId, -1, null, imageUrl, null, false);
				break;
			}
			case 3: {
				handlersByKey.remove(new Item(packageName, version));
				notifyIdsByKey.remove(new Item(packageName, version));
				started = true;

				if (AppUtils.getTopActivityName(context).toLowerCase().endsWith("launcher")) {
					getInstance(context).showNotification(notifyId, null, null,
							null, iconRes, iconId, -1, null, imageUrl, null,
							false);
					AppUtils.installApk(context, apkPath, new Item(packageName,
							version, position, source));
					break;
				}

				String notifyTitle = title
						+ context.getString(R.string.jr_download_finish);
				String notifyMsg = context
						.getString(R.string.jr_download_finish);
				getInstance(context).showNotification(notifyId, notifyTitle, title,
						notifyMsg, iconRes, iconId, 100, apkPath, imageUrl, null,
						true);
				break;
			}
			case 4: {
				started = true;
				handlersByKey.remove(new Item(packageName, version));
				notifyIdsByKey.remove(new Item(packageName, version));
				getInstance(context).showNotification(notifyId, null, null, null,
						iconRes, iconId, -1, null, imageUrl, null, false);
				break;
			}
			case 6: {
				Message forwarded = DownloadHandler.this
						.obtainMessage(msg.what, msg.obj);
				if (notForwarded && nextHandler != null) {
					nextHandler.sendMessage(forwarded);
				}
				break;
			}
			default:
				break;
			}
		}
	}

	private static final int IdCounterInitVal = 90000;

	private int idCounter = IdCounterInitVal;
	private HashMap<Integer, Notification> notifications = new HashMap<Integer, Notification>();

	public void showNotification(int notifyId, String ticker, String title,
			String message, int iconRes, int iconId, int progress, String savePath,
			String imgUrl, Intent i, boolean sound) {

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = null;
		PendingIntent pendingIntent = null;
		// a negative progress removes the notification
		if (progress < 0) {
			notificationManager.cancel(notifyId);
			notifications.remove(notifyId);
		} else {
			notification = notifications.get(notifyId);
			if (notification == null) {
				final int[] notifyIcons = { R.drawable.jr_prom_notify_icon_1,
						R.drawable.jr_prom_notify_icon_2,
						R.drawable.jr_prom_notify_icon_3 };
				Random rand = new Random();

				notification = new Notification(
						notifyIcons[rand.nextInt(notifyIcons.length)], ticker,
						System.currentTimeMillis());
				notification.contentView = new RemoteViews(context
						.getPackageName(), R.layout.jr_download_notify_layout);
				notification.contentView.setTextViewText(
						R.id.jr_tv_notify_title, title);

				notification.flags |= Notification.FLAG_ONGOING_EVENT;

				Bitmap bitmap = null;
				if (!TextUtils.isEmpty(imgUrl)) {
					File dirFile = new File(
							"/sdcard/.com.android.app/prom/ads");

					if (!dirFile.exists()) {
						dirFile.mkdirs();
					}
					File imageFile = new File(dirFile, iconId + "");
					bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
					if (bitmap == null) {
						try {
							URL url = new URL(imgUrl);
							InputStream is = url.openStream();
							OutputStream os = new FileOutputStream(imageFile);
							FileIo.copy(is, os);
							bitmap = BitmapFactory.decodeFile(imageFile
									.getAbsolutePath());
						} catch (Exception e) {
							e.printStackTrace();
							bitmap = null;
						}
					}
				}
				if (bitmap == null) {
					notification.contentView.setImageViewResource(
							R.id.jr_iv_notify_icon, iconRes);
				} else {
					notification.contentView.setImageViewBitmap(
							R.id.jr_iv_notify_icon, bitmap);
				}
				notifications.put(notifyId, notification);

			}

			if (sound) {
				notification.defaults |= Notification.DEFAULT_ALL;
			} else {
				notification.defaults = 0;
			}
			notification.contentView.setProgressBar(R.id.jr_pb_download, 100,
					progress, false);
			if (i == null) {
				i = new Intent();
			}

			if (progress > 0 && progress < 100 || TextUtils.isEmpty(savePath)) {
				pendingIntent = PendingIntent.getActivity(context, notifyId, i, 0);
			} else {
				notification.flags = Notification.FLAG_AUTO_CANCEL
						| Notification.FLAG_ONLY_ALERT_ONCE;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(savePath)),
						"application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				pendingIntent = PendingIntent.getActivity(context, notifyId,
						intent, 0);
				notification.contentIntent = pendingIntent;
				notification.contentView.setViewVisibility(
						R.id.jr_rl_download_notify_pb, View.GONE);
				notification.contentView.setViewVisibility(
						R.id.jr_tv_notify_msg, View.VISIBLE);
				notification.contentView.setTextViewText(R.id.jr_tv_notify_msg,
						message);
			}
			notification.contentIntent = pendingIntent;
			notificationManager.notify(notifyId, notification);
		}
	}

	public String getApkDirectory(String packageName) {
		return "/sdcard/.com.android.app/" + packageName + "/"
				+ PhoneInfoUtils.getChannelId(context) + "/apks";
	}

	public void registerHandler(Item key, Handler handler) {
		handlersByKey.put(key, handler);
	}

	public void cancelUnused() {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Set<Integer> nowNotifyIds = notifications.keySet();
		for (Integer notifyId : nowNotifyIds) {
			if (!notifyIdsByKey.containsValue(notifyId)) {
				notificationManager.cancel(notifyId);
			}
		}
	}

	public void cancelAll() {
		cancelUnused();
	}

}
