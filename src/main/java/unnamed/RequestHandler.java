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
        // The count is read and written on different threads without a lock, so an increment and
        // this decrement can interleave.
        service.pendingCount = service.pendingCount - 1;
        if (service.pendingCount == 0)
            service.shutdown();
    }
}
