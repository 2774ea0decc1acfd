/*
 * Pages the list it was given, showing one center-cropped image per entry with a placeholder while
 * it loads; a tap passes the entry's URL to BannerViewPagerAdapter.openUrl. The list is kept by
 * reference and the count is read from it on each call. After changing the list, the caller must
 * call notifyDataSetChanged.
 */
package com.belvaza.ui.activity.circleadapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.index.RecommendPosiInfo;
import com.belvaza.utils.ImageLoader;

import java.util.List;

/**
 * 首页推荐位适配器，每页一张图片，点击打开推荐地址
 */
public class HomeRecommendPosPagerAdapter extends PagerAdapter {

	private Context context;
	private List<RecommendPosiInfo> infos;

	public HomeRecommendPosPagerAdapter(Context context, List<RecommendPosiInfo> infos) {
		this.context = context;
		this.infos = infos;
	}

	@Override
	public int getCount() {
		// A null list gives an empty pager instead of a crash in instantiateItem.
		return infos == null ? 0 : infos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final RecommendPosiInfo info = infos.get(position);
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.load(context, info.getImgUrl()).setPlaceholder(R.drawable.icon_default_picture).into(imageView);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BannerViewPagerAdapter.openUrl(context, info.getUrl());
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
