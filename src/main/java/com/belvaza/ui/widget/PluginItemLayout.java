/*
 * RelativeLayout forced into a square whose side equals its width as resolved from the parent's
 * spec.
 */
package com.belvaza.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 宽高一致的布局
 * 
 */
public class PluginItemLayout extends RelativeLayout {

	public PluginItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PluginItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PluginItemLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		int width = RelativeLayout.getDefaultSize(0, widthMeasureSpec);
		int height = RelativeLayout.getDefaultSize(0, heightMeasureSpec);
		this.setMeasuredDimension(width, height);
		// The height computed above is replaced: both specs passed to RelativeLayout use the width
		// with EXACTLY, so children are laid out in a width-by-width box. For example, a view
		// 120px wide in a 300px-tall slot measures 120x120.
		int sizeSpec = MeasureSpec.makeMeasureSpec(this.getMeasuredWidth(), MeasureSpec.EXACTLY);
		super.onMeasure(sizeSpec, sizeSpec);
	}
}
