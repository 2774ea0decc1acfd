/*
 * Card-binding prompt for the home page: a layout that shows a school logo and passes taps on its
 * charge button to a listener supplied by the caller.
 */
package com.belvaza.ui.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.index.SchoolInfo;
import com.belvaza.ui.widget.AbsLinearLayout;
import com.belvaza.utils.ImageLoader;

/**
 * 主页绑定校园卡界面
 */

public class HomeBindEcarView extends AbsLinearLayout {
	private TextView infoText;
	private ImageView logoImage;
	private TextView hintText;
	private TextView chargeButton;

	@Override
	protected void initViews() {
		// Only the logo and the button are bound here, and setGoBingEcraListener and setMark both
		// depend on them.
		logoImage = (ImageView) findView(R.id.home_ecard_logo);
		chargeButton = (TextView) findView(R.id.btCharge);
	}

	public void setGoBingEcraListener(View.OnClickListener listener) {
		chargeButton.setOnClickListener(listener);
	}

	public void setMark(SchoolInfo schoolInfo) {
		// Loads the school's icon URL into the logo, with logo_homepage as the placeholder.
		ImageLoader.load(getContext(), schoolInfo.getIcon()).setPlaceholder(R.drawable.logo_homepage).into(logoImage);
	}

	public HomeBindEcarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomeBindEcarView(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.home_bing_ecar;
	}
}
