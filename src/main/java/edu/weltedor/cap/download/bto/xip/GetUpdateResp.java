/*
 * Response message holding one list of file location entries at index 2; the list can be replaced,
 * extended in bulk or read back.
 */
package edu.weltedor.cap.download.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.cap.download.bto.FileLocationInfo;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

import java.util.ArrayList;
import java.util.List;

@SignalCode(messageCode = 202001)
public class GetUpdateResp extends AbstractXipResponse {
	public GetUpdateResp(){
		super();
	}
	
	private static final long serialVersionUID = 4863113618634114660L;

	public ArrayList<FileLocationInfo> getFileLocationInfos(){
		return fileLocationInfos;
	}
	public void setFileLocationInfos(ArrayList<FileLocationInfo> infos){
		this.fileLocationInfos = infos;
	}
	/**
	 * Adds all given entries to the current list; a null argument throws NullPointerException from
	 * addAll.
	 */
	public void addFileLocationInfos(List<FileLocationInfo> infos){
		fileLocationInfos.addAll(infos);
	}
	/**
	 * Public and initialized empty, so bulk adds work from construction.
	 */
	@ByteField(index = 2)
	public ArrayList<FileLocationInfo> fileLocationInfos = new ArrayList<FileLocationInfo>();
}
