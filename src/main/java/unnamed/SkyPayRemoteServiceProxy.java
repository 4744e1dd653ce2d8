/*
 * Client-side proxy for the remote pay service. Each method writes the interface token and its
 * arguments into a Parcel, sends it over the held IBinder with a transaction code from 1 to 7, and
 * rethrows any exception the service wrote into the reply. The codes and argument order must line
 * up with SkyPayRemoteServiceStub.onTransact, which reads them in the same order. Both parcels
 * come from the pool and go back in a finally block, even when transact or readException throws.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.mellario.pay.sdk.ISkyPayRemoteService;
import com.mellario.pay.sdk.ISkyPayRemoteServiceCallback;

final class SkyPayRemoteServiceProxy
  implements ISkyPayRemoteService
{
  /**
   * Binder that SkyPayRemoteServiceStub.asInterface hands in when it finds no local
   * implementation.
   */
  private IBinder remote;
  
  SkyPayRemoteServiceProxy(IBinder remote)
  {
    this.remote = remote;
  }
  
  @Override
  public final IBinder asBinder()
  {
    return this.remote;
  }
  
  @Override
  public final void registerCallback(ISkyPayRemoteServiceCallback callback)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.mellario.pay.sdk.ISkyPayRemoteService");
      // A null callback is written as a null binder rather than failing, and the stub side turns
      // it back into null through asInterface.
      data.writeStrongBinder(callback != null ? callback.asBinder() : null);
      this.remote.transact(1, data, reply, 0);
      // readException rethrows an exception that the stub recorded; on success the stub wrote a
      // no-exception header, and this call just reads past it.
      reply.readException();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public final void unregisterCallback(ISkyPayRemoteServiceCallback callback)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.mellario.pay.sdk.ISkyPayRemoteService");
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
  
  @Override
  public final void requestPay(String payRequest)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.mellario.pay.sdk.ISkyPayRemoteService");
      data.writeString(payRequest);
      this.remote.transact(3, data, reply, 0);
      reply.readException();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public final void onClickConfirm()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.mellario.pay.sdk.ISkyPayRemoteService");
      this.remote.transact(4, data, reply, 0);
      reply.readException();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public final void onClickCancel()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.mellario.pay.sdk.ISkyPayRemoteService");
      this.remote.transact(5, data, reply, 0);
      reply.readException();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public final void onCloseUI()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.mellario.pay.sdk.ISkyPayRemoteService");
      this.remote.transact(6, data, reply, 0);
      reply.readException();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public final int getPayStatus()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.mellario.pay.sdk.ISkyPayRemoteService");
      // Flags 0 makes a blocking two-way call, so the reply already holds the status when transact
      // returns.
      this.remote.transact(7, data, reply, 0);
      reply.readException();
      // The status int follows the exception header, matching the stub's writeNoException before
      // writeInt.
      return reply.readInt();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
}
