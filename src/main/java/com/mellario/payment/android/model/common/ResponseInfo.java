/*
 * A serializable response envelope holding a message code, a tip text and a response payload
 * string.
 */
package com.mellario.payment.android.model.common;

import java.io.Serializable;

/**
 * 响应信息
 */
public class ResponseInfo implements Serializable{

	private static final long serialVersionUID = 7844565253369335339L;
	
	public static final String TYPE = "response_info_type";
	
	public static final int MSG_CODE_ERROR_VALIDATE = 401;
	
	/**
	 * Starts at 200, so a new object reads as success until a code is set; SkyPayRemoteService
	 * treats any other code from a query as a failure.
	 */
	private int msgCode = 200;
	private String msgTip;
	private String responseData;
	
	public void setMsgCode(int msgCode) {
		this.msgCode = msgCode;
	}
	
	public int getMsgCode() {
		return msgCode;
	}

	public String getMsgTip() {
		return msgTip;
	}
	
	public void setMsgTip(String msgTip) {
		this.msgTip = msgTip;
	}
	public String getResponseData() {
		return responseData;
	}

	public void setResponseData(String responseData) {
		this.responseData = responseData;
	}
	
	@Override 
	public String toString(){
		return "ResponseInfo [msgCode=" + msgCode + ", msgTip=" + msgTip + ", responseData=" + responseData + "]";
	}
}
