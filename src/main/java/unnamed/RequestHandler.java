package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handles one queued request on the worker thread and shuts the service down after the last one.
 */
final class RequestHandler extends Handler {
    final NetRequestService service;

    public RequestHandler(NetRequestService aNetRequestService, Looper srv) {
        super(srv);
        service = aNetRequestService;
    }

    @Override
    public final void handleMessage(Message message) {
        service.handleRequest((Intent) message.obj);
        // Under the service's lock, as startRequest counts, so a request queued meanwhile either
        // keeps this thread or finds it shut down and starts a new one.
        synchronized (service) {
            service.pendingCount = service.pendingCount - 1;
            if (service.pendingCount == 0)
                service.shutdown();
        }
    }
}
