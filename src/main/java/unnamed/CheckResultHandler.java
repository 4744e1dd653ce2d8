/*
 * Drives the retry loop of CheckResultBackgroundService on the looper it is given. Each message
 * takes the last intent in the service's pending list and tries it through tryHandle, removing it
 * only when that succeeds. The service stops once the list is empty; otherwise the handler asks
 * for another message in 30000 ms.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mellario.pay.third.service.CheckResultBackgroundService;

import java.util.ArrayList;

public final class CheckResultHandler extends Handler {
    final CheckResultBackgroundService service;

    public CheckResultHandler(CheckResultBackgroundService queryResultSrv, Looper looper) {
        super(looper);
        service = queryResultSrv;
    }

    // Handles the most recent pending intent; retries after 30 seconds while intents remain
    @Override
    public final void handleMessage(Message message) {
        if (CheckResultBackgroundService.getPendingIntents(service).isEmpty()) {
            service.stopSelf();
        } else {
            int size = CheckResultBackgroundService.getPendingIntents(service).size();
            Intent intent = (Intent) CheckResultBackgroundService.getPendingIntents(service).get(size - 1);
            // On failure the same intent stays last and is tried again next round, so earlier
            // intents wait behind it.
            if (CheckResultBackgroundService.tryHandle(service, intent)) {
                CheckResultBackgroundService.getPendingIntents(service).size();
                ArrayList pendingIntents = CheckResultBackgroundService.getPendingIntents(service);
                size--;
                pendingIntents.remove(size);
                if (CheckResultBackgroundService.getPendingIntents(service).isEmpty()) {
                    service.stopSelf();
                    return;
                }
            }
            // Also reached after a success that leaves intents behind, so the next intent waits 30
            // seconds as well.
            service.scheduleNext(30000L);
        }
    }
}
