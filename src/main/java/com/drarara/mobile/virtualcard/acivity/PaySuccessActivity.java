/*
 * Shows a payment-success screen with the paid amount and a list of label/value rows. Callers
 * either pass the rows directly or pass a JSON payment string, which the second open turns into
 * rows; both paths store the rows in the intent as a JSON string. initView finds the views and
 * clears the row container. initData relies on those views: it parses the rows back and adds one
 * widget per row.
 */
package com.drarara.mobile.virtualcard.acivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drarara.conmon.base.BaseActivity;
import cn.drarara.hce.R;
import cn.drarara.hce.util.StatusBarColorHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drarara.mobile.openapi.VirtualCardOpenApi;
import com.drarara.mobile.virtualcard.bean.PaySuccessItem;
import com.drarara.mobile.virtualcard.widget.PaySuccessItemWidget;

import java.util.ArrayList;
import java.util.List;

public class PaySuccessActivity extends BaseActivity {

	private TextView tv_pay_money;
	private LinearLayout layout_pay_success_items;

	/**
	 * The item list travels as a fastjson string extra, and initData parses it back into
	 * PaySuccessItem objects.
	 */
	public static void open(Context context, String money, List<PaySuccessItem> items, int adType) {

		Intent intent = new Intent(context, PaySuccessActivity.class);
		intent.putExtra("money", money);
		intent.putExtra("items", JSON.toJSONString(items));
		intent.putExtra("adType", adType);
		context.startActivity(intent);
	}

	/**
	 * Reads opfare as the money and merchantinfo, productname, paytime, orderno and random as the
	 * five rows, in this fixed order.
	 */
	public static void open(Context context, String code, int adType) {

		JSONObject json = JSON.parseObject(code);

		String money = json.getString("opfare");
		String position = json.getString("merchantinfo");

		StringBuilder builder = new StringBuilder(position);
		String[] split = builder.toString().split("-");
		// A location with four or more dash-separated parts keeps only its last three; with fewer
		// parts the whole string is kept. Example: A-B-C-D splits into [A,B,C,D], and inserting D,
		// then C, then B at the front, with dashes between them, gives B-C-D.
		if(split.length >= 4) {
			int index = split.length - 1;
			builder = new StringBuilder();
			for(int i = 0; i < 3; i++) {
				if(i > 0) builder.insert(0, "-");
				builder.insert(0, split[index]);
				index--;
			}
		}

		List<PaySuccessItem> items = new ArrayList<>();
		items.add(new PaySuccessItem("交易地点", builder.toString()));
		items.add(new PaySuccessItem("交易类型", json.getString("productname")));
		items.add(new PaySuccessItem("交易时间", json.getString("paytime")));
		items.add(new PaySuccessItem("订单号", json.getString("orderno")));
		items.add(new PaySuccessItem("交易码", json.getString("random")));
		PaySuccessActivity.open(context, money, items, adType);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.sdk_virtal_card_activity_pay_success;
	}

	@Override
	protected void initData() {
		String money = getIntent().getStringExtra("money");
		tv_pay_money.setText(money);

		String itemsStr = getIntent().getStringExtra("items");

		if(!TextUtils.isEmpty(itemsStr)) {
			List<PaySuccessItem> items = JSON.parseArray(itemsStr, PaySuccessItem.class);
			if(items != null && items.size() > 0) {
				for (PaySuccessItem item: items) {
					// Rows with an empty name or value are skipped, so missing JSON fields add no
					// blank lines.
					if(!TextUtils.isEmpty(item.getName()) && !TextUtils.isEmpty(item.getValue())) {
						PaySuccessItemWidget widget = new PaySuccessItemWidget(this);
						widget.setName(item.getName());
						widget.setValue(item.getValue());
						layout_pay_success_items.addView(widget, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					}
				}
			}
		}
	}

	@Override
	protected void initView() {
		StatusBarColorHelper.setStatusColor(this, false, true, Color.WHITE);
		// If the adType extra is missing, -1 is passed.
		VirtualCardOpenApi.callShowAdvertInterface(getIntent().getIntExtra("adType", -1), this);
		findViewById(R.id.btn_complete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
		layout_pay_success_items = (LinearLayout) findViewById(R.id.layout_pay_success_items);
		// The container is emptied here so that initData starts adding rows to a clean layout.
		layout_pay_success_items.removeAllViews();
	}

}
