package edu.weltedor.common.serialization.bytebean.field;

import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 一个 {@link ByteField} 字段的描述。
 */
public class ByteFieldDesc {

	private Field field;

	private ByteField byteField;

	public ByteFieldDesc(Field field) {
		this.field = field;
		this.byteField = field.getAnnotation(ByteField.class);
		// Lets private annotated fields be read and written through get and set.
		field.setAccessible(true);
	}

	public int getIndex() {
		return byteField.index();
	}

	/**
	 * @return 注解给出的宽度，未给出时为 -1
	 */
	public int getBytes() {
		return byteField.bytes();
	}

	public Class<?> getFieldType() {
		return field.getType();
	}

	/**
	 * @return 列表的泛型参数或数组的元素类型
	 */
	public Class<?> getElementType() {
		if (field.getType().isArray()) {
			return field.getType().getComponentType();
		}
		Type type = field.getGenericType();
		if (type instanceof ParameterizedType) {
			// Only the first type argument is used. A wildcard or type variable there fails the
			// cast.
			return (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
		}
		throw new RuntimeException("no element type for field " + field);
	}

	public Object get(Object bean) {
		try {
			return field.get(bean);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void set(Object bean, Object value) {
		try {
			// Setting null on a primitive field throws IllegalArgumentException, which is not
			// caught here.
			field.set(bean, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
