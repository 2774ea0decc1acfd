/*
 * Adds nothing beyond LinearLayout's two constructors, so it lays out children exactly as
 * LinearLayout does.
 */
package com.belvaza.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 标题栏中的消息菜单容器
 */
public class RemindLineaLayout extends LinearLayout {

	public RemindLineaLayout(Context context) {
		super(context);
	}

	public RemindLineaLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
