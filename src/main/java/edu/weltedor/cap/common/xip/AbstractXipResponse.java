package edu.weltedor.cap.common.xip;

import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.xip.AbstractXipSignal;

import java.io.Serializable;

/**
 * <code>AbstractXipResponse</code> 实现了 XIP的响应协议类，其他业务响应协议类可继承此类，自身字段从 index 2 开始。
 * 
 */
public class AbstractXipResponse extends AbstractXipSignal implements Serializable {
	/**
	 * 序列号ID
	 */
	private static final long serialVersionUID = 3937419741350476207L;

	/**
	 * Indexes 0 and 1 belong to this class, so subclass fields start at 2. Renumbering these
	 * shifts the layout of every response.
	 */
	@ByteField(index = 0, bytes = 4, description = "错误码，0：成功")
	private int errorCode;

	@ByteField(index = 1, description = "错误信息")
	private String errorMessage;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
