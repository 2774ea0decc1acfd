package com.dornemex.cheetah.client;

/**
 * 数据通道。
 *
 */
public interface Pipe {

	
	/**
	 * 数据传输。
	 * @param obj 被传输的数据
	 * @return 返回
	 */
	public Object transport(Object obj) ;
	
	
}
