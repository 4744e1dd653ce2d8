/*
 * Request for message code 126002 that a terminal fills in before a charge. It carries the
 * terminal's TerminalInfo, a business event ID, the platform and external pay codes, an amount in
 * fen and a quantity. ByteField indexes 0 through 5 set each field's place in the encoded message,
 * and only the two int fields declare a fixed width. The class has no logic; callers fill it
 * through setters.
 */
package edu.weltedor.cap.console.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.cap.download.bto.TerminalInfo;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

@SignalCode(messageCode=126002)
public class GetOrderIdReq extends AbstractXipRequest {

	@ByteField(index=0)
	private TerminalInfo terminalInfo;		//终端信息
	
	@ByteField(index=1)
	private String eventId;					//终端业务ID
	
	@ByteField(index=2)
	private String internalPayCode;		//平台支付代码(计费代码)
	
	@ByteField(index=3)
	private String externalPayCode;		//外部支付代码，如mm的计费代码
	
	/**
	 * Four bytes hold the amount in fen. For example, a price of 6.00 is sent as 600, and the
	 * largest value an int holds is 2147483647.
	 */
	@ByteField(index=4, bytes=4)
	private int requestPayAmount;			//指定要付费金额，单位是分
	
	/**
	 * Also a fixed four-byte int, independent of the amount field. Any relation between quantity
	 * and amount is left to the receiver.
	 */
	@ByteField(index=5, bytes=4)
	private int quantity;					//请求的计费个数（发货商品数量）
	
	public TerminalInfo getTerminalInfo() {
		return terminalInfo;
	}

	public void setTerminalInfo(TerminalInfo terminalInfo) {
		this.terminalInfo = terminalInfo;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getInternalPayCode() {
		return internalPayCode;
	}

	public void setInternalPayCode(String internalPayCode) {
		this.internalPayCode = internalPayCode;
	}

	public String getExternalPayCode() {
		return externalPayCode;
	}

	public void setExternalPayCode(String externalPayCode) {
		this.externalPayCode = externalPayCode;
	}

	public int getRequestPayAmount() {
		return requestPayAmount;
	}

	public void setRequestPayAmount(int requestPayAmount) {
		this.requestPayAmount = requestPayAmount;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
