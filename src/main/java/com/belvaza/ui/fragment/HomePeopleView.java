/*
 * Home section that shows up to three talent entries in fixed slots, each with an image, a name
 * and a note. setData maps list positions 0 to 2 onto those slots, hides the slots that have no
 * entry and ignores any extra entries. Tapping an image opens the entry's link and reports the
 * click.
 */
package com.belvaza.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.index.TalentInfo;
import com.belvaza.service.ClickLogReporter;
import com.belvaza.ui.widget.AbsLinearLayout;
import com.belvaza.web.api.JsMethodWebViewActivity;

import java.util.List;

public class HomePeopleView extends AbsLinearLayout {

	public HomePeopleView(Context context) {
		super(context);
	}

	public HomePeopleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private LinearLayout layoutItem1, layoutItem2, layoutItem3;


	private ImageView image1,image2,image3;
	private TextView title1,title2,title3;

	private TextView desc1,desc2,desc3;

	@Override
	protected int getLayoutResId() {
		return R.layout.home_people;
	}

	@Override
	protected void initViews() {
		layoutItem1 = (LinearLayout) findView(R.id.layout_content1);
		layoutItem2 = (LinearLayout) findView(R.id.layout_content2);
		layoutItem3 = (LinearLayout) findView(R.id.layout_content3);
		image1 = (ImageView) findView(R.id.iv_image1);
		image2 = (ImageView) findView(R.id.iv_image2);
		image3 = (ImageView) findView(R.id.iv_image3);
		title1 = (TextView) findView(R.id.tv_title1);
		title2 = (TextView) findView(R.id.tv_title2);
		title3 = (TextView) findView(R.id.tv_title3);

		desc1 = (TextView) findView(R.id.tv_desc1);
		desc2 = (TextView) findView(R.id.tv_desc2);
		desc3 = (TextView) findView(R.id.tv_desc3);
	}

	public void setData(List<TalentInfo> talentInfoList) {
		// A null list leaves all slots as they were, and an empty list hides all three; two
		// entries show slots 1 and 2 and hide slot 3.
		if(talentInfoList==null)return;
		if (talentInfoList.size()>0) {
			layoutItem1.setVisibility(VISIBLE);
			bindItem(talentInfoList.get(0), image1, title1, desc1);
		}else {
			layoutItem1.setVisibility(GONE);
		}
		if (talentInfoList.size()>1){
			layoutItem2.setVisibility(VISIBLE);
			bindItem(talentInfoList.get(1), image2, title2, desc2);
		}else {
			layoutItem2.setVisibility(GONE);
		}
		if (talentInfoList.size()>2){
			layoutItem3.setVisibility(VISIBLE);
			bindItem(talentInfoList.get(2), image3, title3, desc3);
		}else {
			layoutItem3.setVisibility(GONE);
		}
	}

	private void bindItem(final TalentInfo info, ImageView imageView, TextView title, TextView desc) {
		// Glide loads the image as a bitmap with the default people icon as placeholder; the click
		// listener is replaced on each bind, so it always opens the latest entry.
		Glide.with(getContext()).asBitmap().load(info.getImagePath()).apply(RequestOptions.placeholderOf(R.drawable.icon_default_homepage_people)).into(imageView);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openTalentLink(info);
			}
		});
		title.setText(info.getName());
		desc.setText(info.getNote());
	}

	private void openTalentLink(TalentInfo info) {
		try {
			// An empty URL opens nothing but is still logged. The "http" prefix also matches
			// "https" and goes to the in-app web view; other values are sent as a data URI in an
			// implicit intent.
			if (!TextUtils.isEmpty(info.getToUrl())) {
				if (info.getToUrl().startsWith("http")) {
					Intent intent = JsMethodWebViewActivity.newIntent(getContext(), info.getName(), info.getToUrl());
					getContext().startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setData(Uri.parse(info.getToUrl()));
					getContext().startActivity(intent);
				}
			}
		} catch (Exception e) {
			// Failures such as no activity for the URI are only printed.
			e.printStackTrace();
		} finally {
			// Placed in finally so the click is reported whether or not opening succeeded.
			new ClickLogReporter(getContext()).logHomeTalentClick(String.valueOf(info.getId()));
		}
	}

}
