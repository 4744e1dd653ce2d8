package edu.weltedor.common.serialization.bytebean.codec.primitive;

public class ShortCodec extends NumberFieldCodec {

	public ShortCodec() {
		super(short.class, 2);
	}

	protected long toLong(Object value) {
		return ((Short) value).longValue();
	}

	protected Object fromLong(long value) {
		// The cast keeps the low 16 bits.
		return (short) value;
	}
}
