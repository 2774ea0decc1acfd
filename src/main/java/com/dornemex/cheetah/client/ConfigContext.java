/*
 * Holds client configuration in static fields: the service factory class name and the server's
 * bean table, kept both as a number-to-class map and as a class-to-number map.
 */
package com.dornemex.cheetah.client;

import com.dornemex.cheetah.core.BeanMeta;
import com.dornemex.cheetah.core.util.LinkedList;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * cheetah 客户端配置处理类。
 *
 */
public class ConfigContext {

	private static Map<String,Integer> beanClass;
	/**
	 * 从服务器获得的远程beans信息。
	 */
	private static Map<Integer,String> beansInfo;
	/**
	 * 远程Service工厂名称。
	 */
	private static String serviceFactoryName;

	private ConfigContext() {}
	
	/**
	 * Unboxing throws NullPointerException when className is absent or no table has been loaded
	 * yet.
	 */
	public final static int getBeanId(String className) {
		return beanClass.get(className);
	}
	

	public final static Map<Integer,String> getBeanInfo(){
		return beansInfo;
	}
	
	public final static String getServiceFactoryName(){
		return serviceFactoryName;
	}
	
	
	/**
	 * 设置从服务器获得的bean列表。
	 * @param beans
	 */
	public final static void setBeansInfo(LinkedList<BeanMeta> beans) {
		// Takes effect once: a non-null table makes later calls no-ops, and an empty list stores
		// nothing. A repeated number keeps its last class; for a class listed under two numbers,
		// the reverse map keeps only one of them, depending on HashMap order.
		if (beansInfo != null)
			return;
		Map<Integer,String> temp = new HashMap<Integer,String>();
		Iterator<BeanMeta> it = beans.getIterator();
		while (it.hasNext()) {
			BeanMeta meta = it.next();
			temp.put(meta.getNumber(), meta.getClassName());
		}
		if (temp.size() > 0) {
			beansInfo = Collections.unmodifiableMap(temp);
			beanClass = new HashMap<String,Integer>();
			for(Map.Entry<Integer,String> e:beansInfo.entrySet()) {
				beanClass.put(e.getValue(), e.getKey());
			}
			beanClass = Collections.unmodifiableMap(beanClass);
		}
	}
	
	
	public void setServiceFactoryName(String serviceFactoryName) {
		ConfigContext.serviceFactoryName = serviceFactoryName;
	}

}
