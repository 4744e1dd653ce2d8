/*
 * Byte-bean and Java-serializable holder of one common path string and a list of FileVerInfo
 * entries, at ByteField indexes 0 and 1. The list starts empty so entries can be appended at once.
 * toString prints both fields by reflection.
 */
package edu.weltedor.cap.download.bto;

import edu.weltedor.common.serialization.bytebean.ByteBean;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class  ResLocationInfo implements ByteBean, Serializable {
	private static final long  serialVersionUID  =  5707895616725039878L;
	@ByteField(index=0)
	private String commonPath;
	
	/**
	 * Initialized to an empty list instead of null, so a fresh instance encodes with no entries.
	 */
	@ByteField(index=1)
	private ArrayList<FileVerInfo> fileVerInfo = new ArrayList<FileVerInfo>();
	
	public String getCommonPath() {
		return commonPath;
	}
	public void setCommonPath(String commonPath) {
		this.commonPath = commonPath;
	}
	/**
	 * Returns the live list, so additions made by the caller change this object directly.
	 */
	public ArrayList<FileVerInfo> getFileVerInfo() {
		return fileVerInfo;
	}
	/**
	 * Swaps in the caller's list as is. Passing null replaces the empty default.
	 */
	public void setFileVerInfo(ArrayList<FileVerInfo> fileVerInfo) {
		this.fileVerInfo = fileVerInfo;
	}
	public String toString(){
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
	}
}
