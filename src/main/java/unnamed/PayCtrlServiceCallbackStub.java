/*
 * Receiving side of the callback interface. onTransact checks the token, reads the arguments in
 * the order the proxy wrote them, and calls the abstract retPayResult or retUIInfo that a subclass
 * supplies. asInterface returns the local object when the binder lives in this process and
 * otherwise wraps it in a PayCtrlServiceCallbackProxy, so callers use one interface either way.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.mellario.pay.common.service.IPayCtrlServiceCallback;

public abstract class PayCtrlServiceCallbackStub extends Binder implements IPayCtrlServiceCallback
{
	public PayCtrlServiceCallbackStub()
	{
		attachInterface(this, "com.mellario.pay.common.service.IPayCtrlServiceCallback");
	}

	public IBinder asBinder()
	{
		return this;
	}

	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
	{
		boolean isTransact = true;

		switch (code)
		{
		// Binder's interface-descriptor query: the reply is the descriptor name and no method is
		// called.
		case 1598968902:
		{
			reply.writeString("com.mellario.pay.common.service.IPayCtrlServiceCallback");
			break;
		}
		case 1:
		{
			// enforceInterface throws if the caller's token differs, before any argument is read.
			data.enforceInterface("com.mellario.pay.common.service.IPayCtrlServiceCallback");

			String result = data.readString();
			int payResult = data.readInt();

			retPayResult(result, payResult != 0);

			reply.writeNoException();
			break;
		}
		case 2:
		{
			data.enforceInterface("com.mellario.pay.common.service.IPayCtrlServiceCallback");

			String text = data.readString();
			String btnConfirm = data.readString();
			String btnCancel = data.readString();

			retUIInfo(text, btnConfirm, btnCancel);

			reply.writeNoException();
			break;
		}
		default:
		{
			// Unknown codes fall through to Binder's default handling.
			isTransact = super.onTransact(code, data, reply, flags);
		}
		}
		return isTransact;
	}

	public static IPayCtrlServiceCallback asInterface(IBinder obj)
	{
		if (obj == null)
		{
			return null;
		}

		IInterface iin = obj.queryLocalInterface("com.mellario.pay.common.service.IPayCtrlServiceCallback");
		if ((iin != null) && ((iin instanceof IPayCtrlServiceCallback)))
		{
			return (IPayCtrlServiceCallback) iin;
		}

		return new PayCtrlServiceCallbackProxy(obj);
	}
}
