/*
 * Client-side proxy for the SMS service interface: registerCallback, unregisterCallback and
 * sendSms become synchronous transactions 1, 2 and 3, each writing the interface token first,
 * reading any remote exception from the reply and recycling both parcels in finally.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.mellario.pay.sms.aidl.ISmsService;
import com.mellario.pay.sms.aidl.ISmsServiceCallback;

final class SmsServiceProxy implements ISmsService {
	private IBinder binder;

	SmsServiceProxy(IBinder iBinder) {
		binder = iBinder;
	}

	@Override
	public final IBinder asBinder() {
		return binder;
	}

	@Override
	public final void registerCallback(ISmsServiceCallback smsServiceCallback) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.mellario.pay.sms.aidl.ISmsService");
			// The callback travels as its binder so the service can call back across processes;
			// null is written as a null binder, which the stub turns back into a null callback.
			data.writeStrongBinder(smsServiceCallback != null ? smsServiceCallback.asBinder() : null);
			binder.transact(1, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void unregisterCallback(ISmsServiceCallback smsServiceCallback) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.mellario.pay.sms.aidl.ISmsService");
			data.writeStrongBinder(smsServiceCallback != null ? smsServiceCallback.asBinder() : null);
			binder.transact(2, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void sendSms(String smsOrderInfo, String appKey) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.mellario.pay.sms.aidl.ISmsService");
			// The two strings are written in order, order info then app key, and the stub must
			// read them back in that same order.
			data.writeString(smsOrderInfo);
			data.writeString(appKey);
			binder.transact(3, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
