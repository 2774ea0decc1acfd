/*
 * Implements the view-holder pattern for adapter rows. get either inflates a new row and attaches
 * a fresh holder to it through the view tag, or takes back the holder already stored on a recycled
 * view and only updates its position. getView looks up each child view once and caches it by id.
 * setText builds on getView and returns the holder so calls can be chained.
 */
package com.drarara.mobile.ncp.ble.watchdata.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class BaseViewHolder {
	/**
	 * Cache of child views keyed by view id, filled on demand by getView.
	 */
	private SparseArray<View> views;
	private Context context;
	private int position;
	private View rootView;
	/** 布局文件的layoutId */
	private int layoutId;

	public BaseViewHolder(Context context, View rootView, ViewGroup parent,
			int position) {
		this.context = context;
		this.rootView = rootView;
		this.position = position;
		this.views = new SparseArray<View>();
		// Storing the holder as the tag is what lets get recover it from a recycled convertView; a
		// recycled view whose tag is not a BaseViewHolder would fail the cast there.
		rootView.setTag(this);
	}

	public static BaseViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId, int position) {
		/*
		 * 判断在回收时是否已经初始化缓存View <p>
		 */
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId,
					parent, false);
			BaseViewHolder holder = new BaseViewHolder(context, convertView,
					parent, position);
			// layoutId is set only on newly created holders; a reused holder keeps the value from
			// when it was inflated.
			holder.layoutId = layoutId;
			return holder;
		} else {
			BaseViewHolder holder = (BaseViewHolder) convertView.getTag();
			/* 重用View <p> */
			holder.position = position;
			return holder;
		}
	}

	/**
	 * 通过控件的Id获取对应的控件，如果没有则加入views中
	 */
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = rootView.findViewById(viewId);
			views.put(viewId, view);
		}
		// Unchecked cast: the caller's target type must match the real view class, or a
		// ClassCastException appears at the call site. An id with no match caches null, so the
		// next call searches again.
		return (T) view;
	}

	public View getRootView() {
		return rootView;
	}

	/**
	 * 为TextView设置字符串
	 */
	public BaseViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}
}
