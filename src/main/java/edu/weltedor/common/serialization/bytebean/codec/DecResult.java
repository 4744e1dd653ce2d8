package edu.weltedor.common.serialization.bytebean.codec;

/**
 * 解码结果：解出的值与其后剩余的字节。
 */
public class DecResult {

	private Object value;

	/**
	 * The next field or element is decoded from these bytes.
	 */
	private byte[] remainBytes;

	public DecResult(Object value, byte[] remainBytes) {
		this.value = value;
		this.remainBytes = remainBytes;
	}

	public Object getValue() {
		return value;
	}

	public byte[] getRemainBytes() {
		return remainBytes;
	}
}
