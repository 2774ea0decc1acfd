package com.beldatix.mobile.core;

/**
 * 这是一个初始化接口。
 *
 */
public interface InitializeBean {

	/**
	 * Called once setup values are in place.
	 */
	void initialize();
}
