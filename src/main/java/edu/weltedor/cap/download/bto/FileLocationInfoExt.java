/*
 * Byte-bean and Java-serializable description of where a downloadable file lives and how it is
 * updated. It holds an identifier, module version, URL, size, update policy, title and tip, a
 * verification code and two reserved strings. The ten ByteField indexes, 0 through 9, fix the
 * encoded order. The class only stores values; toString prints every field by reflection.
 */
package edu.weltedor.cap.download.bto;

import edu.weltedor.common.serialization.bytebean.ByteBean;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class FileLocationInfoExt implements ByteBean, Serializable {
	/**
	 * A fixed serialVersionUID keeps Java serialization from rejecting older streams just because
	 * the class has changed. Field changes must therefore stay compatible by hand.
	 */
	private static final long  serialVersionUID  =  -1373195998277214153L;
	
	/**
	 * Index 0 puts identify first in the encoded form. The indexes, not the declaration lines,
	 * define the order.
	 */
	@ByteField (index = 0) private String identify;
	@ByteField (index = 1)	private int modVer;
	@ByteField (index = 2)	private String fileUrl;
	@ByteField (index = 3) private int fileSize;
	/**
	 * Stored as a plain int. What each policy number means is up to the reader of this value.
	 */
	@ByteField (index = 4) private int updatePolicy;
	@ByteField (index = 5) private String updateTitle;
	@ByteField (index = 6) private String updateTip;
	/**
	 * Kept as a string beside fileSize, so a receiver can compare the downloaded bytes against it.
	 */
	@ByteField (index = 7) private String fileVerifyCode;
	/**
	 * The reserved strings still hold indexes 8 and 9. Removing them would change the layout that
	 * peers decode.
	 */
	@ByteField (index = 8) private String reserved1;
	@ByteField (index = 9) private String reserved2;
	
	public int getModVer() {
		return modVer;
	}
	public void setModVer(int modVer) {
		this.modVer = modVer;
	}
	public String getFileUrl() {
		return fileUrl;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
	public int getFileSize() {
		return fileSize;
	}
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	public int getUpdatePolicy() {
		return updatePolicy;
	}
	public void setUpdatePolicy(int updatePolicy) {
		this.updatePolicy = updatePolicy;
	}
	public String getUpdateTitle() {
		return updateTitle;
	}
	public void setUpdateTitle(String updateTitle) {
		this.updateTitle = updateTitle;
	}
	public String getUpdateTip() {
		return updateTip;
	}
	public void setUpdateTip(String updateTip) {
		this.updateTip = updateTip;
	}
	/**
	 * Uses reflection, so it also prints reserved fields and any fields added later without
	 * further changes.
	 */
	public String toString(){
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
	}
	public String getIdentify() {
		return identify;
	}
	public void setIdentify(String identify) {
		this.identify = identify;
	}
	public String getFileVerifyCode() {
		return fileVerifyCode;
	}
	public void setFileVerifyCode(String fileVerifyCode) {
		this.fileVerifyCode = fileVerifyCode;
	}
	public String getReserved1() {
		return reserved1;
	}
	public void setReserved1(String reserved1) {
		this.reserved1 = reserved1;
	}
	public String getReserved2() {
		return reserved2;
	}
	public void setReserved2(String reserved2) {
		this.reserved2 = reserved2;
	}
	
}
