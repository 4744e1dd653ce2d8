/*
 * A data holder for a terminal's state. It holds storage sizes, screen width and height, phone
 * identifiers and number, OS version, SMS center number and whether it was verified, network type
 * and roaming, cell location, app SDK version and module id, IP, and an operation timestamp.
 * NETWORK_TYPE_NULL is the literal string "null", not a Java null. Fields are protected, so
 * subclasses can set them directly, and every accessor stores or returns the value as is.
 */
package com.mellario.payment.android.model.common;

/**
 * 终端信息
 */
public class TerminalInfo {

	// 网络连接方式 CMNET 网络
	public static final String NETWORK_TYPE_CMNET = "cmnet";
	// 网络连接方式 CMWAP 网络
	public static final String NETWORK_TYPE_CMWAP = "cmwap";
	// 网络连接方式 WIFI
	public static final String NETWORK_TYPE_WIFI = "wifi";
	// 网络连接方式 未知
	public static final String NETWORK_TYPE_NULL = "null";

	// SD卡总容量(存储器总空间)
	protected long totalSdcardSize;
	// SD卡可用容量(存储器可用空间)
	protected long availSdcardSize;
	// Rom总容量(存储器总空间)
	protected long totalRomSize;
	// Rom可用容量(存储器可用空间)
	protected long availRomSize;
	// 终端屏幕宽度
	protected int width;
	// 终端屏幕高度
	protected int height;
	// imei串号
	protected String imei;
	// imsi码
	protected String imsi;
	// 移动电话号码
	protected String mobileNumber;
	// 终端操作系统版本号
	protected String sdk;
	protected String haman;
	protected String hstype;
	// 短信中心号码
	protected String smsc = "";
	// 是否验证中心号成功
	protected boolean isVerifySmsc;
	// 是不是182用户
    protected boolean is182User = false;
    /**
     * Has no getter or setter here and is not printed by toString, so only this class or
     * subclasses can read or change it.
     */
    protected boolean cheatMerchant = false;
	// appsdk版本
	protected int charver;
	// appsdk模块ID
	protected int charmodelid;
	// 网络连接方式
	protected String networkType;
	// 是否在网络漫游
	protected boolean isNetworkRoaming;
	// 基站ID
	protected int cellId;
	protected int lac;
	// 发送操作时的时间
	protected long date;

	public int getCharver() {
		return charver;
	}

	public void setCharver(int charver) {
		this.charver = charver;
	}

	public int getCharmodelid() {
		return charmodelid;
	}

	public void setCharmodelid(int charmodelid) {
		this.charmodelid = charmodelid;
	}
	
	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public long getTotalRomSize() {
		return totalRomSize;
	}

	public void setTotalRomSize(long totalRomSize) {
		this.totalRomSize = totalRomSize;
	}

	public long getAvailRomSize() {
		return availRomSize;
	}

	public void setAvailRomSize(long availRomSize) {
		this.availRomSize = availRomSize;
	}

	public long getTotalSdcardSize() {
		return totalSdcardSize;
	}

	public void setTotalSdcardSize(long totalSdcardSize) {
		this.totalSdcardSize = totalSdcardSize;
	}

	public long getAvailSdcardSize() {
		return availSdcardSize;
	}

	public void setAvailSdcardSize(long availSdcardSize) {
		this.availSdcardSize = availSdcardSize;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getHaman() {
		return haman;
	}

	public void setHaman(String haman) {
		this.haman = haman;
	}

	public String getHstype() {
		return hstype;
	}

	public void setHstype(String hstype) {
		this.hstype = hstype;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getSdk() {
		return sdk;
	}

	public void setSdk(String sdk) {
		this.sdk = sdk;
	}

	public String getSmsc() {
		return smsc;
	}

	/**
	 * Accepts null, which replaces the empty-string default, so getSmsc can return null after this
	 * call.
	 */
	public void setSmsc(String smsc) {
		this.smsc = smsc;
	}

	public boolean isVerifySmsc() {
		return isVerifySmsc;
	}

	public void setVerifySmsc(boolean isVerifySmsc) {
		this.isVerifySmsc = isVerifySmsc;
	}

	public boolean isIs182User() {
		return is182User;
	}
	
	public void setIs182User(boolean is182User) {
		this.is182User = is182User;
	}

	public String getNetworkType() {
		return networkType;
	}

	/**
	 * Stores any string; nothing limits it to the NETWORK_TYPE_ constants.
	 */
	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public boolean isNetworkRoaming() {
		return isNetworkRoaming;
	}

	public void setNetworkRoaming(boolean isNetworkRoaming) {
		this.isNetworkRoaming = isNetworkRoaming;
	}

	public int getCellId() {
		return cellId;
	}

	public void setCellId(int cellId) {
		this.cellId = cellId;
	}

	public int getLac() {
		return lac;
	}

	public void setLac(int lac) {
		this.lac = lac;
	}
	
	/**
	 * Declared after the methods but is an ordinary protected field, and it is included in
	 * toString.
	 */
	protected String ip;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
	
	@Override
	public String toString() {
		// Prints every field except is182User and cheatMerchant.
		return "TerminalInfo [availRomSize=" + availRomSize + ", availSdcardSize=" + availSdcardSize + ", cellId=" + cellId + ", charmodelid=" + charmodelid
				+ ", charver=" + charver + ", date=" + date + ", haman=" + haman + ", height=" + height + ", hstype=" + hstype + ", imei=" + imei + ", imsi="
				+ imsi + ", ip=" + ip + ", isNetworkRoaming=" + isNetworkRoaming + ", isVerifySmsc=" + isVerifySmsc + ", lac=" + lac + ", mobileNumber="
				+ mobileNumber + ", networkType=" + networkType + ", sdk=" + sdk + ", smsc=" + smsc + ", totalRomSize=" + totalRomSize + ", totalSdcardSize="
				+ totalSdcardSize + ", width=" + width + "]";
	}
	
}
