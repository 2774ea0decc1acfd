/*
 * Lists schools as padded TextViews showing each school's name. setItems replaces the whole list
 * and refreshes, and getView reuses the TextView it gets back.
 */
package com.belvaza.ui.activity.circleadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldatix.mobile.app.ui.ListAdapter2;
import com.belvaza.rest.entities.regist.SchoolResult;

import java.util.List;

/**
 * 注册时的学校列表适配器
 */
public class SchoolListAdapter extends ListAdapter2<SchoolResult> {

	public SchoolListAdapter(Context context) {
		super(context);
	}

	public void setItems(List<SchoolResult> schools) {
		replaceItems(schools);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(context);
			// Padding is set only when a view is created, because a reused view already has it.
			textView.setPadding(30, 30, 30, 30);
		}
		textView.setText(items.get(position).getSchoolname());
		return textView;
	}
}
