package edu.weltedor.common.serialization.bytebean.context;

import edu.weltedor.common.serialization.bytebean.codec.DecResult;
import edu.weltedor.common.serialization.bytebean.codec.NumberCodec;
import edu.weltedor.common.serialization.bytebean.field.ByteFieldDesc;

/**
 * 解码上下文：待解的字节、目标类型与字段描述。
 */
public class DecContext {

	private byte[] decBytes;

	private Class<?> decClass;

	private ByteFieldDesc fieldDesc;

	/**
	 * Supplies the codec provider and the number codec. Both are read on every call, not copied.
	 */
	private DefaultDecContextFactory factory;

	DecContext(byte[] decBytes, Class<?> decClass, ByteFieldDesc fieldDesc, DefaultDecContextFactory factory) {
		this.decBytes = decBytes;
		this.decClass = decClass;
		this.fieldDesc = fieldDesc;
		this.factory = factory;
	}

	public byte[] getDecBytes() {
		return decBytes;
	}

	public Class<?> getDecClass() {
		return decClass;
	}

	public ByteFieldDesc getFieldDesc() {
		return fieldDesc;
	}

	public NumberCodec getNumberCodec() {
		return factory.getNumberCodec();
	}

	/**
	 * @return 字段注解给出的宽度，否则 defaultBytes
	 */
	public int getByteSize(int defaultBytes) {
		// bytes() is -1 when not given, so any value of 0 or less falls back to defaultBytes.
		return fieldDesc != null && fieldDesc.getBytes() > 0 ? fieldDesc.getBytes() : defaultBytes;
	}

	/**
	 * 以 type 的编解码器解出 bytes 开头的一个值。
	 */
	public DecResult decodeAs(byte[] bytes, Class<?> type, Object parent, ByteFieldDesc desc) {
		// Each nested value gets a new context with its own desc, so a width annotation applies
		// only to that field.
		return factory.getCodecProvider().getCodecOf(type).decode(factory.createDecContext(bytes, type, parent, desc));
	}
}
