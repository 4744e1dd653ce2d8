package edu.weltedor.common.serialization.bytebean.codec.primitive;

public class LongCodec extends NumberFieldCodec {

	public LongCodec() {
		super(long.class, 8);
	}

	protected long toLong(Object value) {
		return ((Long) value).longValue();
	}

	/**
	 * The value passes through unchanged. Default width is 8.
	 */
	protected Object fromLong(long value) {
		return value;
	}
}
