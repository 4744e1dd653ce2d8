package edu.weltedor.common.serialization.bytebean.codec.primitive;

import edu.weltedor.common.serialization.bytebean.codec.ByteFieldCodec;
import edu.weltedor.common.serialization.bytebean.codec.DecResult;
import edu.weltedor.common.serialization.bytebean.context.DecContext;
import edu.weltedor.common.serialization.bytebean.context.EncContext;

import org.apache.commons.lang.ArrayUtils;

/**
 * 字节数组：4 字节长度后跟原始字节；null 编为长度 0。
 */
public class LenByteArrayCodec implements ByteFieldCodec {

	public Class<?> getFieldType() {
		return byte[].class;
	}

	public DecResult decode(DecContext ctx) {
		byte[] bytes = ctx.getDecBytes();
		// The length prefix is always 4 bytes; any @ByteField width is ignored here.
		int len = (int) ctx.getNumberCodec().bytes2Long(bytes, 4);
		// Rejects a negative length, and a length larger than what remains. Example: len 10 with
		// 12 bytes in total needs 14.
		if (len < 0 || bytes.length < 4 + len) {
			throw new RuntimeException("invalid byte array length " + len);
		}
		return new DecResult(ArrayUtils.subarray(bytes, 4, 4 + len), ArrayUtils.subarray(bytes, 4 + len, bytes.length));
	}

	public byte[] encode(EncContext ctx) {
		byte[] value = (byte[]) ctx.getEncObject();
		if (value == null) {
			value = new byte[0];
		}
		// Example: {7, 8} becomes the 4-byte length 2 followed by 7 and 8. Byte order follows the
		// NumberCodec.
		return ArrayUtils.addAll(ctx.getNumberCodec().long2Bytes(value.length, 4), value);
	}
}
