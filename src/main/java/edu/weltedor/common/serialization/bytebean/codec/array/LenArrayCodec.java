package edu.weltedor.common.serialization.bytebean.codec.array;

import edu.weltedor.common.serialization.bytebean.codec.ByteFieldCodec;
import edu.weltedor.common.serialization.bytebean.codec.DecResult;
import edu.weltedor.common.serialization.bytebean.context.DecContext;
import edu.weltedor.common.serialization.bytebean.context.EncContext;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Array;

import org.apache.commons.lang.ArrayUtils;

/**
 * 对象数组：4 字节元素个数后跟各元素；null 编为个数 0。
 */
public class LenArrayCodec implements ByteFieldCodec {

	public Class<?> getFieldType() {
		return Object[].class;
	}

	public DecResult decode(DecContext ctx) {
		Class<?> elementType = ctx.getDecClass().getComponentType();
		byte[] bytes = ctx.getDecBytes();
		// A negative count makes Array.newInstance throw NegativeArraySizeException.
		int count = (int) ctx.getNumberCodec().bytes2Long(bytes, 4);
		bytes = ArrayUtils.subarray(bytes, 4, bytes.length);
		Object array = Array.newInstance(elementType, count);
		for (int i = 0; i < count; i++) {
			// Each element is decoded from the bytes left by the previous one, so order matters.
			DecResult element = ctx.decodeAs(bytes, elementType, array, null);
			Array.set(array, i, element.getValue());
			bytes = element.getRemainBytes();
		}
		return new DecResult(array, bytes);
	}

	public byte[] encode(EncContext ctx) {
		Class<?> elementType = ctx.getEncClass().getComponentType();
		Object[] array = (Object[]) ctx.getEncObject();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A null array writes count 0 and decodes back as an empty array, not as null.
		int count = array == null ? 0 : array.length;
		out.write(ctx.getNumberCodec().long2Bytes(count, 4), 0, 4);
		for (int i = 0; i < count; i++) {
			byte[] element = ctx.encodeAs(array[i], elementType, null);
			out.write(element, 0, element.length);
		}
		return out.toByteArray();
	}
}
