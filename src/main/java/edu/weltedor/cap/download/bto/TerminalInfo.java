package edu.weltedor.cap.download.bto;

import edu.weltedor.common.serialization.bytebean.ByteBean;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

/**
 * 终端信息，由 PhoneInfoUtils.getTerminalInfo 填写。
 */
public class TerminalInfo implements ByteBean, NeedIp {

	/**
	 * Indexes fix the field order. Inserting or renumbering a field changes the layout the
	 * receiver reads.
	 */
	@ByteField(index=0, description="手机厂商")
	private String hsman;

	@ByteField(index=1, description="手机型号")
	private String hstype;

	@ByteField(index=2, description="系统版本")
	private String osVer;

	/**
	 * The short fields hold at most 32767. Callers cast to short, so larger screen, memory or area
	 * values wrap to negative.
	 */
	@ByteField(index=3, description="屏幕宽")
	private short screenWidth;

	@ByteField(index=4, description="屏幕高")
	private short screenHeight;

	@ByteField(index=5, description="内存大小")
	private short ramSize;

	@ByteField(index=6, description="IMEI")
	private String imei;

	@ByteField(index=7, description="位置区码")
	private short lac;

	@ByteField(index=8, description="IMSI，无卡时为本机UUID")
	private String imsi;

	@ByteField(index=9, description="运营商")
	private String providersName;

	@ByteField(index=10, description="短信中心")
	private String smsCenter;

	@ByteField(index=11, description="网络类型")
	private int networkType;

	@ByteField(index=12, description="IP地址")
	private String ip;

	@ByteField(index=13, description="应用ID")
	private String appId;

	@ByteField(index=14, description="渠道ID")
	private String channelId;

	@ByteField(index=15, description="CPU类型")
	private String cpuType;

	/**
	 * Most fields here are set but not read back; only imsi, ip and appId have getters.
	 */
	public void setHsman(String hsman) {
		this.hsman = hsman;
	}

	public void setHstype(String hstype) {
		this.hstype = hstype;
	}

	public void setOsVer(String osVer) {
		this.osVer = osVer;
	}

	public void setScreenWidth(short screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void setScreenHeight(short screenHeight) {
		this.screenHeight = screenHeight;
	}

	public void setRamSize(short ramSize) {
		this.ramSize = ramSize;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setLac(short lac) {
		this.lac = lac;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public void setProvidersName(String providersName) {
		this.providersName = providersName;
	}

	public void setSmsCenter(String smsCenter) {
		this.smsCenter = smsCenter;
	}

	public void setNetworkType(int networkType) {
		this.networkType = networkType;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setCpuType(String cpuType) {
		this.cpuType = cpuType;
	}
}
