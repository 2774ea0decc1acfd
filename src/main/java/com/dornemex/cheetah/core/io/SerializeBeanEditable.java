/*
 * Deprecated subclass whose setters repeat the inherited ones with the same bodies.
 */
package com.dornemex.cheetah.core.io;

@Deprecated
public abstract class SerializeBeanEditable extends SerializeBean {
	
	public void setBeanId(final int beanId) {
		this.beanId = beanId;
	}

	public void setClazzName(final String clazzName) {
		this.clazzName = clazzName;
	}
}
