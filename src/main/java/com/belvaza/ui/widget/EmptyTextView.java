/*
 * A TextView that shows an empty-data message: setEmptyTips puts the text on this view itself and
 * returns it, so a caller can hand it straight to any API that takes a View.
 */
package com.belvaza.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belvaza.enterprise.standard.R;

/**
 * 空数据提示视图
 *
 */
public class EmptyTextView extends TextView {

	private TextView emptyTipsView ;


	/**
	 * Only a Context constructor exists, so this view can be created in code but not inflated from
	 * layout XML.
	 */
	public EmptyTextView(Context context) {
		super(context);
		initView(context) ;
	}


	private void initView(Context context){
		emptyTipsView = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_comman_textview,null,false).findViewById(R.id.tvEmptyTips);
	}


	public View setEmptyTips(String tips){
		setText(tips);
		return this;
	}

}
