package com.norroro.beauty_boss;

/**
 * One payment attempt. The constructor sets the request data. orderId stays null, and payStatus
 * and resultCode stay 0, until callbacks fill them in.
 */
public class OrderInfo {
	private String appId;
	private String appKey;
	private String eventId;
	private String internalPayCode;
	private String externalPayCode;
	private int moneyAmount;
	private int quantity;
	private String orderId ;
	private int payStatus;
	private int resultCode;
	/**
	 * Both callers pass quantity 1.
	 */
	public OrderInfo(String appId, String appKey, String eventId,
			String internalPayCode, String externalPayCode, int moneyAmount,
			int quantity){
		this.appId = appId;
		this.appKey = appKey;
		this.eventId = eventId;
		this.internalPayCode = internalPayCode;
		this.externalPayCode = externalPayCode;
		this.moneyAmount = moneyAmount;
		this.quantity = quantity;
	}
	public String getAppId() {
		return appId;
	}
	public String getAppKey() {
		return appKey;
	}
	public String getEventId() {
		return eventId;
	}
	public String getInternalPayCode() {
		return internalPayCode;
	}
	public String getExternalPayCode() {
		return externalPayCode;
	}
	public int getMoneyAmount() {
		return moneyAmount;
	}
	public int getQuantity() {
		return quantity;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public int getPayStatus() {
		return payStatus;
	}
	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}
	public int getResultCode() {
		return resultCode;
	}
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	
}
