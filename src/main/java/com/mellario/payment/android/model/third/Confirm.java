package com.mellario.payment.android.model.third;

import java.io.Serializable;

/**
 * 银行卡充值的短信确认：充值流水号和短信验证码
 */
public class Confirm implements Serializable {

	/**
	 * The two fields belong together: the verify code confirms the charge that has this
	 * skyChargeId.
	 */
	private static final long serialVersionUID = 1L;

	private String skyChargeId;
	private String verifyCode;

	public String getSkyChargeId() {
		return skyChargeId;
	}

	public void setSkyChargeId(String skyChargeId) {
		this.skyChargeId = skyChargeId;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
}
