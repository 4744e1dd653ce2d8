/*
 * Request for message code 126003 that reports the outcome of a payment for an order ID. It
 * carries the amount actually paid in fen, a one-byte status and the return code from the external
 * payment side. The ByteField indexes 0 through 3 fix the encoding order.
 */
package edu.weltedor.cap.console.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

@SignalCode(messageCode=126003)
public class SmsPayResultReq extends AbstractXipRequest {

	@ByteField(index=0, description="订单号")
	private String OrderId;
	
	@ByteField(index=1, description="实际支付余额，单位是分")
	private int realPayAmount;
	
	/**
	 * The status is encoded in a single byte. By the description, only 0 means success, so readers
	 * should test for 0 instead of for -1.
	 */
	@ByteField(index=2, bytes=1, description="0：成功，-1等其他失败")
	private int payStatus;
	
	@ByteField(index=3, description="外部支付返回码（如MM的返回支付结果码）")
	private String externalRetCode;

	public String getOrderId() {
		return OrderId;
	}

	/**
	 * The field name is capitalized, so the assignment needs no this qualifier to tell it apart
	 * from the lowercase parameter.
	 */
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public int getRealPayAmount() {
		return realPayAmount;
	}

	public void setRealPayAmount(int realPayAmount) {
		this.realPayAmount = realPayAmount;
	}

	public int getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}

	public String getExternalRetCode() {
		return externalRetCode;
	}

	public void setExternalRetCode(String externalRetCode) {
		this.externalRetCode = externalRetCode;
	}
}
