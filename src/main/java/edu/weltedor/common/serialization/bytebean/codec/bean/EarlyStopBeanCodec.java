package edu.weltedor.common.serialization.bytebean.codec.bean;

import edu.weltedor.common.serialization.bytebean.ByteBean;
import edu.weltedor.common.serialization.bytebean.codec.ByteFieldCodec;
import edu.weltedor.common.serialization.bytebean.codec.DecResult;
import edu.weltedor.common.serialization.bytebean.codec.primitive.NumberFieldCodec;
import edu.weltedor.common.serialization.bytebean.context.DecContext;
import edu.weltedor.common.serialization.bytebean.context.DefaultDecContextFactory;
import edu.weltedor.common.serialization.bytebean.context.DefaultEncContextFactory;
import edu.weltedor.common.serialization.bytebean.context.EncContext;
import edu.weltedor.common.serialization.bytebean.field.ByteFieldDesc;
import edu.weltedor.common.serialization.bytebean.field.DefaultField2Desc;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;

/**
 * ByteBean 按字段顺序编解码；解码时字节用完即停，其余字段保留初值（兼容字段较少的旧版本）。
 * null 的 bean 按新建的实例编码。
 */
public class EarlyStopBeanCodec implements BeanFieldCodec {

	/**
	 * Supplies the field list in wire order: superclass fields first, then index order within each
	 * class. Reordering fields changes the byte layout.
	 */
	private DefaultField2Desc field2Desc;

	/**
	 * Only getStaticByteSize reads this, to look up codecs. It must be set before that method is
	 * called.
	 */
	private DefaultDecContextFactory decContextFactory;

	private DefaultEncContextFactory encContextFactory;

	public EarlyStopBeanCodec(DefaultField2Desc field2Desc) {
		this.field2Desc = field2Desc;
	}

	public Class<?> getFieldType() {
		return ByteBean.class;
	}

	/**
	 * Builds the bean with its no-arg constructor, then fills fields in order until the bytes run
	 * out. Fields not reached keep their initializer values. Example: an 8-byte XipHeader input
	 * fills length (4), basicVer (1) and reserved (3), and leaves messageCode and the transaction
	 * at 0.
	 */
	public DecResult decode(DecContext ctx) {
		Object bean = newInstance(ctx.getDecClass());
		byte[] bytes = ctx.getDecBytes();
		for (ByteFieldDesc desc : field2Desc.getFieldDescs(ctx.getDecClass())) {
			// The loop stops only between fields. A field cut short is still handed to its codec,
			// and NumberFieldCodec throws in that case.
			if (bytes.length == 0) {
				break;
			}
			DecResult result = ctx.decodeAs(bytes, desc.getFieldType(), bean, desc);
			desc.set(bean, result.getValue());
			bytes = result.getRemainBytes();
		}
		// Bytes left after the last field go back to the caller for whatever follows.
		return new DecResult(bean, bytes);
	}

	/**
	 * A null bean is written as a new instance, so initializer defaults such as basicVer = 1
	 * appear on the wire.
	 */
	public byte[] encode(EncContext ctx) {
		Object bean = ctx.getEncObject();
		if (bean == null) {
			bean = newInstance(ctx.getEncClass());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Fields come from the runtime class, so a subclass instance writes its extra fields too.
		// Decoding reads by the declared class.
		for (ByteFieldDesc desc : field2Desc.getFieldDescs(bean.getClass())) {
			byte[] bytes = ctx.encodeAs(desc.get(bean), desc.getFieldType(), desc);
			out.write(bytes, 0, bytes.length);
		}
		return out.toByteArray();
	}

	/**
	 * Sums the fixed widths, recursing into nested beans handled by this codec. Any other codec,
	 * such as strings or byte arrays, makes the size variable and throws. XipHeader: 4+1+3+4+8+8 =
	 * 28.
	 */
	public int getStaticByteSize(Class<?> type) {
		int size = 0;
		for (ByteFieldDesc desc : field2Desc.getFieldDescs(type)) {
			ByteFieldCodec codec = decContextFactory.getCodecProvider().getCodecOf(desc.getFieldType());
			if (codec instanceof NumberFieldCodec) {
				// An annotation width wins over the type default, the same rule as getByteSize.
				size += desc.getBytes() > 0 ? desc.getBytes() : ((NumberFieldCodec) codec).getDefaultBytes();
			} else if (codec == this) {
				size += getStaticByteSize(desc.getFieldType());
			} else {
				throw new RuntimeException(type + " has a field of variable size");
			}
		}
		return size;
	}

	private static Object newInstance(Class<?> type) {
		try {
			Constructor<?> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("can not create " + type, e);
		}
	}

	public DefaultDecContextFactory getDecContextFactory() {
		return decContextFactory;
	}

	public void setDecContextFactory(DefaultDecContextFactory decContextFactory) {
		this.decContextFactory = decContextFactory;
	}

	public DefaultEncContextFactory getEncContextFactory() {
		return encContextFactory;
	}

	public void setEncContextFactory(DefaultEncContextFactory encContextFactory) {
		this.encContextFactory = encContextFactory;
	}
}
