/*
 * Supplies the pages of a swipeable guide. Each item is a drawable resource id used as a page's
 * background. Only the last page shows the enter button, which gets the listener passed to
 * setEnterClickListener. Rows are recycled through an ItemHolder kept in the view tag.
 */
package com.belvaza.ui.activity.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatix.mobile.app.ui.ListAdapter2;
import com.belvaza.enterprise.standard.R;

public class GuidePagerAdapter extends ListAdapter2<Integer> {
	
	/**
	 * Read each time the last page is bound, so a listener set after that page is built takes
	 * effect only on its next bind.
	 */
	View.OnClickListener enterClickListener;
	
	public void setEnterClickListener(View.OnClickListener enterClickListener)
	{
		this.enterClickListener = enterClickListener;
	}

	public GuidePagerAdapter(Context context) {
		super(context);
	}
	
	private class ItemHolder {
		View guideItem;
		ImageView image;
		TextView enterButton;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ItemHolder itemHolder;

		if (convertView != null)
		{
			itemHolder = (ItemHolder) convertView.getTag();
		}
		else
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_splash_guide, parent,false);
			
			itemHolder = new ItemHolder();
			itemHolder.guideItem = convertView.findViewById(R.id.viewGuideItem);
			itemHolder.enterButton = (TextView) convertView.findViewById(R.id.btnEnter);
			convertView.setTag(itemHolder);
		}
		
		// The Integer item is passed straight to setBackgroundResource, so it must be a drawable
		// resource id.
		itemHolder.guideItem.setBackgroundResource(items.get(position));
		// With three items, position 2 is the last one and shows the button. Positions 0 and 1
		// hide it, which also resets a recycled view that last held the final page.
		if (position == getCount() - 1)
		{	
			itemHolder.enterButton.setOnClickListener(enterClickListener);
			itemHolder.enterButton.setVisibility(View.VISIBLE);
		}else
		{
			itemHolder.enterButton.setVisibility(View.GONE);
			itemHolder.guideItem.setOnClickListener(null);
		}
		
		return convertView;
	}

}
