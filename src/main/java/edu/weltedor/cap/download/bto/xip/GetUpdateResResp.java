/*
 * Response message holding a root URL, a resource version and a list of resource location entries
 * at indexes 2 to 4; the fields are public and also reachable through accessors.
 */
package edu.weltedor.cap.download.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.cap.download.bto.ResLocationInfo;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

import java.util.ArrayList;

@SignalCode(messageCode = 202004)
public class GetUpdateResResp extends AbstractXipResponse {

	private static final long serialVersionUID = -6610449316402392818L;
	public GetUpdateResResp() {
	}

	public String getRootUrl() {
		return rootUrl;
	}


	public void setRootUrl(String rootUrl) {
		this.rootUrl = rootUrl;
	}


	public int getResVer() {
		return resVer;
	}


	public void setResVer(int resVer) {
		this.resVer = resVer;
	}

	/**
	 * Returns the live list rather than a copy, so edits made through it change this response.
	 */
	public ArrayList<ResLocationInfo> getFileLocationInfos() {
		return fileLocationInfos;
	}

	public void setFileLocationInfos(ArrayList<ResLocationInfo> fileLocationInfos) {
		this.fileLocationInfos = fileLocationInfos;
	}

	@ByteField(index = 2)
	public String rootUrl;
	
	/**
	 * Zero until set; no range is checked here.
	 */
	@ByteField(index = 3)
	public int resVer;
	
	@ByteField(index = 4)
	public ArrayList<ResLocationInfo> fileLocationInfos = new ArrayList<ResLocationInfo>();

}
