/*
 * Base for Pipe implementations that are also LifeCycle objects, holding a per-instance logger and
 * an ordered list of Convertable converters; loadConvertors is the abstract hook subclasses
 * implement to load them.
 */
package com.dornemex.cheetah.client;

import com.dornemex.cheetah.core.Convertable;
import com.dornemex.cheetah.core.startup.LifeCycle;
import com.dornemex.cheetah.core.util.Assert;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractPipe implements Pipe,LifeCycle {
	
	protected transient Log logger = LogFactory.getLog(getClass());
	private List<Convertable> convertors = new LinkedList<Convertable>();
	
	
	@Override
	public Object transport(Object obj) {
	
		
		return null;
	}
	
	/**
	 * Null is rejected by Assert.notNull; duplicates are kept, and converters stay in the order
	 * they were added.
	 */
	protected void addConvertor(Convertable convertor) {
		Assert.notNull(convertor);
		convertors.add(convertor);
	}
	
	
	/**
	 * 加载序列化序列表。
	 */
	protected abstract void loadConvertors();
	
	
	@Override
	public void start() {
		
	}
	
	@Override
	public void stop() {
		
	}


}
