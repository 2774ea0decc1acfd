/*
 * Base class for compound views that inflate their own layout. Both constructors inflate
 * getLayoutResId() into this view and then call initViews, and only the attribute constructor
 * calls parseAttributes. These hooks run inside the superclass constructor, before subclass field
 * initializers.
 */
package com.belvaza.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public abstract class AbsLinearLayout extends LinearLayout {
	
	public AbsLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		parseAttributes(attrs);
	}
	
	public AbsLinearLayout(Context context) {
		super(context);
		initView();
	}
	
	private void initView() {
		LayoutInflater.from(getContext()).inflate(getLayoutResId(), this);	
		initViews();
	}
	
	/**
	 * Unchecked cast: T is inferred at the call site, and a wrong type throws ClassCastException
	 * there.
	 */
	protected <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}
	

	protected void parseAttributes(AttributeSet attrs) {
		
	}
	
	protected abstract void initViews();
	
	protected abstract int getLayoutResId();
}
