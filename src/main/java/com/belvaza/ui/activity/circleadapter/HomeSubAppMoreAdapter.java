/*
 * Inherits HomeSubAppAdapter's counting, capping and cell binding without change; only the type
 * differs.
 */
package com.belvaza.ui.activity.circleadapter;

import android.content.Context;

/**
 * 首页第二块应用宫格适配器，与HomeSubAppAdapter显示方式相同
 */
public class HomeSubAppMoreAdapter extends HomeSubAppAdapter {

	public HomeSubAppMoreAdapter(Context context) {
		super(context);
	}
}
