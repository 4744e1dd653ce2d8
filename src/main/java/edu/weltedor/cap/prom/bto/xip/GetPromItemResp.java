package edu.weltedor.cap.prom.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.cap.prom.bto.PromTabPageInfo;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

import java.util.ArrayList;

/**
 * GetPromItemReq 的应答：首页展示类型和各页签。
 */
@SignalCode(messageCode = 216001)
public class GetPromItemResp extends AbstractXipResponse {
	private static final long serialVersionUID = 4412398154732950118L;

	/**
	 * displayType and the tab list start at index 2 because the AbstractXipResponse fields encode
	 * ahead of them.
	 */
	@ByteField(index = 2)
	private int displayType;

	/**
	 * Two counted lists are nested here: each tab carries its own app list, decoded in full before
	 * the next tab.
	 */
	@ByteField(index = 3)
	private ArrayList<PromTabPageInfo> promTabPageInfos = new ArrayList<PromTabPageInfo>();

	public int getDisplayType() {
		return displayType;
	}
	public void setDisplayType(int displayType) {
		this.displayType = displayType;
	}
	public ArrayList<PromTabPageInfo> getPromTabPageInfos() {
		return promTabPageInfos;
	}
	public void setPromTabPageInfos(ArrayList<PromTabPageInfo> promTabPageInfos) {
		this.promTabPageInfos = promTabPageInfos;
	}
}
