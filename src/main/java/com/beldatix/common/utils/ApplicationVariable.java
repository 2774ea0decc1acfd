/*
 * A lazily created singleton that forwards every Variable read and write to the Variable bean from
 * BeanFactoryHelper, so callers reach the shared store without looking up the bean each time.
 */
package com.beldatix.common.utils;

import com.beldatix.mobile.core.Variable;
import com.beldatix.mobile.core.context.BeanFactoryHelper;

public class ApplicationVariable implements Variable{

	private static ApplicationVariable instance;
	/**
	 * Static, and written by the private constructor; every delegating method reads it.
	 */
	private static Variable variable;
	
	private ApplicationVariable(){
		// The bean is fetched once, on the first getInstance call, so it must be registered before
		// then. A bean replaced later is not picked up.
		variable = BeanFactoryHelper.getInstance().getBean(Variable.class);
	}
	
	public static ApplicationVariable getInstance(){
		if(instance == null)
			instance = new ApplicationVariable();
		return instance;
	}
	
	@Override
	public void putLong(String key, long value) {
		variable.putLong(key, value);
	}

	@Override
	public void putBoolean(String key, boolean value) {
		variable.putBoolean(key, value);
	}

	@Override
	public void putInt(String key, int value) {
		variable.putInt(key, value);
	}

	@Override
	public void putFloat(String key, float value) {
		variable.putFloat(key, value);
	}

	@Override
	public void putString(String key, String value) {
		variable.putString(key, value);
	}

	@Override
	public boolean getBoolean(String key, boolean defaultBoolean) {
		return variable.getBoolean(key, defaultBoolean);
	}

	@Override
	public float getFloat(String key, float defaultFloat) {
		return variable.getFloat(key, defaultFloat);
	}

	@Override
	public int getInt(String key, int defaultInt) {
		return variable.getInt(key, defaultInt);
	}

	@Override
	public long getLong(String key, long defaultLong) {
		return variable.getLong(key, defaultLong);
	}

	@Override
	public String getString(String key, String defaultString) {
		return variable.getString(key, defaultString);
	}

}
