/*
 * Server-side base for the SMS service interface. asInterface gives null for a null binder, the
 * local object for an in-process binder, and an SmsServiceProxy otherwise; onTransact checks the
 * token and dispatches codes 1 to 3 to the abstract methods the service implements.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.mellario.pay.sms.aidl.ISmsService;

/**
 * sms service
 */
public abstract class SmsServiceStub extends Binder
		implements ISmsService {
	public SmsServiceStub() {
		attachInterface(this, "com.mellario.pay.sms.aidl.ISmsService");
	}

	public static ISmsService asInterface(IBinder iBinder) {
		ISmsService service;
		if (iBinder == null) {
			service = null;
		} else {
			IInterface localInterface = iBinder.queryLocalInterface("com.mellario.pay.sms.aidl.ISmsService");
			service = localInterface != null && localInterface instanceof ISmsService
					? (ISmsService) localInterface
					: new SmsServiceProxy(iBinder);
		}
		return service;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		boolean result = true;
		switch (code) {
			case 1:
				data.enforceInterface("com.mellario.pay.sms.aidl.ISmsService");
				// The callback binder is wrapped through SmsCallbackStub.asInterface, so a remote
				// caller's callback becomes an SmsCallbackProxy that transacts back to it.
				registerCallback(SmsCallbackStub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				break;
			case 2:
				data.enforceInterface("com.mellario.pay.sms.aidl.ISmsService");
				unregisterCallback(SmsCallbackStub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				break;
			case 3:
				data.enforceInterface("com.mellario.pay.sms.aidl.ISmsService");
				// Java evaluates arguments left to right, so the first string read is the order
				// info and the second the app key, matching the proxy's write order.
				sendSms(data.readString(), data.readString());
				reply.writeNoException();
				break;
			case 1598968902:
				reply.writeString("com.mellario.pay.sms.aidl.ISmsService");
				break;
			default:
				result = super.onTransact(code, data, reply, flags);
				break;
		}
		return result;
	}
}
