/*
 * Client side of the callback Binder interface. Each method writes the interface token and its
 * arguments into a Parcel and sends them with a fixed code. readException then rethrows any
 * exception the other side wrote into the reply. Codes 1 and 2 and the argument order must match
 * PayCtrlServiceCallbackStub.onTransact.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.mellario.pay.common.service.IPayCtrlServiceCallback;

final class PayCtrlServiceCallbackProxy implements IPayCtrlServiceCallback
{
	private IBinder remote;

	PayCtrlServiceCallbackProxy(IBinder remote)
	{
		this.remote = remote;
	}

	public final IBinder asBinder()
	{
		return remote;
	}

	public final void retPayResult(String result, boolean payResult) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try
		{
			data.writeInterfaceToken("com.mellario.pay.common.service.IPayCtrlServiceCallback");
			data.writeString(result);
			// The boolean travels as an int, 1 or 0, because the stub reads an int and treats any
			// nonzero value as true.
			data.writeInt(payResult ? 1 : 0);

			this.remote.transact(1, data, reply, 0);
			reply.readException();
		}
		finally
		{
			// Both parcels come from a pool and go back in finally even when transact throws.
			reply.recycle();
			data.recycle();
		}
	}

	public final void retUIInfo(String text, String btnConfirm, String btnCancel) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try
		{
			data.writeInterfaceToken("com.mellario.pay.common.service.IPayCtrlServiceCallback");
			data.writeString(text);
			data.writeString(btnConfirm);
			data.writeString(btnCancel);

			this.remote.transact(2, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}
}
