/*
 * Request message holding a terminal description, an identify string and a mod version at indexes
 * 0 to 2, with the fields declared below the first accessors.
 */
package edu.weltedor.cap.download.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.cap.download.bto.TerminalInfo;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

@SignalCode(messageCode = 102005)
public class GetUpdateItemReq extends AbstractXipRequest {

	public int getModVer() {
		return modVer;
	}
	public void setModVer(int modVer) {
		this.modVer = modVer;
	}
	public String getIdentify() {
		return identify;
	}
	public void setIdentify(String identify) {
		this.identify = identify;
	}
	@ByteField(index = 0)
	private TerminalInfo termInfo = new TerminalInfo();

	/**
	 * Starts null, unlike termInfo, until setIdentify is called.
	 */
	@ByteField(index = 1)
	private String identify;
	
	/**
	 * Defaults to 0 when never set.
	 */
	@ByteField(index = 2)
	private int modVer;
	public TerminalInfo getTermInfo() {
		return termInfo;
	}
	public void setTermInfo(TerminalInfo termInfo) {
		this.termInfo = termInfo;
	}
}
