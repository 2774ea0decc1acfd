/*
 * Base class for beans. beanId is written as the first header int of each nested object and picks
 * the class when reading.
 */
package com.dornemex.cheetah.core.io;

public abstract class SerializeBean implements Serializable {
	protected int beanId;
	
	String clazzName;
	
	public int getBeanId() {
		return beanId;
	}

	public String getClazzName() {
		return clazzName;
	}
	
	public void setBeanId(final int beanId) {
		this.beanId = beanId;
	}

	public void setClazzName(final String clazzName) {
		this.clazzName = clazzName;
	}
}
