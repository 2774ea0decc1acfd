/*
 * Shows a fixed list of apps using HomeSubAppAdapter's cell layout and gives each cell a tap
 * handler that forwards the app and the view to an optional listener. showCount is never set here,
 * so every app is shown and no cell becomes "更多".
 */
package com.belvaza.ui.activity.circleadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belvaza.rest.entities.index.SubApp;

import java.util.List;

/**
 * 旧版首页一页九宫格的适配器
 */
public class SubAppGridAdapter extends HomeSubAppAdapter {

	private OnSubAppClickListener subAppClickListener;

	public SubAppGridAdapter(Context context, List<SubApp> apps) {
		super(context);
		addAll(apps);
	}

	public void setOnSubAppClickListener(OnSubAppClickListener subAppClickListener) {
		this.subAppClickListener = subAppClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		final SubApp app = items.get(position);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is read at tap time, so one set after the cells exist still
				// receives taps.
				if (subAppClickListener != null) {
					subAppClickListener.onSubAppClick(app, v);
				}
			}
		});
		return view;
	}

	public interface OnSubAppClickListener {
		void onSubAppClick(SubApp subApp, View v);
	}
}
