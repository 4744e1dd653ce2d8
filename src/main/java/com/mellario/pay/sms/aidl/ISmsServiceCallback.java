/*
 * A binder callback interface through which an SMS service returns an SMS record and an integer
 * send status to its client.
 */
package com.mellario.pay.sms.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import unnamed.ParcelableRecord;

public interface ISmsServiceCallback
    extends IInterface
{

    public abstract void retSmsInfo(ParcelableRecord parcelablerecord)
        throws RemoteException;

    public abstract void retSmsSendStatus(int i)
        throws RemoteException;
}
