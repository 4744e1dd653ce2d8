package com.mellario.payment.android.model.third;

import java.io.Serializable;

/**
 * 充值卡订单
 */
public class CardOrder implements Serializable {

	/**
	 * Java serialization keeps old data loadable while this id stays 1L. Added fields then read
	 * back as default values.
	 */
	private static final long serialVersionUID = 1L;

	private int cardAmount;
	private int cardIndex;
	private String cardNum;
	private String cardPasswd;
	private String paymentExt1;
	private String paymentExt2;
	private String buyerName;
	private String buyerId;
	private String buyerBankCity;
	private String mobiPhone;

	/**
	 * Setters store values as given, with no checking. Limits from CardConstraint are not applied
	 * in this class.
	 */
	public void setCardAmount(int cardAmount) {
		this.cardAmount = cardAmount;
	}

	public void setCardIndex(int cardIndex) {
		this.cardIndex = cardIndex;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public void setCardPasswd(String cardPasswd) {
		this.cardPasswd = cardPasswd;
	}

	public void setPaymentExt1(String paymentExt1) {
		this.paymentExt1 = paymentExt1;
	}

	public void setPaymentExt2(String paymentExt2) {
		this.paymentExt2 = paymentExt2;
	}

	public void setBuyerName(String buyerName) {
		this.buyerName = buyerName;
	}

	public void setBuyerId(String buyerId) {
		this.buyerId = buyerId;
	}

	public void setBuyerBankCity(String buyerBankCity) {
		this.buyerBankCity = buyerBankCity;
	}

	public void setMobiPhone(String mobiPhone) {
		this.mobiPhone = mobiPhone;
	}

	public int getCardAmount() {
		return cardAmount;
	}

	public int getCardIndex() {
		return cardIndex;
	}

	public String getCardNum() {
		return cardNum;
	}

	public String getCardPasswd() {
		return cardPasswd;
	}

	public String getPaymentExt1() {
		return paymentExt1;
	}

	public String getPaymentExt2() {
		return paymentExt2;
	}

	public String getBuyerName() {
		return buyerName;
	}

	public String getBuyerId() {
		return buyerId;
	}

	public String getBuyerBankCity() {
		return buyerBankCity;
	}

	public String getMobiPhone() {
		return mobiPhone;
	}
}
