/*
 * Binder-side base for the callback interface: a subclass such as SkyPayCallbackImpl supplies the
 * three methods, and onTransact unpacks incoming parcels and dispatches them by transaction code.
 * asInterface turns a received IBinder into a usable callback, returning the local object when it
 * lives in this process and a proxy otherwise.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.mellario.pay.sdk.ISkyPayRemoteServiceCallback;

public abstract class SkyPayRemoteServiceCallbackStub
  extends Binder
  implements ISkyPayRemoteServiceCallback
{
  public SkyPayRemoteServiceCallbackStub()
  {
    // Registering under the descriptor lets queryLocalInterface find this object, so callers in
    // the same process skip marshalling.
    attachInterface(this, "com.mellario.pay.sdk.ISkyPayRemoteServiceCallback");
  }
  
  public static ISkyPayRemoteServiceCallback asInterface(IBinder obj)
  {
    if (obj == null) {
      return null;
    }
    IInterface localIInterface = obj.queryLocalInterface("com.mellario.pay.sdk.ISkyPayRemoteServiceCallback");
    if ((localIInterface != null) && ((localIInterface instanceof ISkyPayRemoteServiceCallback))) {
      return (ISkyPayRemoteServiceCallback)localIInterface;
    }
    return new SkyPayRemoteServiceCallbackProxy(obj);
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
      return super.onTransact(code, data, reply, flags);
    case 1598968902: 
      // interface transaction: reply with the descriptor
      reply.writeString("com.mellario.pay.sdk.ISkyPayRemoteServiceCallback");
      return true;
    // Codes 1 to 3 map to retPayResult, retUIInfo and startActivity; each read order must match
    // the order in which the caller wrote the arguments.
    case 1: 
      data.enforceInterface("com.mellario.pay.sdk.ISkyPayRemoteServiceCallback");
      String payResult = data.readString();
      // The boolean travels as an int, and any non-zero value counts as true.
      boolean isDestroyCb = data.readInt() != 0;
      retPayResult(payResult, isDestroyCb);
      reply.writeNoException();
      return true;
    case 2: 
      data.enforceInterface("com.mellario.pay.sdk.ISkyPayRemoteServiceCallback");
      retUIInfo(data.readString(), data.readString(), data.readString());
      reply.writeNoException();
      return true;
    case 3: 
      data.enforceInterface("com.mellario.pay.sdk.ISkyPayRemoteServiceCallback");
      startActivity(data.readString(), data.readString(), data.readString(), data.readString());
      reply.writeNoException();
      return true;
    }
  }
}
