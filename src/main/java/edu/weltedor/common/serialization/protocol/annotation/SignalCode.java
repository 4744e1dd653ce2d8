package edu.weltedor.common.serialization.protocol.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 信令编号，写入 XIP 报头的 messageCode。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SignalCode {

	/**
	 * Codes must differ between signal classes. DefaultMsgCode2TypeMetainfo keeps only the last
	 * class added for a code.
	 */
	int messageCode();
}
