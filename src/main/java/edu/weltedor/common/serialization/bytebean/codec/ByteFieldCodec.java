package edu.weltedor.common.serialization.bytebean.codec;

import edu.weltedor.common.serialization.bytebean.context.DecContext;
import edu.weltedor.common.serialization.bytebean.context.EncContext;

/**
 * 一种字段类型的编解码器。
 */
public interface ByteFieldCodec {

	/**
	 * @return 本编解码器处理的类型（子类型亦可）
	 */
	Class<?> getFieldType();

	/**
	 * The caller continues decoding from the returned remaining bytes.
	 */
	DecResult decode(DecContext ctx);

	byte[] encode(EncContext ctx);
}
