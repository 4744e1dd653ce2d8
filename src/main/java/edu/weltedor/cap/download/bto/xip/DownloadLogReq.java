package edu.weltedor.cap.download.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.cap.download.bto.FileDownloadResult;
import edu.weltedor.cap.download.bto.TerminalInfo;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

import java.util.ArrayList;

@SignalCode(messageCode = 102003)
public class DownloadLogReq extends AbstractXipRequest {
	@ByteField(index = 0)
	private TerminalInfo termInfo = new TerminalInfo();

	/**
	 * The annotation sets a 4-byte width while the Java type is long.
	 */
	@ByteField(bytes = 4, index = 1)
	private long userId;

	@ByteField(index = 2)
	private boolean autoUpdate;

	@ByteField(index = 3)
	private ArrayList<FileDownloadResult> notifyInfos = new ArrayList<FileDownloadResult>();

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

	public boolean getAutoUpdate() {
		return this.autoUpdate;
	}

	public void setAutoUpdate(boolean autoUpdate) {
		this.autoUpdate = autoUpdate;
	}

	/**
	 * Returns the live list rather than a copy, so changes made through it change this message.
	 */
	public ArrayList<FileDownloadResult> getNotifyInfos() {
		return this.notifyInfos;
	}

	public void setNotifyInfos(ArrayList<FileDownloadResult> notifyInfos) {
		this.notifyInfos = notifyInfos;
	}

	/**
	 * Appends to whatever list is currently held, including one passed to setNotifyInfos; after
	 * setNotifyInfos(null) this throws NullPointerException.
	 */
	public void addNotifyInfo(FileDownloadResult fileDownloadResult) {
		this.notifyInfos.add(fileDownloadResult);
	}
}
