/*
 * Request message that sends a terminal description and an array of mod descriptions at indexes 0
 * and 1.
 */
package edu.weltedor.cap.download.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.cap.download.bto.ModInfo;
import edu.weltedor.cap.download.bto.TerminalInfo;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

@SignalCode(messageCode = 102006)
public class GetUpdateModReq extends AbstractXipRequest {

	public ModInfo[] getModInfo() {
		return modInfo;
	}

	public void setModInfo(ModInfo[] modInfo) {
		this.modInfo = modInfo;
	}
	
	public TerminalInfo getTermInfo() {
		return termInfo;
	}

	public void setTermInfo(TerminalInfo termInfo) {
		this.termInfo = termInfo;
	}

	@ByteField(index = 0)
	private TerminalInfo termInfo = new TerminalInfo();
	
	/**
	 * Unlike termInfo this has no initializer, so it stays null until setModInfo is called; the
	 * setter keeps a reference to the caller's array.
	 */
	@ByteField(index = 1)
	private ModInfo[] modInfo;
	
}
