/*
 * A plain data holder for one operator payment channel. It holds a pay id, the server time, a pay
 * method code, the SMS pay entries or game-base channel details that go with that method, the
 * SMS-center lookup config, and a result code. Setters store whatever they are given with no
 * checks, and toString prints all eight fields, including nested objects through their own
 * toString.
 */
package com.mellario.payment.android.model.common;

import com.mellario.payment.android.model.gamebase.GameBaseChannelInfo;
import com.mellario.payment.android.model.sms.PaySmsInfo;
import com.mellario.payment.android.model.sms.ProviderConfigInfo;

import java.util.List;

/**
 * 手机运营商通道信息
 */
public class OperatorChannelInfo {
	// 支付计费方式 - 短信支付
	public static final int PAY_METHOD_SMS = 100;
	// 支付计费方式 - gamebase支付
	public static final int PAY_METHOD_GAMEBASE = 101;
	
	public static final int RESULT_VALUE_SIMULATE_PAY = 418;
	
	/**
	 * Starts true and changes only through setScannFlag.
	 */
	private boolean scannFlag = true;
	
	// 支付id
	private String payId;
	// 服务器时间
	private long serverTime;
	// 支付方式
	private int payMethod;
	// 短信支付信息
    private List<PaySmsInfo> paySmsInfos;
    // GAME BASE 支付信息
    private GameBaseChannelInfo gameBaseChannelInfo;
    // 获取短信中心号码 信息
    private ProviderConfigInfo providerConfigInfo;
    // 通道结果  
	private int result;

	public String getPayId() {
		return payId;
	}

	public void setPayId(String payId) {
		this.payId = payId;
	}

	public long getServerTime() {
		return serverTime;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	public int getPayMethod() {
		return payMethod;
	}

	public void setPayMethod(int payMethod) {
		this.payMethod = payMethod;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller change this object.
	 */
	public List<PaySmsInfo> getPaySmsInfos() {
		return paySmsInfos;
	}

	public void setPaySmsInfos(List<PaySmsInfo> paySmsInfos) {
		this.paySmsInfos = paySmsInfos;
	}

	public GameBaseChannelInfo getGameBaseChannelInfo() {
		return gameBaseChannelInfo;
	}

	public void setGameBaseChannelInfo(GameBaseChannelInfo gameBaseChannelInfo) {
		this.gameBaseChannelInfo = gameBaseChannelInfo;
	}

	public ProviderConfigInfo getProviderConfigInfo() {
		return providerConfigInfo;
	}

	public void setProviderConfigInfo(ProviderConfigInfo providerConfigInfo) {
		this.providerConfigInfo = providerConfigInfo;
	}

	public int getResult() {
		return result;
	}


	public void setResult(int result) {
		this.result = result;
	}

	public void setScannFlag(boolean scannFlag) {
		this.scannFlag = scannFlag;
	}

	public boolean isScannFlag() {
		return scannFlag;
	}

	@Override
	public String toString() {
		return "OperatorChannelInfo [gameBaseChannelInfo=" + gameBaseChannelInfo + ", payId=" + payId + ", payMethod=" + payMethod + ", paySmsInfos="
				+ paySmsInfos + ", providerConfigInfo=" + providerConfigInfo + ", result=" + result + ", scannFlag=" + scannFlag + ", serverTime=" + serverTime
				+ "]";
	}
	
	
}
