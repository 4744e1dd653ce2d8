package edu.weltedor.cap.download.bto;

import edu.weltedor.common.serialization.bytebean.ByteBean;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

/**
 * 文件版本信息：文件名与版本号。
 */
public class FileVerInfo implements ByteBean {

	@ByteField(index=0, description="文件名")
	private String name;

	/**
	 * Indexes set the write order, name before version. The version is sent as 4 bytes.
	 */
	@ByteField(index=1, bytes=4, description="版本号")
	private int ver;

	public void setName(String name) {
		this.name = name;
	}

	public void setVer(int ver) {
		this.ver = ver;
	}
}
