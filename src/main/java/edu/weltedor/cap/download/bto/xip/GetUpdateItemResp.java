/*
 * Response message carrying an identify string, a mod version, an update policy, a title and tip
 * text, and a list of item descriptions. The fields sit at indexes 2 to 7 and are declared after
 * their accessors. The strings start null, while the item list starts empty.
 */
package edu.weltedor.cap.download.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.cap.download.bto.ItemInfo;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

import java.util.ArrayList;

@SignalCode(messageCode = 202006)
public class GetUpdateItemResp extends AbstractXipResponse {
	private static final long serialVersionUID = 7898134476715474966L;

	public int getModVer() {
		return modVer;
	}

	public void setModVer(int modVer) {
		this.modVer = modVer;
	}
	public int getUpdatePolicy() {
		return updatePolicy;
	}

	public void setUpdatePolicy(int updatePolicy) {
		this.updatePolicy = updatePolicy;
	}

	public String getUpdateTitle() {
		return updateTitle;
	}

	public void setUpdateTitle(String updateTitle) {
		this.updateTitle = updateTitle;
	}

	public String getUpdateTip() {
		return updateTip;
	}

	public void setUpdateTip(String updateTip) {
		this.updateTip = updateTip;
	}

	/**
	 * Returns the held list itself, so callers that add to it change the message.
	 */
	public ArrayList<ItemInfo> getItemInfo() {
		return itemInfo;
	}

	public void setItemInfo(ArrayList<ItemInfo> itemInfo) {
		this.itemInfo = itemInfo;
	}

	public String getIdentify() {
		return identify;
	}

	public void setIdentify(String identify) {
		this.identify = identify;
	}
	@ByteField(index = 2)
	private String identify;
	

	@ByteField(index = 3)
	private int modVer;
	
	/**
	 * Kept as a plain int with no range check in this class; it is 0 until set.
	 */
	@ByteField(index = 4)
	private int updatePolicy;
	
	@ByteField(index = 5)
	private String updateTitle;
	
	@ByteField(index = 6)
	private String updateTip;
	
	@ByteField(index = 7)
	private ArrayList<ItemInfo> itemInfo = new ArrayList<ItemInfo>();
	
}
