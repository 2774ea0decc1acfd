/*
 * Keeps a process-wide registry from integer bean ids to class names, and turns an id back into a
 * fresh instance during deserialization. The static block seeds the registry, and addBean extends
 * or overwrites it. getSerializedObject resolves an id by loading the named class and calling its
 * no-argument constructor. An id must be registered before any buffer carrying it is read.
 */
package com.dornemex.cheetah.core.io;

import com.dornemex.cheetah.core.BeanMeta;
import com.dornemex.cheetah.core.util.LinkedList;

import java.util.HashMap;
import java.util.Map;

public class BeanFactory {

	/**
	 * Shared by every caller. A put for an id that already exists replaces its class name; it does
	 * not add a second entry.
	 */
	private static final Map<Integer, String> pojoBeans;
	
	static {
		pojoBeans = new HashMap<Integer, String>(64);
		pojoBeans.put(LinkedList.BEAN_ID, "com.dornemex.cheetah.core.util.LinkedList");
		pojoBeans.put(com.dornemex.cheetah.core.util.HashMap.BEAN_ID, "com.dornemex.cheetah.core.util.HashMap");
		pojoBeans.put(999, "com.dornemex.cheetah.core.simp.IoInvokeRequest");
		pojoBeans.put(998, "com.dornemex.cheetah.core.BeanMeta");
	}

	public static final void addBean(final int beanId, final String clazz) {
		pojoBeans.put(beanId, clazz);
	}

	public static final LinkedList<BeanMeta> getBeanMetaList() {
		LinkedList<BeanMeta> list = new LinkedList<BeanMeta>();
		for(Map.Entry<Integer, String> entry: pojoBeans.entrySet())
			list.add(new BeanMeta(entry.getKey(), entry.getValue()));
		
		return list;
	}
	
	static final Class<?> getSerializedClazz(final int objectNum) {
		final String clazz = pojoBeans.get(objectNum);
		if(clazz == null)
			throw new NullPointerException("--- Bean not found: " + objectNum + " ---");
		try {
			// Loads the class without running its static initializers. A missing class reaches the
			// caller only as a bare RuntimeException.
			return Class.forName(clazz, false, BeanFactory.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException();
		}
	}

	public static final SerializeBean getSerializedObject(final int beanId) {
		try {
			Class<?> clazz = getSerializedClazz(beanId);
			// The class needs an accessible no-argument constructor and must extend SerializeBean,
			// or the cast fails.
			return (SerializeBean)clazz.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
			throw new RuntimeException("create SerializeBean error! Perhaps not found Object by beanId: " + beanId);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new RuntimeException("class " + pojoBeans.get(beanId) + " constructor must be public!");
		}
	}

	public static final void printBeansInfo() {
		System.out.println("--- Cheetah loaded beans: " + pojoBeans.size() + " ---");
		for(Map.Entry<Integer, String> entry: pojoBeans.entrySet())
			System.out.println("number = " + entry.getKey() + ", class = " + entry.getValue());
		System.out.println("------- Beans load end --------");
	}
}
