package com.mellario.pay.common.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 计费控制服务回调接口（AIDL），Stub 与 Proxy 见 unnamed.PayCtrlServiceCallbackStub / PayCtrlServiceCallbackProxy
 */
public interface IPayCtrlServiceCallback extends IInterface
{
	public abstract void retPayResult(String result, boolean isDestroyCb) throws RemoteException;

	public abstract void retUIInfo(String text, String btnConfirm, String btnCancel) throws RemoteException;
}
