/*
 * Client-side Binder proxy for the SMS callback interface: each method writes the interface token
 * and its arguments into a Parcel, runs a synchronous transact with its method code, rethrows any
 * remote exception read from the reply and recycles both parcels in finally.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.mellario.pay.sms.aidl.ISmsServiceCallback;

final class SmsCallbackProxy implements ISmsServiceCallback {
	private IBinder binder;

	SmsCallbackProxy(IBinder iBinder) {
		binder = iBinder;
	}

	@Override
	public final IBinder asBinder() {
		return binder;
	}

	@Override
	public final void retSmsInfo(ParcelableRecord record) throws RemoteException {
		// Parcel data for send params to target compute, return reply
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.mellario.pay.sms.aidl.ISmsServiceCallback");
			binder.transact(1, data, reply, 0);
			reply.readException();
			// A nonzero int marks a record written by the stub; its fields are read into the
			// caller's record, which is filled in place rather than returned.
			if (reply.readInt() != 0) {
				record.readFromParcel(reply);
			}
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void retSmsSendStatus(int status) throws RemoteException {
		// Parcel data for send params to target compute, return reply
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.mellario.pay.sms.aidl.ISmsServiceCallback");
			data.writeInt(status);
			binder.transact(2, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
