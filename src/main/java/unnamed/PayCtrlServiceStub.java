/*
 * Server-side dispatcher for IPayCtrlService. onTransact maps codes 1 to 8 to the interface
 * methods, reads arguments in the order PayCtrlServiceProxy writes them, and writes the
 * no-exception marker after each call. Subclasses such as PayCtrlServiceImpl supply the methods.
 * asInterface gives callers in the same process the object itself and wraps remote binders in
 * PayCtrlServiceProxy.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.mellario.pay.common.service.IPayCtrlService;
import com.mellario.pay.common.service.IPayCtrlServiceCallback;

public abstract class PayCtrlServiceStub extends Binder implements IPayCtrlService
{
	public PayCtrlServiceStub()
	{
		// Registers this object under the descriptor so that queryLocalInterface in asInterface
		// finds it within the process.
		attachInterface(this, "com.mellario.pay.common.service.IPayCtrlService");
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
		// Interface-descriptor query: the reply is the name and no method is called.
		case 1598968902:
			reply.writeString("com.mellario.pay.common.service.IPayCtrlService");
			break;
		case 1:
			data.enforceInterface("com.mellario.pay.common.service.IPayCtrlService");

			// The incoming binder becomes a callback again, either the local object or a proxy; a
			// null binder gives a null callback.
			IPayCtrlServiceCallback cb = PayCtrlServiceCallbackStub.asInterface(data.readStrongBinder());

			registerCallback(cb);
			reply.writeNoException();
			break;
		case 2:
			data.enforceInterface("com.mellario.pay.common.service.IPayCtrlService");

			IPayCtrlServiceCallback cb1 = PayCtrlServiceCallbackStub.asInterface(data.readStrongBinder());

			unregisterCallback(cb1);
			reply.writeNoException();
			break;
		case 3:
			data.enforceInterface("com.mellario.pay.common.service.IPayCtrlService");

			String result = data.readString();

			startPay(result);
			reply.writeNoException();
			break;
		case 4:
			data.enforceInterface("com.mellario.pay.common.service.IPayCtrlService");

			onClickConfirm();

			reply.writeNoException();
			break;
		case 5:
			data.enforceInterface("com.mellario.pay.common.service.IPayCtrlService");

			onClickCancel();

			reply.writeNoException();
			break;
		case 6:
			data.enforceInterface("com.mellario.pay.common.service.IPayCtrlService");

			onCloseUI();

			reply.writeNoException();
			break;
		case 7:
			data.enforceInterface("com.mellario.pay.common.service.IPayCtrlService");

			int payStatus = getPayStatus();

			reply.writeNoException();
			// The status is written after the no-exception marker, the order in which the proxy
			// reads it.
			reply.writeInt(payStatus);
			break;
		case 8:
			data.enforceInterface("com.mellario.pay.common.service.IPayCtrlService");

			doBackgroundPay();

			reply.writeNoException();
			break;
		default:
			// Unknown codes fall through to Binder's default handling.
			isTransact = super.onTransact(code, data, reply, flags);
		}

		return isTransact;
	}

	public static IPayCtrlService asInterface(IBinder obj)
	{
		if (obj == null)
		{
			return null;
		}

		IInterface iin = obj.queryLocalInterface("com.mellario.pay.common.service.IPayCtrlService");
		if ((iin != null) && ((iin instanceof IPayCtrlService)))
		{
			return (IPayCtrlService) iin;
		}
		return new PayCtrlServiceProxy(obj);
	}
}
