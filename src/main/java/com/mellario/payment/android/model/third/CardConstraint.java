package com.mellario.payment.android.model.third;

/**
 * 充值卡卡号、密码的长度约束，0表示不限长度
 */
public class CardConstraint {

	private int numLen;
	private int pwdLen;

	/**
	 * When this is 0, any card number length is accepted, so the length check must be skipped.
	 */
	public int getNumLen() {
		return numLen;
	}

	public int getPwdLen() {
		return pwdLen;
	}
}
