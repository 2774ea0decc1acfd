/*
 * Pairs a number with a class name as a serializable bean; serialize writes the int and then the
 * string, and deserialize must read them back in that same order.
 */
package com.dornemex.cheetah.core;

import com.dornemex.cheetah.core.io.InputChannel;
import com.dornemex.cheetah.core.io.OutputChannel;
import com.dornemex.cheetah.core.io.SerializeBean;

public class BeanMeta extends SerializeBean {
	public static final int BEAN_META_BEANID = 998;
	
	private int number = 0;
	
	private String className = null;
	
	public BeanMeta() {
	}
	
	@Override
	public void deserialize(InputChannel input) {
		number = input.readINT();
		className = input.readUTF();
	}

	public String getClassName() {
		return className;
	}

	public int getNumber() {
		return number;
	}

	@Override
	public void serialize(OutputChannel output) {
		output.putINT(number);
		output.putUTF(className);
	}
	
	public String toString(){
		return "[number="+number+", className="+className+"]";
	}

	/**
	 * Only this constructor sets the bean id to 998; the no-argument one leaves the inherited
	 * beanId unchanged.
	 */
	public BeanMeta(int number, String className) {
		this.number = number;
		this.className = className;
		this.beanId = BEAN_META_BEANID;
	}
	
	
}
