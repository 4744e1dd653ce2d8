package edu.weltedor.common.serialization.bytebean.codec.primitive;

public class FloatCodec extends NumberFieldCodec {

	public FloatCodec() {
		super(float.class, 4);
	}

	protected long toLong(Object value) {
		// The int bits are sign-extended to long. fromLong keeps only the low 32 bits, so the
		// pattern round-trips.
		return Float.floatToIntBits((Float) value);
	}

	protected Object fromLong(long value) {
		return Float.intBitsToFloat((int) value);
	}
}
