package edu.weltedor.cap.statistics.sale.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.cap.download.bto.TerminalInfo;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * Sale (first activation) report, message code 120003.
 */
@SignalCode(messageCode = 120003)
public class GetSaleStatisticsReq extends AbstractXipRequest {
	@ByteField(index = 0)
	private TerminalInfo termInfo = new TerminalInfo();

	@ByteField(index = 1)
	private String mac;

	/**
	 * activeTime is the time of first activation that this report records.
	 */
	@ByteField(index = 2)
	private String activeTime;

	/**
	 * This carries the token from GetTokenResp, the same one the app session uploads send.
	 */
	@ByteField(index = 3)
	private String token;

	public TerminalInfo getTermInfo() {
		return termInfo;
	}

	public void setTermInfo(TerminalInfo termInfo) {
		this.termInfo = termInfo;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getActiveTime() {
		return activeTime;
	}

	public void setActiveTime(String activeTime) {
		this.activeTime = activeTime;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
