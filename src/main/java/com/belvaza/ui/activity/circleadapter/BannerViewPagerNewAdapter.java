/*
 * Feeds a ViewPager with one tappable TextView per banner message and pads the list so scrolling
 * can wrap around. setData copies the list into a private list and triggers a rebuild. getCount
 * adds the two padding pages, and instantiateItem maps each pager position back to a message.
 * Because getItemPosition returns POSITION_NONE, each notifyDataSetChanged recreates every page.
 */
package com.belvaza.ui.activity.circleadapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvaza.rest.entities.index.BannerMessageInfo;
import com.belvaza.ui.activity.notice.AppNoticeActivity;
import com.belvaza.ui.activity.notice.EcardNoticeActivityNew;
import com.belvaza.ui.activity.notice.SchoolNoticeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页消息轮播适配器：类型1交易消息，2公告，3应用通知，点击进入对应通知列表
 */
public class BannerViewPagerNewAdapter extends PagerAdapter {

	private Context context;
	private List<BannerMessageInfo> messages = new ArrayList<BannerMessageInfo>();

	public BannerViewPagerNewAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<BannerMessageInfo> messages) {
		this.messages.clear();
		if (messages != null) {
			this.messages.addAll(messages);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With two or more messages, a copy of the last message sits before the first and a copy
		// of the first sits after the last, so 3 messages give 5 pages. With 0 or 1 message there
		// is no padding.
		return messages.size() > 1 ? messages.size() + 2 : messages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int size = messages.size();
		// For 3 messages, position 0 shows index 2, positions 1 to 3 show indices 0 to 2, and
		// position 4 shows index 0. A single message is shown at its own position.
		int index = size <= 1 ? position : (position == 0 ? size - 1 : (position == size + 1 ? 0 : position - 1));
		final BannerMessageInfo message = messages.get(index);
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setText(message.getTitle());
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Type "1" opens the e-card list and "2" the school list; any other type,
				// including null, keeps the app notice list.
				Class<?> target = AppNoticeActivity.class;
				if ("1".equals(message.getType())) {
					target = EcardNoticeActivityNew.class;
				} else if ("2".equals(message.getType())) {
					target = SchoolNoticeActivity.class;
				}
				context.startActivity(new Intent(context, target));
			}
		});
		container.addView(textView);
		return textView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
