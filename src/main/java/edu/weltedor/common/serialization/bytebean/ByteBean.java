package edu.weltedor.common.serialization.bytebean;

/**
 * 标记接口：其 {@link edu.weltedor.common.serialization.bytebean.annotation.ByteField} 字段按序编解码。
 */
public interface ByteBean {
}
