package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PaymentServiceConnection implements ServiceConnection {
    final BankCardInputActivity owner;

    PaymentServiceConnection(BankCardInputActivity activity) {
        this.owner = activity;
    }

    /**
     * Publishes the interface under the lock and wakes the thread waiting in CallbackRegisterTask.
     */
    public final void onServiceConnected(ComponentName name, IBinder service) {
        synchronized (owner.smsServiceLock) {
            owner.smsService = SmsServiceStub.asInterface(service);
            owner.smsServiceLock.notify();
        }
    }

    /**
     * Set to null on disconnect, so users of smsService must check for null.
     */
    public final void onServiceDisconnected(ComponentName name) {
        owner.smsService = null;
    }
}
