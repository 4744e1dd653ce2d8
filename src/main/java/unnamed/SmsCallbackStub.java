/*
 * Server-side base for the SMS callback interface that concrete callbacks extend. asInterface
 * returns null for a null binder, the local object for a binder in this process, and an
 * SmsCallbackProxy otherwise. onTransact checks the token and turns codes 1 and 2 into calls of
 * the abstract methods, using the same codes and reply layout as the proxy.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.mellario.pay.sms.aidl.ISmsServiceCallback;

public abstract class SmsCallbackStub extends Binder
		implements ISmsServiceCallback {
	public SmsCallbackStub() {
		attachInterface(this, "com.mellario.pay.sms.aidl.ISmsServiceCallback");
	}

	public static ISmsServiceCallback asInterface(IBinder iBinder) {
		ISmsServiceCallback callback;
		if (iBinder == null) {
			callback = null;
		} else {
			IInterface localInterface = iBinder.queryLocalInterface("com.mellario.pay.sms.aidl.ISmsServiceCallback");
			callback = localInterface != null && localInterface instanceof ISmsServiceCallback
					? (ISmsServiceCallback) localInterface
					: new SmsCallbackProxy(iBinder);
		}
		return callback;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		boolean result = true;
		switch (code) {
			// Code 1 reads no arguments: a fresh record is filled by retSmsInfo and written after
			// a 1 flag, which the proxy checks before reading it back.
			case 1:
				data.enforceInterface("com.mellario.pay.sms.aidl.ISmsServiceCallback");
				ParcelableRecord smsInfo = new ParcelableRecord();
				retSmsInfo(smsInfo);
				reply.writeNoException();
				reply.writeInt(1);
				smsInfo.writeToParcel(reply, 1);
				break;
			case 2:
				data.enforceInterface("com.mellario.pay.sms.aidl.ISmsServiceCallback");
				retSmsSendStatus(data.readInt());
				reply.writeNoException();
				break;
			// For this code the reply carries only the descriptor string, with no exception
			// header.
			case 1598968902:
				reply.writeString("com.mellario.pay.sms.aidl.ISmsServiceCallback");
				break;
			default:
				// Unknown codes go to Binder's default handling, whose result is returned.
				result = super.onTransact(code, data, reply, flags);
				break;
		}
		return result;
	}
}
