package edu.weltedor.cap.prom.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.cap.download.bto.TerminalInfo;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 获取推送，应答为 GetPushResp。
 */
@SignalCode(messageCode = 116003)
public class GetPushReq extends AbstractXipRequest {

	/**
	 * The terminal info is the only field; a request that never sets it sends a default
	 * TerminalInfo rather than null.
	 */
	@ByteField(index = 0)
	private TerminalInfo terminalInfo = new TerminalInfo();

	public TerminalInfo getTerminalInfo() {
		return terminalInfo;
	}
	public void setTerminalInfo(TerminalInfo terminalInfo) {
		this.terminalInfo = terminalInfo;
	}
}
