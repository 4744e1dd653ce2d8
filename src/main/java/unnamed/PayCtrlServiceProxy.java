/*
 * Client-side IPayCtrlService over a remote binder. Each method writes the interface token and any
 * arguments, calls transact with its own code from 1 to 8, and then lets readException rethrow
 * anything the service reported. getPayStatus also reads back an int. Codes and argument order
 * must match PayCtrlServiceStub.onTransact, and both parcels are recycled in finally whatever
 * happens.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.mellario.pay.common.service.IPayCtrlService;
import com.mellario.pay.common.service.IPayCtrlServiceCallback;

final class PayCtrlServiceProxy implements IPayCtrlService
{
	private IBinder remote;

	PayCtrlServiceProxy(IBinder remote)
	{
		this.remote = remote;
	}

	public final IBinder asBinder()
	{
		return remote;
	}

	public final void registerCallback(IPayCtrlServiceCallback callback) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.mellario.pay.common.service.IPayCtrlService");
			// The callback travels as a binder object, or null when absent, so the service can
			// call back across processes through PayCtrlServiceCallbackStub.asInterface.
			data.writeStrongBinder(callback != null ? callback.asBinder() : null);
			
			remote.transact(1, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	public final void unregisterCallback(IPayCtrlServiceCallback callback) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.mellario.pay.common.service.IPayCtrlService");
			data.writeStrongBinder(callback != null ? callback.asBinder() : null);
			
			this.remote.transact(2, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	public final void startPay(String cmdBeanStr) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.mellario.pay.common.service.IPayCtrlService");
			// The order string is sent unchanged; the service adds the device information before
			// asking for a channel.
			data.writeString(cmdBeanStr);
			
			this.remote.transact(3, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	public final void onClickConfirm() throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.mellario.pay.common.service.IPayCtrlService");
			
			// No arguments; the code and token alone identify the call.
			this.remote.transact(4, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	public final void onClickCancel() throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.mellario.pay.common.service.IPayCtrlService");
			
			this.remote.transact(5, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	public final void onCloseUI() throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.mellario.pay.common.service.IPayCtrlService");
			this.remote.transact(6, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	public final int getPayStatus() throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try
		{
			data.writeInterfaceToken("com.mellario.pay.common.service.IPayCtrlService");
			
			this.remote.transact(7, data, reply, 0);
			// readException must come before readInt, because the stub writes the no-exception
			// marker ahead of the status.
			reply.readException();

			return reply.readInt();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}

	public final void doBackgroundPay() throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		
		try
		{
			data.writeInterfaceToken("com.mellario.pay.common.service.IPayCtrlService");

			// Flags 0 make the call synchronous, so it returns only after the service's
			// doBackgroundPay has run.
			this.remote.transact(8, data, reply, 0);
			reply.readException();
		}
		finally
		{
			reply.recycle();
			data.recycle();
		}
	}
}
