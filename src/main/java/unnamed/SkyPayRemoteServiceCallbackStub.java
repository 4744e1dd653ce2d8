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
    attachInterface(this, "com.mellario.pay.sdk.ISkyPayRemoteServiceCallback");
  }
  
  public static ISkyPayRemoteServiceCallback asInterface(IBinder paramIBinder)
  {
    if (paramIBinder == null) {
      return null;
    }
    IInterface localIInterface = paramIBinder.queryLocalInterface("com.mellario.pay.sdk.ISkyPayRemoteServiceCallback");
    if ((localIInterface != null) && ((localIInterface instanceof ISkyPayRemoteServiceCallback))) {
      return (ISkyPayRemoteServiceCallback)localIInterface;
    }
    return new SkyPayRemoteServiceCallbackProxy(paramIBinder);
  }
  
  @Override
  public IBinder asBinder()
  {
    return this;
  }
  
  @Override
  public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
    throws RemoteException
  {
    switch (paramInt1)
    {
    default: 
      return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
    case 1598968902: 
      // interface transaction: reply with the descriptor
      paramParcel2.writeString("com.mellario.pay.sdk.ISkyPayRemoteServiceCallback");
      return true;
    case 1: 
      paramParcel1.enforceInterface("com.mellario.pay.sdk.ISkyPayRemoteServiceCallback");
      String str = paramParcel1.readString();
      boolean bool = paramParcel1.readInt() != 0;
      retPayResult(str, bool);
      paramParcel2.writeNoException();
      return true;
    case 2: 
      paramParcel1.enforceInterface("com.mellario.pay.sdk.ISkyPayRemoteServiceCallback");
      retUIInfo(paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readString());
      paramParcel2.writeNoException();
      return true;
    case 3: 
      paramParcel1.enforceInterface("com.mellario.pay.sdk.ISkyPayRemoteServiceCallback");
      startActivity(paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readString());
      paramParcel2.writeNoException();
      return true;
    }
  }
}
