/*
 * Describes a billing point as a ByteBean. It pairs an event id with a flag saying whether a pay
 * code is needed, an internal and an external pay code, and a price.
 */
package edu.weltedor.cap.console.bto;

import edu.weltedor.common.serialization.bytebean.ByteBean;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

/**
 * 计费码信息
 */
public class PayCode implements ByteBean {

	/**
	 * 事件计费点ID
	 */
	@ByteField(index=0, description="事件计费点ID")
	private String eventId;
	
	/**
	 * 是否需要支付码
	 */
	@ByteField(index=1, bytes=1, description="是否需要支付码")
	private int isNeedPayCode;
	
	/**
	 * 内部支付码
	 */
	@ByteField(index=2, description="内部支付码")
	private String internalPayCode;
	
	/**
	 * 外部支付码
	 */
	@ByteField(index=3, description="外部支付码")
	private String externalPayCode;
	
	/**
	 * 单位是分
	 */
	@ByteField(index=4, bytes=4, description="单位是分")
	private int moneyAmount;

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	/**
	 * Returns the one-byte flag that says whether a pay code is needed for this event.
	 */
	public int getIsNeedPayCode() {
		return isNeedPayCode;
	}

	public void setIsNeedPayCode(int isNeedPayCode) {
		this.isNeedPayCode = isNeedPayCode;
	}

	public String getInternalPayCode() {
		return internalPayCode;
	}

	public void setInternalPayCode(String internalPayCode) {
		this.internalPayCode = internalPayCode;
	}

	/**
	 * Returns the external pay code at index 3, which is set separately from the internal code at
	 * index 2.
	 */
	public String getExternalPayCode() {
		return externalPayCode;
	}

	public void setExternalPayCode(String externalPayCode) {
		this.externalPayCode = externalPayCode;
	}

	/**
	 * Returns the price in fen, a hundredth of a yuan, held in a 4-byte int with no fraction. For
	 * example, 1999 stands for 19.99 yuan.
	 */
	public int getMoneyAmount() {
		return moneyAmount;
	}

	public void setMoneyAmount(int moneyAmount) {
		this.moneyAmount = moneyAmount;
	}
}
