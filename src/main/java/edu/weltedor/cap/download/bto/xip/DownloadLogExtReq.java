package edu.weltedor.cap.download.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.cap.download.bto.TerminalInfo;
import edu.weltedor.cap.download.bto.FileDownloadResult;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

import java.util.ArrayList;

/**
 * Download result report with a token and the two source ids, message code 114006 (its reply is DownloadLogExtResp, 214006).
 */
@SignalCode(messageCode = 114006)
public class DownloadLogExtReq extends AbstractXipRequest {
	/**
	 * termInfo and notifyInfos start as empty objects, so a request can be filled in place without
	 * calling their setters.
	 */
	@ByteField(index = 0)
	private TerminalInfo termInfo = new TerminalInfo();

	/**
	 * The value is held as a long but sent in 4 bytes.
	 */
	@ByteField(bytes = 4, index = 1)
	private long userId;

	/**
	 * autoUpdate is sent as a single byte.
	 */
	@ByteField(bytes = 1, index = 2)
	private int autoUpdate;

	@ByteField(index = 3)
	private ArrayList<FileDownloadResult> notifyInfos = new ArrayList<FileDownloadResult>();

	@ByteField(index = 4)
	private String token;

	@ByteField(index = 5)
	private int source1;

	@ByteField(index = 6)
	private int source2;

	public TerminalInfo getTermInfo() {
		return termInfo;
	}

	public void setTermInfo(TerminalInfo termInfo) {
		this.termInfo = termInfo;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public int getAutoUpdate() {
		return autoUpdate;
	}

	public void setAutoUpdate(int autoUpdate) {
		this.autoUpdate = autoUpdate;
	}

	public ArrayList<FileDownloadResult> getNotifyInfos() {
		return notifyInfos;
	}

	public void setNotifyInfos(ArrayList<FileDownloadResult> notifyInfos) {
		this.notifyInfos = notifyInfos;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getSource1() {
		return source1;
	}

	public void setSource1(int source1) {
		this.source1 = source1;
	}

	public int getSource2() {
		return source2;
	}

	public void setSource2(int source2) {
		this.source2 = source2;
	}
}
