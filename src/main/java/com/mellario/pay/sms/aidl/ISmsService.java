package com.mellario.pay.sms.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface ISmsService
    extends IInterface
{

    public abstract void registerCallback(ISmsServiceCallback ismsservicecallback)
        throws RemoteException;

    public abstract void unregisterCallback(ISmsServiceCallback ismsservicecallback)
        throws RemoteException;

    public abstract void sendSms(String s, String s1)
        throws RemoteException;
}
