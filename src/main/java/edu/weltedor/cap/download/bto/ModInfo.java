/*
 * Byte-bean and Java-serializable pair of a package identifier and a module version, encoded in
 * ByteField order 0 then 1. It holds no logic beyond accessors and a reflective multi-line
 * toString.
 */
package edu.weltedor.cap.download.bto;

import edu.weltedor.common.serialization.bytebean.ByteBean;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/*
 * 模块id + 模块版本号
 */
public class ModInfo implements ByteBean, Serializable {
	private static final long  serialVersionUID  =  -8516741968359633741L;
	
	/**
	 * The identify field comes first in the encoding, and modVer follows it at index 1.
	 */
	@ByteField (index = 0, description = "安装包名") private String identify;
	@ByteField (index = 1)	private int modVer;
	
	public int getModVer() {
		return modVer;
	}
	public void setModVer(int modVer) {
		this.modVer = modVer;
	}
	public String toString(){
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}
	public String getIdentify() {
		return identify;
	}
	public void setIdentify(String identify) {
		this.identify = identify;
	}
}
