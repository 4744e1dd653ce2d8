package edu.weltedor.common.serialization.bytebean.codec.primitive;

import edu.weltedor.common.serialization.bytebean.codec.ByteFieldCodec;
import edu.weltedor.common.serialization.bytebean.codec.DecResult;
import edu.weltedor.common.serialization.bytebean.context.DecContext;
import edu.weltedor.common.serialization.bytebean.context.EncContext;

import org.apache.commons.lang.ArrayUtils;

/**
 * 定长数值字段：宽度取 {@code @ByteField(bytes)}，未给出时取类型的默认宽度。
 */
public abstract class NumberFieldCodec implements ByteFieldCodec {

	private Class<?> fieldType;

	private int defaultBytes;

	protected NumberFieldCodec(Class<?> fieldType, int defaultBytes) {
		this.fieldType = fieldType;
		this.defaultBytes = defaultBytes;
	}

	/**
	 * toLong and fromLong must invert each other within the field width.
	 */
	protected abstract long toLong(Object value);

	protected abstract Object fromLong(long value);

	public Class<?> getFieldType() {
		return fieldType;
	}

	public int getDefaultBytes() {
		return defaultBytes;
	}

	public DecResult decode(DecContext ctx) {
		// The annotation width is used when given; otherwise the type default, e.g. int 4 and long
		// 8.
		int size = ctx.getByteSize(defaultBytes);
		byte[] bytes = ctx.getDecBytes();
		// Too few remaining bytes fails the decode instead of padding.
		if (bytes.length < size) {
			throw new RuntimeException("need " + size + " bytes for " + fieldType + ", have " + bytes.length);
		}
		return new DecResult(fromLong(ctx.getNumberCodec().bytes2Long(bytes, size)), ArrayUtils.subarray(bytes, size, bytes.length));
	}

	public byte[] encode(EncContext ctx) {
		Object value = ctx.getEncObject();
		// A null value is written as 0 in the field width.
		return ctx.getNumberCodec().long2Bytes(value == null ? 0 : toLong(value), ctx.getByteSize(defaultBytes));
	}
}
