package com.mellario.pay.common.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 计费控制服务接口（AIDL），Stub 与 Proxy 见 unnamed.PayCtrlServiceStub / PayCtrlServiceProxy
 */
public interface IPayCtrlService extends IInterface
{
	public abstract void registerCallback(IPayCtrlServiceCallback callback) throws RemoteException;

	public abstract void unregisterCallback(IPayCtrlServiceCallback callback) throws RemoteException;

	public abstract void startPay(String payBeanStr) throws RemoteException;

	public abstract void onClickConfirm() throws RemoteException;

	public abstract void onClickCancel() throws RemoteException;

	public abstract void onCloseUI() throws RemoteException;

	public abstract int getPayStatus() throws RemoteException;

	public abstract void doBackgroundPay() throws RemoteException;
}
