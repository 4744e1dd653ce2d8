package edu.weltedor.cap.statistics.app.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.cap.download.bto.TerminalInfo;
import edu.weltedor.cap.statistics.app.bto.AppStats;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

import java.util.ArrayList;

/**
 * App session upload, message code 120002.
 */
@SignalCode(messageCode = 120002)
public class GetAppLogReq extends AbstractXipRequest {
	@ByteField(index = 0)
	private TerminalInfo termInfo = new TerminalInfo();

	@ByteField(index = 1)
	private String mac;

	/**
	 * Sessions are encoded one after another in list order, each with all eight AppStats fields.
	 */
	@ByteField(index = 2)
	private ArrayList<AppStats> appStatsList = new ArrayList<AppStats>();

	@ByteField(index = 3)
	private String uploadTime;

	/**
	 * This carries the token from GetTokenResp. Sending a request before that token has been
	 * fetched leaves this field null.
	 */
	@ByteField(index = 4)
	private String token;

	public TerminalInfo getTermInfo() {
		return termInfo;
	}

	public void setTermInfo(TerminalInfo termInfo) {
		this.termInfo = termInfo;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public ArrayList<AppStats> getAppStatsList() {
		return appStatsList;
	}

	public void setAppStatsList(ArrayList<AppStats> appStatsList) {
		this.appStatsList = appStatsList;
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
