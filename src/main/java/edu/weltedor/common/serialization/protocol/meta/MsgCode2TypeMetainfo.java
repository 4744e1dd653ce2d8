package edu.weltedor.common.serialization.protocol.meta;

/**
 * 信令编号到信令类的映射。
 */
public interface MsgCode2TypeMetainfo {

	/**
	 * @return 编号对应的类，未知时为 null
	 */
	Class<?> find(int messageCode);
}
