package edu.weltedor.common.serialization.bytebean.codec;

public class DefaultNumberCodecs {

	private static final NumberCodec LITTLE_ENDIAN = new NumberCodec() {

		public long bytes2Long(byte[] bytes, int len) {
			long value = 0;
			for (int i = len - 1; i >= 0; i--) {
				value = (value << 8) | (bytes[i] & 0xff);
			}
			// 符号扩展
			int shift = 64 - 8 * len;
			// Example: with len 2, the bytes {0xFF,0xFF} give 0xFFFF, and the 48-bit shift turns
			// that into -1.
			return shift > 0 ? (value << shift) >> shift : value;
		}

		public byte[] long2Bytes(long value, int len) {
			byte[] bytes = new byte[len];
			for (int i = 0; i < len; i++) {
				// Writes the low byte first and drops anything above len bytes: 300 with len 1
				// becomes 44.
				bytes[i] = (byte) (value >> (8 * i));
			}
			return bytes;
		}
	};

	public static NumberCodec getLittleEndianNumberCodec() {
		return LITTLE_ENDIAN;
	}
}
