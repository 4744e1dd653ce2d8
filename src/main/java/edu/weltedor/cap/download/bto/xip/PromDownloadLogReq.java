/*
 * Request message carrying a terminal description, a user id, an auto-update flag, a list of
 * per-file download results and a token at indexes 0 to 4.
 */
package edu.weltedor.cap.download.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.cap.download.bto.FileDownloadResult;
import edu.weltedor.cap.download.bto.TerminalInfo;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

import java.util.ArrayList;

@SignalCode(messageCode = 114004)
public class PromDownloadLogReq extends AbstractXipRequest {

	@ByteField(index = 0)
	private TerminalInfo termInfo = new TerminalInfo();

	/**
	 * The annotation sets a 4-byte width while the Java type is long.
	 */
	@ByteField(bytes = 4, index = 1)
	private long userId;

	/**
	 * Here the flag is given an explicit width of one byte.
	 */
	@ByteField(bytes = 1, index = 2)
	private boolean autoUpdate;

	@ByteField(index = 3)
	private ArrayList<FileDownloadResult> notifyInfos = new ArrayList<FileDownloadResult>();
	
	/**
	 * Starts null until setToken is called.
	 */
	@ByteField(index = 4)
    private String token;

	public TerminalInfo getTermInfo() {
		return this.termInfo;
	}

	public void setTermInfo(TerminalInfo termInfo) {
		this.termInfo = termInfo;
	}

	public long getUserId() {
		return this.userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public ArrayList<FileDownloadResult> getNotifyInfos() {
		return this.notifyInfos;
	}

	public void setNotifyInfos(ArrayList<FileDownloadResult> notifyInfos) {
		this.notifyInfos = notifyInfos;
	}

	/**
	 * Appends to the list currently held; after setNotifyInfos(null) this throws
	 * NullPointerException.
	 */
	public void addNotifyInfo(FileDownloadResult fileDownloadResult) {
		this.notifyInfos.add(fileDownloadResult);
	}

	public boolean getAutoUpdate() {
		return autoUpdate;
	}

	public void setAutoUpdate(boolean autoUpdate) {
		this.autoUpdate = autoUpdate;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
