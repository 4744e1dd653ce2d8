/*
 * Request message that sends a terminal description and a list of file version entries at indexes
 * 0 and 1; entries can be added one at a time or the whole list replaced.
 */
package edu.weltedor.cap.download.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.cap.download.bto.FileVerInfo;
import edu.weltedor.cap.download.bto.TerminalInfo;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

import java.util.ArrayList;

@SignalCode(messageCode = 102001)
public class GetUpdateReq extends AbstractXipRequest {

	public ArrayList<FileVerInfo> getFileVerInfos() {
		return fileVerInfos;
	}

	public void setFileVerInfos(ArrayList<FileVerInfo> fileVerInfos) {
		this.fileVerInfos = fileVerInfos;
	}

	/**
	 * Adds to the list currently held, so after setFileVerInfos the caller's list is the one that
	 * grows.
	 */
	public void addFileVerInfo(FileVerInfo fileVerInfo) {
		this.fileVerInfos.add(fileVerInfo);
	}

	public TerminalInfo getTermInfo() {
		return termInfo;
	}

	public void setTermInfo(TerminalInfo termInfo) {
		this.termInfo = termInfo;
	}

	@ByteField(index = 0)
	private TerminalInfo termInfo = new TerminalInfo();

	@ByteField(index = 1)
	private ArrayList<FileVerInfo> fileVerInfos = new ArrayList<FileVerInfo>();

}
