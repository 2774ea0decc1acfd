/*
 * Item view for one SubApp showing a title, a description and an icon. The setters write into the
 * three views that initViews finds in the item layout, so none of them may run before initViews.
 */
package com.belvaza.home.wedget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.index.SubApp;
import com.belvaza.ui.widget.AbsLinearLayout;
import com.belvaza.utils.ImageLoader;

public class HomeSubAppMoreItemView extends AbsLinearLayout
{

	private TextView titleView;

	private ImageView imageView;

	private TextView descView;

	public HomeSubAppMoreItemView(Context context)
	{
		super(context);
	}

	public HomeSubAppMoreItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected int getLayoutResId()
	{
		return R.layout.item_index_sub_app_more;
	}

	@Override
	protected void initViews()
	{
		titleView = (TextView) findView(R.id.tv_menuTitle);
		descView = (TextView) findView(R.id.tv_desc);
		imageView = (ImageView) findView(R.id.menuImage);
	}

	public void setImageSize(int width, int height)
	{
		// New params replace those from the layout, so any margins or weight set there on the icon
		// are lost.
		imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
	}

	public void setAppDesc(String desc)
	{
		descView.setText(desc);
	}

	public void setData(SubApp app)
	{
		titleView.setText(app.getName());
		descView.setText(app.getAppDesc());
		// With no icon URL an empty path is loaded with the soon placeholder instead of the avatar
		// one.
		if ( !TextUtils.isEmpty(app.getIcon()) )
		{
			ImageLoader.load(getContext(), app.getIcon()).setPlaceholder(R.drawable.icon_default_avathor).into(imageView);
		}
		else
		{
			ImageLoader.load(getContext(), "").setPlaceholder(R.drawable.icon_homepage_soon).into(imageView);
		}
	}

	public void setImageView(int resource)
	{
		// The resource is applied as the placeholder of an empty load rather than set directly.
		ImageLoader.load(getContext(), "").setPlaceholder(resource).into(imageView);
	}

	public void setTextView(String name)
	{
		titleView.setText(name);
	}
}
