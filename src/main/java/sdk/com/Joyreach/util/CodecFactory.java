package sdk.com.Joyreach.util;

import android.content.Context;

import edu.weltedor.common.serialization.protocol.meta.MsgCode2TypeMetainfo;

import java.util.HashSet;

import sdk.com.Joyreach.util.codec.XipDecoder;

/**
 * 提供带信令编号表的 XipDecoder；每次给出新的解码器，调用方各自设密钥。
 */
public class CodecFactory {

	private static CodecFactory instance;

	private MsgCode2TypeMetainfo typeMetaInfo = MsgCodeRegistry.buildMetainfo(new HashSet<String>());

	private CodecFactory() {
	}

	public static synchronized CodecFactory getInstance(Context context) {
		if (instance == null) {
			instance = new CodecFactory();
		}
		return instance;
	}

	public XipDecoder getDecoder() {
		XipDecoder decoder = new XipDecoder();
		decoder.setTypeMetaInfo(typeMetaInfo);
		return decoder;
	}
}
