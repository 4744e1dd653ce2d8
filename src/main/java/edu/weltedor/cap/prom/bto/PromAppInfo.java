package edu.weltedor.cap.prom.bto;

import edu.weltedor.common.serialization.bytebean.ByteBean;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 推广应用信息：宫格图标、广告图、详情页和下载所需的字段。
 */
public class PromAppInfo implements ByteBean, Serializable {
	/**
	 * This UID matters only for Java serialization; changing it makes previously serialized
	 * instances unreadable, while the byte layout depends on the indices alone.
	 */
	private static final long serialVersionUID = 3621408925160754217L;

	@ByteField(index = 0)
	private String packageName;		//包名
	@ByteField(index = 1)
	private int ver;				//版本号
	@ByteField(index = 2)
	private String versionName;		//版本名称
	@ByteField(index = 3)
	private String appName;			//应用名称
	@ByteField(index = 4)
	private int iconId;				//图标编号
	@ByteField(index = 5)
	private String url;				//图标或广告图URL
	@ByteField(index = 6)
	private int showIconId;			//首页大图编号
	@ByteField(index = 7)
	private String showPicUrl;		//首页大图URL
	/**
	 * The list codec takes the element type from the generic parameter, so keep it declared as
	 * ArrayList<String>. A new instance starts with an empty list rather than null.
	 */
	@ByteField(index = 8)
	private ArrayList<String> detailPic = new ArrayList<String>();	//截图URL
	@ByteField(index = 9)
	private int downloadNum;		//下载次数
	/**
	 * As an int, fileSize tops out at 2,147,483,647 bytes, about 2 GiB.
	 */
	@ByteField(index = 10)
	private int fileSize;			//文件大小
	@ByteField(index = 11)
	private String desc;			//应用描述
	@ByteField(index = 12)
	private String action;			//下载地址或wap地址
	@ByteField(index = 13)
	private String fileVerifyCode;	//文件MD5

	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public int getVer() {
		return ver;
	}
	public void setVer(int ver) {
		this.ver = ver;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public int getIconId() {
		return iconId;
	}
	public void setIconId(int iconId) {
		this.iconId = iconId;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getShowIconId() {
		return showIconId;
	}
	public void setShowIconId(int showIconId) {
		this.showIconId = showIconId;
	}
	public String getShowPicUrl() {
		return showPicUrl;
	}
	public void setShowPicUrl(String showPicUrl) {
		this.showPicUrl = showPicUrl;
	}
	/**
	 * This returns the bean's own list, so a caller that adds to it changes what is encoded.
	 */
	public ArrayList<String> getDetailPic() {
		return detailPic;
	}
	public void setDetailPic(ArrayList<String> detailPic) {
		this.detailPic = detailPic;
	}
	public int getDownloadNum() {
		return downloadNum;
	}
	public void setDownloadNum(int downloadNum) {
		this.downloadNum = downloadNum;
	}
	public int getFileSize() {
		return fileSize;
	}
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getFileVerifyCode() {
		return fileVerifyCode;
	}
	public void setFileVerifyCode(String fileVerifyCode) {
		this.fileVerifyCode = fileVerifyCode;
	}
}
