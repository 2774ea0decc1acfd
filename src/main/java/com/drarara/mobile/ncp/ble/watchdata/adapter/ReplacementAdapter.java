/*
 * Lists replacement entries, each with a wallet title and a "+amount" line, and ends the list with
 * one sentinel row (ID -2) drawn as a "全部领取" button. Rows are built in code rather than inflated.
 * Every row gets the same ViewHolder with both the text container and the button, and getView
 * shows one and hides the other by item kind. Dimensions are converted from dp once in the
 * constructor. clickListener is read during getView, so setClickListener must be called before the
 * rows are drawn for the button to respond.
 */
package com.drarara.mobile.ncp.ble.watchdata.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarara.mobile.ncp.ble.watchdata.util.StringUtil;
import com.drarara.mobile.ncp.ble.watchdata.util.UiUtil;
import com.drarara.mobile.ncp.ble.watchdata.util.network.res.ResReplacementBean;

import java.util.List;

public class ReplacementAdapter extends BaseListAdapter<ResReplacementBean> {
	private String label;
	View.OnClickListener clickListener;
	private int padding;
	private int margin;
	private int buttonHeight;

	public ReplacementAdapter(Context context) {
		super(context);
		// Converted once here instead of in every getView call; each value depends on the screen
		// density of the context.
		padding = UiUtil.dpToPx(context, 15.0F);
		margin = UiUtil.dpToPx(context, 30.0F);
		buttonHeight = UiUtil.dpToPx(context, 38.0F);
	}

	@Override
	public void setItems(List<ResReplacementBean> items) {
		// Replaces the list without notifying; the addItem call below then notifies once, with the
		// sentinel already in place.
		super.replaceItemsQuietly(items);
		ResReplacementBean lastItem = new ResReplacementBean();
		// -2 is the marker that getView checks to draw the button row; it always ends up last, so
		// an empty input shows only the button.
		lastItem.ID = -2;
		addItem(lastItem);
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	private class ViewHolder {
		private TextView titleView;
		private TextView amountView;
		private LinearLayout container;
		private Button actionButton;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// With no recycled view, the whole row is built from scratch and its holder stored as the
		// tag for later reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			// 第一步：定义根布局
			LinearLayout rootView = new LinearLayout(context);
			AbsListView.LayoutParams rootViewParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			rootView.setLayoutParams(rootViewParams);
			rootView.setOrientation(LinearLayout.VERTICAL);
			rootView.setGravity(Gravity.CENTER_VERTICAL);
			rootView.setPadding(padding, padding, padding, padding);

			// 第二步：定义内容布局
			LinearLayout containerView = new LinearLayout(context);
			LinearLayout.LayoutParams containerViewParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			containerView.setLayoutParams(rootViewParams);
			containerView.setOrientation(LinearLayout.HORIZONTAL);
			containerView.setGravity(Gravity.CENTER_VERTICAL);
			rootView.addView(containerView, containerViewParams);
			holder.container = containerView;

			// 第三步：定义标题栏
			TextView title = new TextView(context);
			LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
			title.setGravity(Gravity.LEFT);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			title.setTextColor(Color.parseColor("#666666"));
			containerView.addView(title, titleParams);
			holder.titleView = title;

			// 第四步：定义金额栏
			TextView fare = new TextView(context);
			LinearLayout.LayoutParams fareParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			fare.setGravity(Gravity.RIGHT);
			fare.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			fare.setTextColor(Color.parseColor("#666666"));
			containerView.addView(fare, fareParams);
			holder.amountView = fare;

			// 第五步：定义按钮
			Button replacementAll = new Button(context);
			replacementAll.setId(7);
			LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			btnParams.setMargins(0, padding, 0, 0);
			replacementAll.setBackgroundColor(Color.parseColor("#FFB830"));
			replacementAll.setText("全部领取");
			replacementAll.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			replacementAll.setTextColor(Color.parseColor("#FFFFFF"));
			replacementAll.setMinHeight(buttonHeight);
			replacementAll.setGravity(Gravity.CENTER);
			// Hidden by default; getView decides the visibility for every bind.
			replacementAll.setVisibility(View.GONE);
			rootView.addView(replacementAll, btnParams);
			holder.actionButton = replacementAll;

			convertView = rootView;
			convertView.setTag(holder);
		} else {
			// A recycled view may have last shown the other kind of row, so both branches below
			// reset the visibility, background and listener.
			holder = (ViewHolder) convertView.getTag();
		}
		ResReplacementBean item = (ResReplacementBean) getItem(position);
		if (item.ID != -2) {
			holder.actionButton.setVisibility(View.GONE);
			holder.container.setVisibility(View.VISIBLE);
			// Removes any listener left from a time the view showed the button row.
			holder.actionButton.setOnClickListener(null);
			convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));

			// The amount is divided by 100 and shown with two decimals, e.g. OPFARE 1250 gives
			// "+12.50".
			holder.amountView.setText(String.format("+%1$.2f",
					item.OPFARE / 100.0f));
			// Without a description, the title falls back to NOTECASE: 0 shows "主钱包", and any
			// other value shows "补助钱包".
			if (StringUtil.isEmpty(item.ACCDESCRP)) {
				holder.titleView.setText(item.NOTECASE == 0 ? "主钱包"
						: "补助钱包");
			} else {
				holder.titleView.setText(item.ACCDESCRP);
			}
		} else {
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.container.setVisibility(View.GONE);
			// Transparent so the button row does not show the white card background of the entry
			// rows.
			convertView.setBackgroundColor(Color.parseColor("#00000000"));
			holder.actionButton.setOnClickListener(clickListener);
		}
		return convertView;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

}
