package edu.weltedor.common.serialization.bytebean.codec.primitive;

public class IntCodec extends NumberFieldCodec {

	public IntCodec() {
		super(int.class, 4);
	}

	protected long toLong(Object value) {
		return ((Integer) value).longValue();
	}

	protected Object fromLong(long value) {
		// The cast keeps the low 32 bits of whatever width was read.
		return (int) value;
	}
}
