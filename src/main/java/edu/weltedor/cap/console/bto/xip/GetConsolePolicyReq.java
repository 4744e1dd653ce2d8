package edu.weltedor.cap.console.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.cap.download.bto.TerminalInfo;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 获取控制台策略请求，响应为 GetConsolePolicyResp（226001）。
 */
@SignalCode(messageCode=126001)
public class GetConsolePolicyReq extends AbstractXipRequest {

	/**
	 * There is no default instance; this stays null until setTerminalInfo is called.
	 */
	@ByteField(index=0)
	private TerminalInfo terminalInfo;		//终端信息

	public TerminalInfo getTerminalInfo() {
		return terminalInfo;
	}

	public void setTerminalInfo(TerminalInfo terminalInfo) {
		this.terminalInfo = terminalInfo;
	}
}
