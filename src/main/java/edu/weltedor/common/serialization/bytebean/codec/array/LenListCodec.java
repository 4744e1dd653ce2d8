package edu.weltedor.common.serialization.bytebean.codec.array;

import edu.weltedor.common.serialization.bytebean.codec.ByteFieldCodec;
import edu.weltedor.common.serialization.bytebean.codec.DecResult;
import edu.weltedor.common.serialization.bytebean.context.DecContext;
import edu.weltedor.common.serialization.bytebean.context.EncContext;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

/**
 * 列表：4 字节元素个数后跟各元素；元素类型取字段的泛型参数，null 编为个数 0。
 */
public class LenListCodec implements ByteFieldCodec {

	public Class<?> getFieldType() {
		return List.class;
	}

	public DecResult decode(DecContext ctx) {
		// The element type comes from the field's generic parameter, so a raw List field has none
		// to decode with.
		Class<?> elementType = ctx.getFieldDesc().getElementType();
		byte[] bytes = ctx.getDecBytes();
		int count = (int) ctx.getNumberCodec().bytes2Long(bytes, 4);
		bytes = ArrayUtils.subarray(bytes, 4, bytes.length);
		// Decoding always builds an ArrayList, whatever List type was encoded.
		ArrayList<Object> list = new ArrayList<Object>();
		for (int i = 0; i < count; i++) {
			DecResult element = ctx.decodeAs(bytes, elementType, list, null);
			list.add(element.getValue());
			bytes = element.getRemainBytes();
		}
		return new DecResult(list, bytes);
	}

	public byte[] encode(EncContext ctx) {
		Class<?> elementType = ctx.getFieldDesc().getElementType();
		List<?> list = (List<?>) ctx.getEncObject();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A null list writes count 0 and decodes back as an empty list.
		int count = list == null ? 0 : list.size();
		out.write(ctx.getNumberCodec().long2Bytes(count, 4), 0, 4);
		for (int i = 0; i < count; i++) {
			byte[] element = ctx.encodeAs(list.get(i), elementType, null);
			out.write(element, 0, element.length);
		}
		return out.toByteArray();
	}
}
