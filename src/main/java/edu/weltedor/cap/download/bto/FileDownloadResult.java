/*
 * Byte-bean record of one file-download outcome. It holds a result code, the file's FileVerInfo
 * and three ints (offset, fileSize and transportSize), in ByteField order 0 to 4. fileVerInfo
 * starts as a new instance, so a freshly built object never holds null there. toString lists the
 * fields by reflection.
 */
package edu.weltedor.cap.download.bto;

import edu.weltedor.common.serialization.bytebean.ByteBean;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class FileDownloadResult implements ByteBean {
	
	@ByteField(index=0)
	private int result;
	
	/**
	 * Initialized eagerly so callers can fill the nested FileVerInfo without creating it. A setter
	 * call with null undoes this.
	 */
	@ByteField(index=1)
	private FileVerInfo fileVerInfo = new FileVerInfo();
	
	@ByteField(index=2)
	private int offset;
	
	@ByteField(index=3)
	private int fileSize;
	
	@ByteField(index=4)
	private int transportSize;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public FileVerInfo getFileVerInfo() {
		return fileVerInfo;
	}

	public void setFileVerInfo(FileVerInfo fileVerInfo) {
		this.fileVerInfo = fileVerInfo;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public int getTransportSize() {
		return transportSize;
	}

	public void setTransportSize(int transportSize) {
		this.transportSize = transportSize;
	}
	
	/**
	 * Reflection picks up every field, including fileVerInfo through its own toString. The
	 * short-prefix style prints the simple class name and then the values in brackets.
	 */
	public String toString(){
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
	}
}
