package edu.weltedor.cap.prom.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.cap.download.bto.TerminalInfo;
import edu.weltedor.cap.prom.bto.AdLogInfo;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

import java.util.ArrayList;

/**
 * Promotion ad log upload, message code 116020.
 */
@SignalCode(messageCode = 116020)
public class GetAdsLogReq extends AbstractXipRequest {
	/**
	 * terminalInfo starts as an empty TerminalInfo, so a request that never sets it still has a
	 * first field to encode.
	 */
	@ByteField(index = 0)
	private TerminalInfo terminalInfo = new TerminalInfo();

	@ByteField(index = 1)
	private String mac;

	/**
	 * Each entry is encoded as a full AdLogInfo in its own index order, one after another in list
	 * order; an empty list still writes its count.
	 */
	@ByteField(index = 2)
	private ArrayList<AdLogInfo> adLogInfoList = new ArrayList<AdLogInfo>();

	@ByteField(index = 3)
	private String uploadTime;

	@ByteField(index = 4)
	private String token;

	public TerminalInfo getTerminalInfo() {
		return terminalInfo;
	}

	public void setTerminalInfo(TerminalInfo terminalInfo) {
		this.terminalInfo = terminalInfo;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public ArrayList<AdLogInfo> getAdLogInfoList() {
		return adLogInfoList;
	}

	public void setAdLogInfoList(ArrayList<AdLogInfo> adLogInfoList) {
		this.adLogInfoList = adLogInfoList;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
