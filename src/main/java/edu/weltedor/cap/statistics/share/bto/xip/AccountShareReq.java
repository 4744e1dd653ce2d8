package edu.weltedor.cap.statistics.share.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.cap.download.bto.TerminalInfo;
import edu.weltedor.cap.statistics.share.bto.ShareStatistics;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

import java.util.ArrayList;

/**
 * Share statistics upload, message code 120005.
 */
@SignalCode(messageCode = 120005)
public class AccountShareReq extends AbstractXipRequest {
	@ByteField(index = 0)
	private TerminalInfo terminalInfo = new TerminalInfo();

	/**
	 * Records are encoded in list order, each with its four int fields; an empty list still writes
	 * its count.
	 */
	@ByteField(index = 1)
	private ArrayList<ShareStatistics> shareStats = new ArrayList<ShareStatistics>();

	@ByteField(index = 2)
	private String timeStamp;

	/**
	 * The token sits last, after timeStamp, so a peer reads both before checking it.
	 */
	@ByteField(index = 3)
	private String token;

	public TerminalInfo getTerminalInfo() {
		return terminalInfo;
	}

	public void setTerminalInfo(TerminalInfo terminalInfo) {
		this.terminalInfo = terminalInfo;
	}

	public ArrayList<ShareStatistics> getShareStats() {
		return shareStats;
	}

	public void setShareStats(ArrayList<ShareStatistics> shareStats) {
		this.shareStats = shareStats;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
