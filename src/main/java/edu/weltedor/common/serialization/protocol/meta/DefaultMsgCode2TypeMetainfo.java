package edu.weltedor.common.serialization.protocol.meta;

import java.util.HashMap;
import java.util.Map;

public class DefaultMsgCode2TypeMetainfo implements MsgCode2TypeMetainfo {

	/**
	 * Plain HashMap: fill it completely before lookups from other threads.
	 */
	private Map<Integer, Class<?>> codes = new HashMap<Integer, Class<?>>();

	/**
	 * A repeated code replaces the earlier class.
	 */
	public void add(int messageCode, Class<?> type) {
		codes.put(messageCode, type);
	}

	public Class<?> find(int messageCode) {
		return codes.get(messageCode);
	}
}
