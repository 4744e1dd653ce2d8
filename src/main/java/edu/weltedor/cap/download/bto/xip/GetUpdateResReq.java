/*
 * Request message sending a terminal description, an identify string, a mod version and an array
 * of file version entries at indexes 0 to 3.
 */
package edu.weltedor.cap.download.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.cap.download.bto.FileVerInfo;
import edu.weltedor.cap.download.bto.TerminalInfo;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

@SignalCode(messageCode = 102004)
public class GetUpdateResReq extends AbstractXipRequest {

	public TerminalInfo getTermInfo() {
		return termInfo;
	}

	public void setTermInfo(TerminalInfo termInfo) {
		this.termInfo = termInfo;
	}

	public int getModVer() {
		return modVer;
	}

	public void setModVer(int modVer) {
		this.modVer = modVer;
	}

	/**
	 * Returns the held array itself; no copy is made here.
	 */
	public FileVerInfo[] getMissFile() {
		return missFile;
	}

	public void setMissFile(FileVerInfo[] missFile) {
		this.missFile = missFile;
	}

	@ByteField(index = 0)
	private TerminalInfo termInfo = new TerminalInfo();
	
	public String getIdentify() {
		return identify;
	}

	public void setIdentify(String identify) {
		this.identify = identify;
	}

	@ByteField(index = 1)
	private String identify;
	
	@ByteField(index = 2)
	private int modVer;
	
	/**
	 * Has no initializer, so it stays null until setMissFile is called, whereas termInfo starts as
	 * a new TerminalInfo.
	 */
	@ByteField(index = 3)
	private FileVerInfo[] missFile;
	
	
	
}
