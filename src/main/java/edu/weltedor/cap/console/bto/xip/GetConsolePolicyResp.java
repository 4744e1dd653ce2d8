/*
 * Response for message code 226001 that carries a one-byte policy flag and a list of PayCode
 * entries. Both fields have ByteField indexes that set their place in the encoded message. The
 * list starts empty rather than null, so a caller can add entries directly.
 */
package edu.weltedor.cap.console.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.cap.console.bto.PayCode;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

import java.util.ArrayList;

@SignalCode (messageCode=226001)
public class GetConsolePolicyResp extends AbstractXipResponse {
	private static final long  serialVersionUID  =  6159350883447912368L;
	
	// The policy value is encoded in one byte. Only the 0 (default policy) and 1 (switch mode)
	// values in the description are defined here.
	@ByteField(index=2, bytes=1, description="策略0：表示使用默认策略；1：切换模式")
	private int policy;
	
	//计费点列表
	@ByteField(index=3)
	private ArrayList<PayCode> payCodeList = new ArrayList<PayCode>(); 

	public int getPolicy() {
		return policy;
	}

	public void setPolicy(int policy) {
		this.policy = policy;
	}

	// Returns the field itself, not a copy, so entries a caller adds here are what gets encoded.
	public ArrayList<PayCode> getPayCodeList() {
		return payCodeList;
	}

	// Replaces the list reference. Passing null discards the empty default list, and the field is
	// then null.
	public void setPayCodeList(ArrayList<PayCode> payCodeList) {
		this.payCodeList = payCodeList;
	}

	
	
}
