/*
 * Handler that, for messages whose what is 1000, passes the message object as the result string to
 * the remote service's sendPayResult, with true as the last argument; other messages only reach
 * the base Handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.mellario.pay.services.SkyPayRemoteService;

public final class PayResultHandler extends Handler {
        final SkyPayRemoteService service;

        private PayResultHandler(SkyPayRemoteService skyPayRemoteService) {
            this.service = skyPayRemoteService;
        }

        public PayResultHandler(SkyPayRemoteService skyPayRemoteService, byte b) {
            this(skyPayRemoteService);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1000) {
                try {
                    // A RemoteException from sending is printed and swallowed, so handleMessage
                    // never throws it.
                    SkyPayRemoteService.sendPayResult(this.service,(String) msg.obj, true);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }
