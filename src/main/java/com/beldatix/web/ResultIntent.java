/*
 * An Intent that also records which JsExecutable class it is meant for, set in either constructor
 * (with or without an action) or later through the setter.
 */
package com.beldatix.web;

import android.content.Intent;

public class ResultIntent extends Intent {
	
	private Class<? extends JsExecutable> executorClass;
	
	public ResultIntent(Class<? extends JsExecutable> executorClz){
		this.executorClass = executorClz;
	}

	public Class<? extends JsExecutable> getExecutorClass() {
		return executorClass;
	}

	public void setExecutorClass(Class<? extends JsExecutable> executorClass) {
		this.executorClass = executorClass;
	}


	public ResultIntent(Class<? extends JsExecutable> executorClass, String action) {
		super(action);
		this.executorClass = executorClass;
	}
}
