package edu.weltedor.common.serialization.bytebean.context;

import edu.weltedor.common.serialization.bytebean.codec.DefaultCodecProvider;
import edu.weltedor.common.serialization.bytebean.codec.NumberCodec;
import edu.weltedor.common.serialization.bytebean.field.ByteFieldDesc;

public class DefaultEncContextFactory {

	private DefaultCodecProvider codecProvider;

	private NumberCodec numberCodec;

	public EncContext createEncContext(Object value, Class<?> type, ByteFieldDesc desc) {
		// Contexts keep this factory and read its codec provider and number codec lazily.
		return new EncContext(value, type, desc, this);
	}

	public DefaultCodecProvider getCodecProvider() {
		return codecProvider;
	}

	/**
	 * Must be set before the first encode.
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
