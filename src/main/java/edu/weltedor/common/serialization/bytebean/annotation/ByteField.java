package edu.weltedor.common.serialization.bytebean.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字节字段：index 定序（父类字段在前），bytes 定宽（-1 为类型的默认宽度）。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ByteField {

	/**
	 * Changing an index reorders the wire layout for both peers.
	 */
	int index();

	int bytes() default -1;

	String description() default "";
}
