/*
 * Callback given to the control service: pay results pass straight to the remote service's
 * sendPayResult, while UI info first sets pay state 1, so later UI clicks and closes are forwarded
 * to the control service, and then goes to sendUiInfo.
 */
package unnamed;

import android.os.RemoteException;

import com.mellario.pay.services.SkyPayRemoteService;

public final class ServiceCallbackAdapter extends PayCtrlServiceCallbackStub {
        final SkyPayRemoteService service;

        public ServiceCallbackAdapter(SkyPayRemoteService service) {
            super();
            this.service = service;
        }

        @Override
        public final void retPayResult(String payInfo, boolean isDestroyCb) throws RemoteException {
        	SkyPayRemoteService.sendPayResult(service,payInfo, isDestroyCb);
        }

        @Override
        public final void retUIInfo(String content, String hint, String btn) throws RemoteException {
        	SkyPayRemoteService.setPayState(service, 1);
        	SkyPayRemoteService.sendUiInfo(service,content, hint, btn);
        }

    }
