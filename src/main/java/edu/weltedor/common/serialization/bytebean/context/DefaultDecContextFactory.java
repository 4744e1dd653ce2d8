package edu.weltedor.common.serialization.bytebean.context;

import edu.weltedor.common.serialization.bytebean.codec.DefaultCodecProvider;
import edu.weltedor.common.serialization.bytebean.codec.NumberCodec;
import edu.weltedor.common.serialization.bytebean.field.ByteFieldDesc;

public class DefaultDecContextFactory {

	private DefaultCodecProvider codecProvider;

	private NumberCodec numberCodec;

	/**
	 * parent is accepted but not kept in the context.
	 */
	public DecContext createDecContext(byte[] decBytes, Class<?> type, Object parent, ByteFieldDesc desc) {
		return new DecContext(decBytes, type, desc, this);
	}

	public DefaultCodecProvider getCodecProvider() {
		return codecProvider;
	}

	/**
	 * Must be set before the first decode; contexts ask the factory on each call.
	 */
	public void setCodecProvider(DefaultCodecProvider codecProvider) {
		this.codecProvider = codecProvider;
	}

	public NumberCodec getNumberCodec() {
		return numberCodec;
	}

	public void setNumberCodec(NumberCodec numberCodec) {
		this.numberCodec = numberCodec;
	}
}
