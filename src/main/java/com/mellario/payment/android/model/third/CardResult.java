package com.mellario.payment.android.model.third;

/**
 * 充值卡提交结果
 */
public class CardResult {

	private boolean needReInput;
	private String skyChargeId;
	private String tip;

	/**
	 * This is false unless the result data sets it.
	 */
	public boolean isNeedReInput() {
		return needReInput;
	}

	public String getSkyChargeId() {
		return skyChargeId;
	}

	public String getTip() {
		return tip;
	}
}
