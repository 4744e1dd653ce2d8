package sdk.com.Joyreach.promotion.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import sdk.com.Joyreach.result.ResultHandler;
import sdk.com.Joyreach.util.Logger;

/**
 * Hosts the promotion tasks, keyed by the intent extra prom_service_id: 4 is the download
 * notification, 5 the push notification. The service stops itself once every started task has
 * reported completion (what=3, arg1=its id).
 */
public class PromService extends Service {

    /**
     * Indexed by service id, so length 6 fits ids 4 and 5. Slots 0 to 3 always stay null.
     */
    private ResultHandler[] tasks = new ResultHandler[6];

    /**
     * Created on the main thread, so messages run there and tasks is touched only from the main
     * thread, as in onStartCommand.
     */
    private Handler taskHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.debug("PromService", "mHandler msg.what=" + msg.what + " msg.arg1=" + msg.arg1);

            switch (msg.what) {
            // a task reports that it has finished
            case 3:
                // arg1 must be the finishing task's id, between 0 and 5, or the array index
                // throws.
                tasks[msg.arg1] = null;

                if (allTasksDone())
                    stopSelf();
                break;
            }
        }
    };

    private boolean allTasksDone() {
        for (ResultHandler task : tasks) {
            if (task != null)
                return false;
        }

        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.verbose("PromService", "intent=" + intent);

        if (intent == null) {
            // A null intent means a system restart, and no task is started.
            return super.onStartCommand(intent, flags, startId);
        }

        int serviceId = intent.getIntExtra("prom_service_id", 0);

        // A repeat start for a running id is ignored, so each id has at most one task. Missing or
        // other ids, such as the default 0, do nothing.
        if ((serviceId == 4 || serviceId == 5) && tasks[serviceId] == null) {
            if (serviceId == 4) {
                tasks[serviceId] = new PromDownloadNotifyService(this, taskHandler);
            } else {
                tasks[serviceId] = new PromPushNotifyService(this, taskHandler);
            }
            tasks[serviceId].handleResult(intent, flags, startId);
        }

        return super.onStartCommand(intent, flags, startId);
    }

}
