package edu.weltedor.common.serialization.bytebean.codec.bean;

import edu.weltedor.common.serialization.bytebean.codec.ByteFieldCodec;
import edu.weltedor.common.serialization.bytebean.context.DefaultDecContextFactory;
import edu.weltedor.common.serialization.bytebean.context.DefaultEncContextFactory;

/**
 * ByteBean 的编解码器，持有建上下文的工厂。
 */
public interface BeanFieldCodec extends ByteFieldCodec {

	/**
	 * @return 只含定长字段的类编出的字节数
	 */
	int getStaticByteSize(Class<?> type);

	/**
	 * Decoding a nested bean needs this factory to build its context.
	 */
	DefaultDecContextFactory getDecContextFactory();

	void setDecContextFactory(DefaultDecContextFactory factory);

	DefaultEncContextFactory getEncContextFactory();

	void setEncContextFactory(DefaultEncContextFactory factory);
}
