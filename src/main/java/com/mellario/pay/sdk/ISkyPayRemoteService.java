package com.mellario.pay.sdk;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 业务计费远程服务接口（AIDL），Stub 与 Proxy 见 unnamed.SkyPayRemoteServiceStub / SkyPayRemoteServiceProxy
 */
public interface ISkyPayRemoteService extends IInterface
{
    public abstract void registerCallback(ISkyPayRemoteServiceCallback callback) throws RemoteException;

    public abstract void unregisterCallback(ISkyPayRemoteServiceCallback callback) throws RemoteException;

    public abstract void requestPay(String orderInfo) throws RemoteException;

    public abstract void onClickConfirm() throws RemoteException;

    public abstract void onClickCancel() throws RemoteException;

    public abstract void onCloseUI() throws RemoteException;

    public abstract int getPayStatus() throws RemoteException;
}
