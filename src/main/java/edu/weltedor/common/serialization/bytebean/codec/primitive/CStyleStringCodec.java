package edu.weltedor.common.serialization.bytebean.codec.primitive;

import edu.weltedor.common.serialization.bytebean.codec.ByteFieldCodec;
import edu.weltedor.common.serialization.bytebean.codec.DecResult;
import edu.weltedor.common.serialization.bytebean.context.DecContext;
import edu.weltedor.common.serialization.bytebean.context.EncContext;

import java.nio.charset.Charset;

import org.apache.commons.lang.ArrayUtils;

/**
 * C 风格字符串：UTF-8 字节后跟一个 0；null 与空串同样编为一个 0，解出空串。
 */
public class CStyleStringCodec implements ByteFieldCodec {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public Class<?> getFieldType() {
		return String.class;
	}

	public DecResult decode(DecContext ctx) {
		byte[] bytes = ctx.getDecBytes();
		// The first 0 byte ends the string. Text after an embedded 0 char would be taken as the
		// next field's bytes.
		int end = ArrayUtils.indexOf(bytes, (byte) 0);
		if (end < 0) {
			// A missing terminator anywhere in the remaining bytes fails the whole decode.
			throw new RuntimeException("string without terminating 0");
		}
		// The terminator is consumed, so the remainder starts just after it.
		return new DecResult(new String(bytes, 0, end, UTF8), ArrayUtils.subarray(bytes, end + 1, bytes.length));
	}

	public byte[] encode(EncContext ctx) {
		String value = (String) ctx.getEncObject();
		return ArrayUtils.add(value == null ? new byte[0] : value.getBytes(UTF8), (byte) 0);
	}
}
