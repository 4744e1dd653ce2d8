package edu.weltedor.common.serialization.bytebean.field;

import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 取一个类的 {@link ByteField} 字段：父类的字段在前，每个类内按 index 排序。
 */
public class DefaultField2Desc {

	/**
	 * Lists are cached per requested class. Two threads missing at once may both build one; the
	 * results are equal.
	 */
	private Map<Class<?>, List<ByteFieldDesc>> cache = new ConcurrentHashMap<Class<?>, List<ByteFieldDesc>>();

	public List<ByteFieldDesc> getFieldDescs(Class<?> type) {
		List<ByteFieldDesc> descs = cache.get(type);
		if (descs == null) {
			LinkedList<Class<?>> chain = new LinkedList<Class<?>>();
			// The chain is built root-first so superclass fields precede subclass fields on the
			// wire.
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				chain.addFirst(c);
			}
			descs = new ArrayList<ByteFieldDesc>();
			for (Class<?> c : chain) {
				List<ByteFieldDesc> own = new ArrayList<ByteFieldDesc>();
				for (Field field : c.getDeclaredFields()) {
					if (field.isAnnotationPresent(ByteField.class)) {
						own.add(new ByteFieldDesc(field));
					}
				}
				// The sort is stable, so equal indexes keep getDeclaredFields order, which Java
				// does not specify.
				Collections.sort(own, new Comparator<ByteFieldDesc>() {
					public int compare(ByteFieldDesc a, ByteFieldDesc b) {
						return a.getIndex() - b.getIndex();
					}
				});
				descs.addAll(own);
			}
			// The cached list is shared by every caller and must not be modified.
			cache.put(type, descs);
		}
		return descs;
	}
}
