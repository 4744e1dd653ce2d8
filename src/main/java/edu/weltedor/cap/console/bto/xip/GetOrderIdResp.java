package edu.weltedor.cap.console.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 获取订单号响应，对应 GetOrderIdReq（126002）。
 */
@SignalCode (messageCode=226002)
public class GetOrderIdResp extends AbstractXipResponse {
	private static final long  serialVersionUID  =  -3425764581047196021L;

	// Index 2 follows errorCode and errorMessage, which take indexes 0 and 1 in
	// AbstractXipResponse.
	@ByteField(index=2, description="订单号")
	private String orderId;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
