package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.mellario.pay.sdk.ISkyPayRemoteServiceCallback;

/**
 * Client side of ISkyPayRemoteServiceCallback. Each call writes the interface token, then its
 * arguments in order, and blocks for the reply. Transaction codes 1, 2, 3 and the argument order
 * must match the receiving stub.
 */
final class SkyPayRemoteServiceCallbackProxy
  implements ISkyPayRemoteServiceCallback
{
  private IBinder remote;
  
  SkyPayRemoteServiceCallbackProxy(IBinder remote)
  {
    this.remote = remote;
  }
  
  @Override
  public final IBinder asBinder()
  {
    return this.remote;
  }
  
  @Override
  public final void retPayResult(String payResult, boolean isDestroyCb)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.mellario.pay.sdk.ISkyPayRemoteServiceCallback");
      data.writeString(payResult);
      // The boolean goes over the binder as an int, 1 for true.
      data.writeInt(isDestroyCb ? 1 : 0);
      this.remote.transact(1, data, reply, 0);
      // Rethrows here any exception the remote side wrote into the reply.
      reply.readException();
    }
    finally
    {
      // Runs even when transact throws, so both parcels always go back to the pool.
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public final void retUIInfo(String text, String btnConfirm, String btnCancel)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.mellario.pay.sdk.ISkyPayRemoteServiceCallback");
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
  
  @Override
  public final void startActivity(String packageName, String className, String name, String value)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.mellario.pay.sdk.ISkyPayRemoteServiceCallback");
      data.writeString(packageName);
      data.writeString(className);
      data.writeString(name);
      data.writeString(value);
      this.remote.transact(3, data, reply, 0);
      reply.readException();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
}
