/*
 * Builds one card notice row from its own inflated layout and fills it from an EcardNoticeItem,
 * picking the icon, the title and whether the card info line shows by notice type.
 */
package com.belvaza.ui.activity.notice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.message.EcardNoticeItem;

public class EcardNoticeItemView extends LinearLayout {

	private TextView titleView;
	private TextView cardInfoView;
	private TextView descriptionView;
	private TextView timeView;

	private ImageView typeIcon;

	public EcardNoticeItemView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		// attachToRoot true inflates the layout into this LinearLayout, so the ids below are found
		// among its children.
		LayoutInflater.from(getContext()).inflate(R.layout.item_ecard_notice,
				this, true);
		titleView = (TextView) findViewById(com.belvaza.im.tencent.R.id.tv_title);
		cardInfoView = (TextView) findViewById(R.id.tv_card_info);
		descriptionView = (TextView) findViewById(R.id.tv_description);
		timeView = (TextView) findViewById(R.id.tv_time);
		typeIcon = (ImageView) findViewById(R.id.iv_type);
	}

	public void setData(EcardNoticeItem item) {
		String cardInfo = item.getTypeName();
		// A null or empty type name falls back to the account notice title for the card info line.
		if("".equals(cardInfo) || cardInfo == null) {
			cardInfo = "账户通知";
		}
		// Types 0, 1 and 2 set the icon and title, and only type 0 shows the card info line. Any
		// other type leaves the icon, title and card info as they were before.
		switch (item.getType()) {
		// 账户通知
		case 0:
			typeIcon.setImageResource(R.drawable.icon_zhtz);
			titleView.setText("账户通知");
			cardInfoView.setVisibility(VISIBLE);
			cardInfoView.setText(cardInfo);
			break;

		// 应用通知
		case 1:
			typeIcon.setImageResource(R.drawable.icon_yytz);
			titleView.setText("应用通知");
			cardInfoView.setVisibility(GONE);
			break;
		// 公告通知
		case 2:
			typeIcon.setImageResource(R.drawable.icon_ggtz);
			titleView.setText("公告通知");
			cardInfoView.setVisibility(GONE);
			break;
		}
		descriptionView.setText(item.getContent());
		// The active time is formatted with this pattern, giving a dashed date and a 24-hour time
		// with seconds.
		timeView.setText(item.getActiveTimeString("yyyy-MM-dd HH:mm:ss"));
	}

	public EcardNoticeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public void setShowGroup(boolean needShow) {

	}

}
