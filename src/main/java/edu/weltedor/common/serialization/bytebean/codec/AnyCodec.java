package edu.weltedor.common.serialization.bytebean.codec;

import edu.weltedor.common.serialization.bytebean.context.DecContext;
import edu.weltedor.common.serialization.bytebean.context.EncContext;

/**
 * 其他类型的字段：按值的实际类型编码；字节中不含类型，故无法解码。
 */
public class AnyCodec implements ByteFieldCodec {

	public Class<?> getFieldType() {
		return Object.class;
	}

	public DecResult decode(DecContext ctx) {
		throw new RuntimeException("can not decode field of type " + ctx.getDecClass());
	}

	public byte[] encode(EncContext ctx) {
		Object value = ctx.getEncObject();
		// When the runtime class is the declared class itself, there is no more specific type to
		// encode as, so this throws instead of delegating. Null values throw as well.
		if (value == null || value.getClass() == ctx.getEncClass()) {
			throw new RuntimeException("can not encode field of type " + ctx.getEncClass());
		}
		return ctx.encodeAs(value, value.getClass(), ctx.getFieldDesc());
	}
}
