/*
 * ServiceConnection that hands the bound control service to the remote service and wakes a waiting
 * thread. On connect it converts the binder through PayCtrlServiceStub.asInterface, stores it
 * under the service's lock and notifies that lock, which PayStartRunnable waits on while no
 * control service is set. On disconnect it clears the stored reference.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mellario.pay.common.service.IPayCtrlService;
import com.mellario.pay.services.SkyPayRemoteService;

//服务的连接
  public final class PayServiceConnection implements ServiceConnection {
        public PayServiceConnection(SkyPayRemoteService skyPayRemoteService) {
            this.service = skyPayRemoteService;
        }

        final SkyPayRemoteService service;

        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (SkyPayRemoteService.getLock(this.service)) {
                SkyPayRemoteService.setPayCtrlService(this.service,PayCtrlServiceStub.asInterface(service));
                SkyPayRemoteService.getLock(this.service).notify();
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
        	SkyPayRemoteService.setPayCtrlService(this.service,(IPayCtrlService)null);
        }
    }
