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
  
  public static ISkyPayRemoteService asInterface(IBinder paramIBinder)
  {
    if (paramIBinder == null) {
      return null;
    }
    IInterface localIInterface = paramIBinder.queryLocalInterface("com.mellario.pay.sdk.ISkyPayRemoteService");
    if ((localIInterface != null) && ((localIInterface instanceof ISkyPayRemoteService))) {
      return (ISkyPayRemoteService)localIInterface;
    }
    return new SkyPayRemoteServiceProxy(paramIBinder);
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
      paramParcel2.writeString("com.mellario.pay.sdk.ISkyPayRemoteService");
      return true;
    case 1: 
      paramParcel1.enforceInterface("com.mellario.pay.sdk.ISkyPayRemoteService");
      registerCallback(SkyPayRemoteServiceCallbackStub.asInterface(paramParcel1.readStrongBinder()));
      paramParcel2.writeNoException();
      return true;
    case 2: 
      paramParcel1.enforceInterface("com.mellario.pay.sdk.ISkyPayRemoteService");
      unregisterCallback(SkyPayRemoteServiceCallbackStub.asInterface(paramParcel1.readStrongBinder()));
      paramParcel2.writeNoException();
      return true;
    case 3: 
      paramParcel1.enforceInterface("com.mellario.pay.sdk.ISkyPayRemoteService");
      requestPay(paramParcel1.readString());
      paramParcel2.writeNoException();
      return true;
    case 4: 
      paramParcel1.enforceInterface("com.mellario.pay.sdk.ISkyPayRemoteService");
      onClickConfirm();
      paramParcel2.writeNoException();
      return true;
    case 5: 
      paramParcel1.enforceInterface("com.mellario.pay.sdk.ISkyPayRemoteService");
      onClickCancel();
      paramParcel2.writeNoException();
      return true;
    case 6: 
      paramParcel1.enforceInterface("com.mellario.pay.sdk.ISkyPayRemoteService");
      onCloseUI();
      paramParcel2.writeNoException();
      return true;
    case 7: 
      paramParcel1.enforceInterface("com.mellario.pay.sdk.ISkyPayRemoteService");
      int i = getPayStatus();
      paramParcel2.writeNoException();
      paramParcel2.writeInt(i);
      return true;
    }
  }
}
