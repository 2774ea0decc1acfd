/*
 * Supplies banner pages to a ViewPager from its own copy of the banner list. With two or more
 * banners, getCount adds two extra pages and toDataIndex maps every page to a banner, so the extra
 * pages repeat the last and first images. instantiateItem builds an image view for each page that
 * loads the banner image and sends taps to openUrl. getItemPosition returns POSITION_NONE, so each
 * setData rebuilds every page.
 */
package com.belvaza.ui.activity.circleadapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.index.BannerInfo;
import com.belvaza.utils.ImageLoader;
import com.belvaza.utils.TraceLog;
import com.belvaza.web.api.JsMethodWebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图适配器。多于一张时首尾各加一页，由WrapContentHeightViewPager完成循环跳转
 */
public class BannerViewPagerAdapter extends PagerAdapter {

	private Context context;
	private List<BannerInfo> banners = new ArrayList<BannerInfo>();

	public BannerViewPagerAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<BannerInfo> banners) {
		// Copies the caller's list rather than keeping it, so later changes to that list do not
		// reach the pager; null leaves the adapter empty.
		this.banners.clear();
		if (banners != null) {
			this.banners.addAll(banners);
		}
		notifyDataSetChanged();
	}

	public void setBanners(List<BannerInfo> banners) {
		setData(banners);
	}

	@Override
	public int getCount() {
		// E.g. 3 banners give 5 pages, while 0 or 1 banner gives 0 or 1 page with no extra pages.
		return banners.size() > 1 ? banners.size() + 2 : banners.size();
	}

	/**
	 * 页码换算为数据下标：第0页是最后一张，最后一页是第一张
	 */
	protected int toDataIndex(int position, int size) {
		// With one banner or none there are no extra pages, so the page number is the data index.
		if (size <= 1) {
			return position;
		}
		if (position == 0) {
			return size - 1;
		}
		if (position == size + 1) {
			return 0;
		}
		// Traced for size 3: page 0 gives 2, pages 1 to 3 give 0 to 2, and page 4 gives 0.
		return position - 1;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new view is built for each page, and the banner is captured so that a tap opens the
		// banner this page shows.
		final BannerInfo banner = banners.get(toDataIndex(position, banners.size()));
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.load(context, banner.getImgUrl()).setPlaceholder(R.drawable.icon_default_picture).into(imageView);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openUrl(context, banner.getUrl());
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every view as gone makes notifyDataSetChanged recreate all pages, so setData
		// replaces images that are already shown.
		return POSITION_NONE;
	}

	/**
	 * http地址用内置浏览器打开，其他地址（应用scheme）交给系统分发
	 */
	static void openUrl(Context context, String url) {
		// Null or empty target addresses make a tap do nothing.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		try {
			Intent intent;
			// The prefix test also matches https and any other address that starts with http.
			if (url.startsWith("http")) {
				intent = new Intent(context, JsMethodWebViewActivity.class);
				intent.putExtra("webpath", url);
			} else {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			}
			context.startActivity(intent);
		} catch (Exception e) {
			TraceLog.error(e.getMessage());
		}
	}
}
