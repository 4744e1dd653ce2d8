/*
 * Binder-side base for the remote pay service: a subclass provides the seven operations.
 * onTransact checks the interface token, reads the arguments in the order SkyPayRemoteServiceProxy
 * writes them, calls the matching method and writes a no-exception header into the reply.
 * asInterface gives callers either the local object or a SkyPayRemoteServiceProxy wrapped around
 * the binder.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.mellario.pay.sdk.ISkyPayRemoteService;

public abstract class SkyPayRemoteServiceStub
  extends Binder
  implements ISkyPayRemoteService
{
  public SkyPayRemoteServiceStub()
  {
    attachInterface(this, "com.mellario.pay.sdk.ISkyPayRemoteService");
  }
  
  public static ISkyPayRemoteService asInterface(IBinder obj)
  {
    if (obj == null) {
      return null;
    }
    IInterface localIInterface = obj.queryLocalInterface("com.mellario.pay.sdk.ISkyPayRemoteService");
    if ((localIInterface != null) && ((localIInterface instanceof ISkyPayRemoteService))) {
      return (ISkyPayRemoteService)localIInterface;
    }
    return new SkyPayRemoteServiceProxy(obj);
  }
  
  @Override
  public IBinder asBinder()
  {
    return this;
  }
  
  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    switch (code)
    {
    default: 
      // Unknown codes fall back to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    case 1598968902: 
      // interface transaction: reply with the descriptor
      reply.writeString("com.mellario.pay.sdk.ISkyPayRemoteService");
      return true;
    case 1: 
      // enforceInterface throws SecurityException when the caller's token differs from this
      // descriptor, so a mismatched client is refused before any argument is read.
      data.enforceInterface("com.mellario.pay.sdk.ISkyPayRemoteService");
      // The incoming binder is wrapped by the callback stub's asInterface, which yields a local
      // callback or a proxy; a null binder becomes null.
      registerCallback(SkyPayRemoteServiceCallbackStub.asInterface(data.readStrongBinder()));
      reply.writeNoException();
      return true;
    case 2: 
      data.enforceInterface("com.mellario.pay.sdk.ISkyPayRemoteService");
      unregisterCallback(SkyPayRemoteServiceCallbackStub.asInterface(data.readStrongBinder()));
      reply.writeNoException();
      return true;
    case 3: 
      data.enforceInterface("com.mellario.pay.sdk.ISkyPayRemoteService");
      requestPay(data.readString());
      reply.writeNoException();
      return true;
    case 4: 
      data.enforceInterface("com.mellario.pay.sdk.ISkyPayRemoteService");
      onClickConfirm();
      reply.writeNoException();
      return true;
    case 5: 
      data.enforceInterface("com.mellario.pay.sdk.ISkyPayRemoteService");
      onClickCancel();
      reply.writeNoException();
      return true;
    case 6: 
      data.enforceInterface("com.mellario.pay.sdk.ISkyPayRemoteService");
      onCloseUI();
      reply.writeNoException();
      return true;
    case 7: 
      data.enforceInterface("com.mellario.pay.sdk.ISkyPayRemoteService");
      // Only this call returns data: the status int is written after the no-exception header, the
      // order in which the proxy reads it back.
      int payStatus = getPayStatus();
      reply.writeNoException();
      reply.writeInt(payStatus);
      return true;
    }
  }
}
