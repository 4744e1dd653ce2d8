/*
 * Runnable that waits, if no control service is connected yet, on the lock that
 * PayServiceConnection notifies after storing it, then registers the control callback with it and
 * starts the pay with the stored order info. Any exception, including an interrupted wait or a
 * control service gone after the wait, makes it send the fixed result msg_code=101&error_code=300.
 */
package unnamed;

import com.mellario.pay.services.SkyPayRemoteService;

  public final class PayStartRunnable implements Runnable {
        public PayStartRunnable(SkyPayRemoteService skyPayRemoteService) {
            this.service = skyPayRemoteService;
        }

        final SkyPayRemoteService service;

        @Override
        public final void run() {
            try {
                synchronized (SkyPayRemoteService.getLock(this.service)) {
                    if (SkyPayRemoteService.getPayCtrlService(this.service) == null) {
                        SkyPayRemoteService.getLock(this.service).wait();
                    }
                }
                SkyPayRemoteService.getPayCtrlService(this.service).registerCallback(SkyPayRemoteService.getCtrlCallback(this.service));
                SkyPayRemoteService.getPayCtrlService(this.service).startPay(SkyPayRemoteService.getOrderInfo(this.service));
            } catch (Exception e) {
                // The pay did not start: the UI gets the result it gets when the control service is gone.
                try {
                    SkyPayRemoteService.sendPayResult(this.service, "msg_code=101&error_code=300", true);
                } catch (Exception e1) {
                }
            }
        }
    }
