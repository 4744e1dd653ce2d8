/*
 * Tracks the binding to the remote pay service for the pay activity. On connect it stores the
 * service interface under the activity's binder lock and wakes one waiting thread. On disconnect
 * it clears the interface and, if the status is 11, reports a fixed result through the activity's
 * callback.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.mellario.pay.sdk.ISkyPayRemoteService;
import com.mellario.pay.sdk.SkyPayActivity;
import com.mellario.pay.sdk.SkyPayLogger;

public final class SkyPayServiceConnection implements ServiceConnection {
	final SkyPayActivity activity;

	private SkyPayServiceConnection(SkyPayActivity activity) {
		this.activity = activity;
	}

	public SkyPayServiceConnection(SkyPayActivity activity, byte unused) {
		this(activity);
	}

	@Override
	public final void onServiceConnected(ComponentName cn, IBinder service) {
		SkyPayLogger.info("[SkyPayActivity]onServiceConnected SkyPayRemoteService");
		// The service is set and notify is called in the same synchronized block, so a thread
		// waiting on the lock sees the new service when it wakes. notify must be called while
		// holding the lock, or it throws IllegalMonitorStateException.
		synchronized (SkyPayActivity.getBinderLock(activity)) {
			SkyPayActivity.setRemoteService(activity, SkyPayRemoteServiceStub.asInterface(service));
			SkyPayActivity.getBinderLock(activity).notify();
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName cn) {
		SkyPayLogger.info("[SkyPayActivity]onServiceDisconnected SkyPayRemoteService mPayStatus=" + SkyPayActivity.getPayStatus(activity));
		// Cleared first so that later calls no longer use the disconnected binder.
		SkyPayActivity.setRemoteService(activity, (ISkyPayRemoteService) null);
		if (SkyPayActivity.getPayStatus(activity) == 11) {
			SkyPayLogger.error("[SkyPayActivity]onServiceDisconnected mPayStatus is paying");
			try {
				// The true flag is passed on to the callback together with the result string.
				SkyPayActivity.getCallback(activity).retPayResult("msg_code=101&error_code=205", true);
			} catch (RemoteException e) {
				SkyPayLogger.error("[SkyPayActivity]onServiceDisconnected retPayResult RemoteException", e);
			}
		}
	}
}
