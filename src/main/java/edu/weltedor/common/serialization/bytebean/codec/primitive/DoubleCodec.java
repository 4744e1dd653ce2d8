package edu.weltedor.common.serialization.bytebean.codec.primitive;

public class DoubleCodec extends NumberFieldCodec {

	public DoubleCodec() {
		super(double.class, 8);
	}

	/**
	 * doubleToLongBits folds every NaN into one canonical NaN. Negative zero round-trips.
	 */
	protected long toLong(Object value) {
		return Double.doubleToLongBits((Double) value);
	}

	protected Object fromLong(long value) {
		return Double.longBitsToDouble(value);
	}
}
