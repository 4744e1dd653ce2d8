/*
 * Android service that runs background statistics tasks chosen by the "stats_service_id" extra: 1
 * is the sale task, and 2 to 4 are other upload tasks. Each running task sits in the slot of tasks
 * indexed by its id. A second start for an id whose slot is filled does nothing. When a task posts
 * what=3 with its id in arg1, its slot is cleared, and the service stops itself once every slot is
 * empty.
 */
package sdk.com.Joyreach.statistics.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import sdk.com.Joyreach.result.ResultHandler;
import sdk.com.Joyreach.statistics.sale.task.SaleStatsTask;
import sdk.com.Joyreach.statistics.upload.CheckAppStatsService;
import sdk.com.Joyreach.statistics.upload.SubmitAppStatsService;
import sdk.com.Joyreach.statistics.upload3.StatsShareSubmitService;
import sdk.com.Joyreach.util.Logger;

public class StatsService extends Service {

    private int serviceId;

    /**
     * Five slots so ids 1 to 4 index directly; slot 0 is never filled.
     */
    private ResultHandler[] tasks = new ResultHandler[5];

    private Handler taskHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.debug("NorroroStatsService", "mHandler msg.what=" + msg.what);
            Logger.debug("NorroroStatsService", "mHandler msg.arg1=" + msg.arg1);

            switch (msg.what) {
            // a task reports that it has finished
            case 3:
                // arg1 must be the finishing task's id, because that is the slot that gets
                // cleared.
                tasks[msg.arg1] = null;

                if (allTasksDone())
                    stopSelf();
                break;
            }
        }
    };


    /**
     * Returns true only when every slot, including the unused slot 0, is null.
     */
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
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Logger.info("NorroroStatsService", "onDestroy" + " isRunning=" + "");
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info("NorroroStatsService", "onStartCommand");
        Logger.verbose("NorroroStatsService", "intent=" + intent);

        // A null intent, for example when the system restarts the service, starts no task.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        Logger.verbose("NorroroStatsService", "intent.getExtras()=" + intent.getExtras());

        // A missing extra gives id 0, which creates no task.
        serviceId = intent.getExtras().getInt("stats_service_id", 0);

        if (tasks[serviceId] == null) {
            switch (serviceId) {
            case 1:
                tasks[serviceId] = new SaleStatsTask(this, taskHandler);
                break;
            case 2:
                tasks[serviceId] = new CheckAppStatsService(this, taskHandler);
                break;
            case 3:
                tasks[serviceId] = new SubmitAppStatsService(this, taskHandler);
                break;
            case 4:
                tasks[serviceId] = new StatsShareSubmitService(this, taskHandler);
                break;
            }

            // This check skips id 0, whose slot stays null because no case matched.
            if (serviceId > 0 && serviceId <= 4) {
                tasks[serviceId].handleResult(intent, flags, startId);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

}
