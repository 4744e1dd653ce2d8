package edu.weltedor.common.serialization.bytebean.codec;

import java.util.ArrayList;
import java.util.List;

/**
 * 按字段类型选编解码器：先找类型相同的，再找可容纳该类型的，最后是 Object 的（AnyCodec）。
 */
public class DefaultCodecProvider {

	private List<ByteFieldCodec> codecs = new ArrayList<ByteFieldCodec>();

	public DefaultCodecProvider addCodec(ByteFieldCodec codec) {
		codecs.add(codec);
		return this;
	}

	/**
	 * Exact matches win first; after that, codecs are tried in registration order, so addCodec
	 * order decides between overlapping types. An Object codec serves only as the fallback, and
	 * when several are registered the last one wins.
	 */
	public ByteFieldCodec getCodecOf(Class<?> type) {
		ByteFieldCodec any = null;
		for (ByteFieldCodec codec : codecs) {
			if (codec.getFieldType() == type) {
				return codec;
			}
		}
		for (ByteFieldCodec codec : codecs) {
			if (codec.getFieldType() == Object.class) {
				any = codec;
			} else if (codec.getFieldType().isAssignableFrom(type)) {
				return codec;
			}
		}
		if (any == null) {
			throw new RuntimeException("no codec for " + type);
		}
		return any;
	}
}
