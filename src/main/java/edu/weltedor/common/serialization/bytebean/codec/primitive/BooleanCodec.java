package edu.weltedor.common.serialization.bytebean.codec.primitive;

/**
 * Writes true as 1 and false as 0, one byte by default. Any nonzero value decodes as true.
 */
public class BooleanCodec extends NumberFieldCodec {

	public BooleanCodec() {
		super(boolean.class, 1);
	}

	protected long toLong(Object value) {
		return ((Boolean) value).booleanValue() ? 1 : 0;
	}

	protected Object fromLong(long value) {
		return value != 0;
	}
}
