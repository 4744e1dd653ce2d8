package com.mellario.pay.sdk;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 业务计费UI回调接口（AIDL），Stub 与 Proxy 见 unnamed.SkyPayRemoteServiceCallbackStub / SkyPayRemoteServiceCallbackProxy
 */
public interface ISkyPayRemoteServiceCallback extends IInterface
{
    public abstract void retPayResult(String payResult, boolean isDestroyCb) throws RemoteException;

    public abstract void retUIInfo(String text, String btnConfirm, String btnCancel) throws RemoteException;

    public abstract void startActivity(String packageName, String className, String name, String value) throws RemoteException;
}
