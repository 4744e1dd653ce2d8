package edu.weltedor.common.serialization.bytebean.context;

import edu.weltedor.common.serialization.bytebean.codec.NumberCodec;
import edu.weltedor.common.serialization.bytebean.field.ByteFieldDesc;

/**
 * 编码上下文：待编码的值、其声明类型与字段描述。
 */
public class EncContext {

	private Object encObject;

	private Class<?> encClass;

	private ByteFieldDesc fieldDesc;

	private DefaultEncContextFactory factory;

	EncContext(Object encObject, Class<?> encClass, ByteFieldDesc fieldDesc, DefaultEncContextFactory factory) {
		this.encObject = encObject;
		this.encClass = encClass;
		this.fieldDesc = fieldDesc;
		this.factory = factory;
	}

	public Object getEncObject() {
		return encObject;
	}

	public Class<?> getEncClass() {
		return encClass;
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
	 * 以 type 的编解码器编码一个值。
	 */
	public byte[] encodeAs(Object value, Class<?> type, ByteFieldDesc desc) {
		// The codec is chosen by the declared type, not by the value's runtime class.
		return factory.getCodecProvider().getCodecOf(type).encode(factory.createEncContext(value, type, desc));
	}
}
