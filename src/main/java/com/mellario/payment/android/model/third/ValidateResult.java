package com.mellario.payment.android.model.third;

import java.util.List;

/**
 * 银行卡卡号校验结果：卡类型（1借记卡，2信用卡，信用卡须填开户地区）和银行下发验证码短信的号码
 */
public class ValidateResult {

	private int cardType;
	private List<String> smsNumbers;

	/**
	 * A value of 2 means credit card, which also requires the account's opening area.
	 */
	public int getCardType() {
		return cardType;
	}

	public List<String> getSmsNumbers() {
		return smsNumbers;
	}
}
