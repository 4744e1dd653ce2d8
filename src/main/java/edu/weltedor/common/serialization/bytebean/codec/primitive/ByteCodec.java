package edu.weltedor.common.serialization.bytebean.codec.primitive;

public class ByteCodec extends NumberFieldCodec {

	public ByteCodec() {
		super(byte.class, 1);
	}

	protected long toLong(Object value) {
		return ((Byte) value).longValue();
	}

	protected Object fromLong(long value) {
		// The cast keeps only the low 8 bits, so a value read from a wider field is truncated.
		return (byte) value;
	}
}
