/*
 * Handles a tap on a promotion push notification. The notification id from the intent selects the
 * PromAppInfo stored for it; PromotionManager records the click and then handles the app, and only
 * after that is the stored entry removed. The notification is cleared for any id other than -1,
 * even when no info was stored for it. A fixed what/arg1 message then goes synchronously through
 * the caller's Handler, whatever the intent held.
 */
package sdk.com.Joyreach.promotion.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import edu.weltedor.cap.prom.bto.PromAppInfo;

import sdk.com.Joyreach.promotion.manager.PromotionManager;
import sdk.com.Joyreach.promotion.prefs.PromPrefs;
import sdk.com.Joyreach.result.ResultHandler;
import sdk.com.Joyreach.util.Logger;

/**
 * 
 * <b>Class description</b><br>
 * 推送通知Service
 * <p>
 * 
 */
public class PromPushNotifyService implements ResultHandler {

    private Context context;

    private Handler handler;

    public PromPushNotifyService() {
    }

    public PromPushNotifyService(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public int handleResult(Intent intent, int flags, int startId) {
        Logger.d("PromShowPushNotifyService", "onStartCommand intent=" + intent);

        if (intent != null) {
            // -1 is the default when the extra is absent, so a missing id skips every lookup and
            // clearing step.
            int notificationId = intent.getIntExtra("prom_bundle_push_notification_id", -1);
            if (notificationId != -1) {
                PromAppInfo appInfo = PromPrefs.getInstance(context).getPushAppInfo(notificationId);
                if (appInfo != null) {
                    PromotionManager.getInstance(context).onPushClicked(appInfo);
                    PromotionManager.getInstance(context).handlePushApp(appInfo);

                    // Removed only after handling, so the stored info still exists while
                    // onPushClicked and handlePushApp run.
                    PromPrefs.getInstance(context).removePushAppInfo(notificationId);
                }
                PromotionManager.getInstance(context).clearPushNotification(notificationId);
            }
        }

        dispatchPushResult();

        return 0;
    }

    /**
     * onFinish is an empty hook that runs before the message; dispatchMessage calls the handler at
     * once on this thread rather than posting it.
     */
    public void dispatchPushResult() {
        Message m = new Message();
        m.what = 3;
        m.arg1 = 5;
        onFinish();
        handler.dispatchMessage(m);
    }

    public void onFinish() {
    }
}
