package edu.weltedor.common.serialization.bytebean.codec;

/**
 * 整数与定长字节之间的转换（字节序由实现决定）。
 */
public interface NumberCodec {

	/**
	 * 取 bytes 的前 len 个字节，按有符号数解出。
	 */
	long bytes2Long(byte[] bytes, int len);

	/**
	 * Writes value in exactly len bytes.
	 */
	byte[] long2Bytes(long value, int len);
}
