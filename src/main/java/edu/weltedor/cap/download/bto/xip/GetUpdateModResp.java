/*
 * Response message carrying a roll message, a notification title and text, and a list of file
 * location entries at indexes 2 to 5. The fields are public as well as having accessors, so they
 * can be read or replaced directly.
 */
package edu.weltedor.cap.download.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.cap.download.bto.FileLocationInfoExt;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

import java.util.ArrayList;
import java.util.List;

@SignalCode(messageCode = 202005)
public class GetUpdateModResp extends AbstractXipResponse {

	public GetUpdateModResp(){
	}
	private static final long serialVersionUID = 7818803290365008673L;

	public ArrayList<FileLocationInfoExt> getFileLocationInfos(){
		return fileLocationInfos;
	}
	public void setFileLocationInfos(ArrayList<FileLocationInfoExt> infos){
		this.fileLocationInfos = infos;
	}
	/**
	 * Appends every entry of infos to the current list; a null argument, or a null list left by
	 * setFileLocationInfos, throws NullPointerException.
	 */
	public void addFileLocationInfos(List<FileLocationInfoExt> infos){
		fileLocationInfos.addAll(infos);
	}
	@ByteField(index = 2)
	public String rollMsg;
	
	public String getRollMsg() {
		return rollMsg;
	}
	public void setRollMsg(String rollMsg) {
		this.rollMsg = rollMsg;
	}
	public String getNotifyTitle() {
		return notifyTitle;
	}
	public void setNotifyTitle(String notifyTitle) {
		this.notifyTitle = notifyTitle;
	}
	public String getNotifyMsg() {
		return notifyMsg;
	}
	public void setNotifyMsg(String notifyMsg) {
		this.notifyMsg = notifyMsg;
	}

	@ByteField(index = 3)
	public String notifyTitle;
	
	@ByteField(index = 4)
	public String notifyMsg;
	
	/**
	 * Starts empty, so addFileLocationInfos works without a prior set.
	 */
	@ByteField(index = 5)
	public ArrayList<FileLocationInfoExt> fileLocationInfos = new ArrayList<FileLocationInfoExt>();
}
