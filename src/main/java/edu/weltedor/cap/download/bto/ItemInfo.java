/*
 * Byte-bean and Java-serializable entry that names an installable item. It holds the package
 * identifier, module version, file URL and icon number, at ByteField indexes 0 to 3. Only
 * accessors are present, and toString prints all four fields one per line through reflection.
 */
package edu.weltedor.cap.download.bto;

import edu.weltedor.common.serialization.bytebean.ByteBean;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class ItemInfo implements ByteBean, Serializable {
	/**
	 * A fixed serialVersionUID keeps Java serialization compatibility tied to this value, not to
	 * the field list.
	 */
	private static final long  serialVersionUID  =  -1316619767427386060L;
	
	@ByteField(index=0)	private String identify;		//安装包名
	@ByteField(index=1)	private int modVer;			//模块版本号
	@ByteField(index=2) private String fileUrl;			//文件URL
	/**
	 * The icon is referenced by number, so the image itself is not part of this record.
	 */
	@ByteField(index=3)	private int iconId;			//ICON 图标的编号
	
	public String getFileUrl() {
		return fileUrl;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
	public int getIconId() {
		return iconId;
	}
	public void setIconId(int iconId) {
		this.iconId = iconId;
	}
	public int getModVer() {
		return modVer;
	}
	public void setModVer(int modVer) {
		this.modVer = modVer;
	}
	public String getIdentify() {
		return identify;
	}
	public void setIdentify(String identify) {
		this.identify = identify;
	}
	/**
	 * The multi-line style puts each field on its own line, which differs from the one-line style
	 * used by FileDownloadResult.
	 */
	public String toString(){
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}
}
