package edu.weltedor.cap.prom.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.cap.download.bto.TerminalInfo;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 获取推广项，应答为 GetPromItemResp。
 */
@SignalCode(messageCode = 116001)
public class GetPromItemReq extends AbstractXipRequest {

	/**
	 * Starts as an empty TerminalInfo, so an unfilled request still encodes its first field.
	 */
	@ByteField(index = 0)
	private TerminalInfo terminalInfo = new TerminalInfo();

	@ByteField(index = 1)
	private int position;		//展示位置

	@ByteField(index = 2)
	private int channel;		//推广渠道

	/**
	 * Zero asks for every tab; it is also the default when tabId is never set.
	 */
	@ByteField(index = 3)
	private int tabId;			//页签编号，0 为全部

	public TerminalInfo getTerminalInfo() {
		return terminalInfo;
	}
	public void setTerminalInfo(TerminalInfo terminalInfo) {
		this.terminalInfo = terminalInfo;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public int getChannel() {
		return channel;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}
	public int getTabId() {
		return tabId;
	}
	public void setTabId(int tabId) {
		this.tabId = tabId;
	}
}
