package edu.weltedor.cap.prom.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.cap.prom.bto.PromAppInfo;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

import java.util.ArrayList;

/**
 * GetPushReq 的应答：推送通知的应用，点击即下载的应用，一键安装列表中推送的安装包。
 */
@SignalCode(messageCode = 216003)
public class GetPushResp extends AbstractXipResponse {
	private static final long serialVersionUID = 5132209861440017315L;

	/**
	 * The three lists are encoded in index order push, download, apk. An empty one still writes
	 * its count, so a client decodes all three even when only one is used.
	 */
	@ByteField(index = 2)
	private ArrayList<PromAppInfo> pushAppInfos = new ArrayList<PromAppInfo>();

	@ByteField(index = 3)
	private ArrayList<PromAppInfo> downloadAppInfos = new ArrayList<PromAppInfo>();

	@ByteField(index = 4)
	private ArrayList<PromAppInfo> apkAppInfos = new ArrayList<PromAppInfo>();

	public ArrayList<PromAppInfo> getPushAppInfos() {
		return pushAppInfos;
	}
	public void setPushAppInfos(ArrayList<PromAppInfo> pushAppInfos) {
		this.pushAppInfos = pushAppInfos;
	}
	public ArrayList<PromAppInfo> getDownloadAppInfos() {
		return downloadAppInfos;
	}
	public void setDownloadAppInfos(ArrayList<PromAppInfo> downloadAppInfos) {
		this.downloadAppInfos = downloadAppInfos;
	}
	public ArrayList<PromAppInfo> getApkAppInfos() {
		return apkAppInfos;
	}
	public void setApkAppInfos(ArrayList<PromAppInfo> apkAppInfos) {
		this.apkAppInfos = apkAppInfos;
	}
}
