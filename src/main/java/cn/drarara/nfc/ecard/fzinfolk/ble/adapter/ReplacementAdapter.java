/*
 * Shows a list of ResReplacementBean rows, each an amount and a wallet description, and ends the
 * list with one extra row that holds only a claim-all button. setItems appends that button row as
 * a bean whose ID is -2, and getView checks that ID to show either the text row or the button. The
 * listener from setButtonClickListener is attached to the button only when getView draws that row,
 * so a listener set later takes effect only after a redraw.
 */
package cn.drarara.nfc.ecard.fzinfolk.ble.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drarara.nfc.ecard.fzinfolk.ble.util.StringUtils2;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.DialogUtil;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.network.res.ResReplacementBean;

import java.util.List;

public class ReplacementAdapter extends ItemListAdapter<ResReplacementBean> {
	private String category;
	private int padding;

	private int sectionHeight;
	
	private int buttonMinHeight;

	View.OnClickListener buttonClickListener;
	
	/**
	 * Sizes are converted from dp to pixels once here and reused by every row built in getView.
	 */
	public ReplacementAdapter(Context context) {
		super(context);
		padding = DialogUtil.dpToPx(context, 15);
		sectionHeight = DialogUtil.dpToPx(context, 30);
		buttonMinHeight = DialogUtil.dpToPx(context, 38);
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategory() {
		return category;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Rows are built in code once per recycled view: a vertical container holding a horizontal
		// description/amount row with a hidden button below it. The child views are kept in a
		// ViewHolder tag so that reused views skip the lookup.
		if (convertView == null) {
			holder = new ViewHolder();
			LinearLayout linearLayout = new LinearLayout(context);
			convertView = linearLayout;
			android.widget.AbsListView.LayoutParams vParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			linearLayout.setLayoutParams(vParams);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setGravity(Gravity.CENTER_VERTICAL);
			linearLayout.setPadding(padding, padding, padding, padding);

			LinearLayout topLayout = new LinearLayout(context);
			LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			topLayout.setLayoutParams(vParams);
			topLayout.setOrientation(LinearLayout.HORIZONTAL);
			topLayout.setGravity(Gravity.CENTER_VERTICAL);
			linearLayout.addView(topLayout, tlp);
			holder.row = topLayout;
			
			TextView descView = new TextView(context);
			LinearLayout.LayoutParams dvlp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
			descView.setGravity(Gravity.LEFT);
			descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			descView.setTextColor(Color.parseColor("#666666"));
			topLayout.addView(descView, dvlp);
			holder.descView = descView;
			
			TextView amountView = new TextView(context);
			LinearLayout.LayoutParams avlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			amountView.setGravity(Gravity.RIGHT);
			amountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			amountView.setTextColor(Color.parseColor("#666666"));
			topLayout.addView(amountView, avlp);
			holder.amountView = amountView;
			
			Button button = new Button(context);
			button.setId(7);
			LinearLayout.LayoutParams bvlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			bvlp.setMargins(0, padding, 0, 0);
			button.setBackgroundColor(Color.parseColor("#FFB830"));
			button.setText("全部领取");
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			button.setTextColor(Color.parseColor("#FFFFFF"));
			button.setMinHeight(buttonMinHeight);
			button.setGravity(Gravity.CENTER);
			button.setVisibility(View.GONE);
			linearLayout.addView(button, bvlp);
			holder.claimButton = button;
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		ResReplacementBean bean = (ResReplacementBean)getItem(position);
		if(bean.ID != -2){
			// A reused view may last have shown the button row, so both visibilities, the click
			// listener and the background are reset here.
			holder.claimButton.setVisibility(View.GONE);
			holder.row.setVisibility(View.VISIBLE);	
			holder.claimButton.setOnClickListener(null);
			convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			// OPFARE is divided by 100 and shown with two decimals, so 1250 becomes +12.50.
			holder.amountView.setText(String.format("+%1$.2f", bean.OPFARE/100f));
			if(StringUtils2.isEmpty(bean.ACCDESCRP)){
				// With no ACCDESCRP, a NOTECASE of 0 is labelled as the main wallet and any other
				// value as the subsidy wallet.
				holder.descView.setText(bean.NOTECASE == 0 ? "主钱包" : "补助钱包");
			}else{
				holder.descView.setText(bean.ACCDESCRP);
			}
		}else{
			holder.claimButton.setVisibility(View.VISIBLE);
			holder.row.setVisibility(View.GONE);
			// The button row gets a transparent background instead of the white used by text rows.
			convertView.setBackgroundColor(Color.parseColor("#00000000"));
			holder.claimButton.setOnClickListener(buttonClickListener);
		}
		return convertView;
	}

	private class ViewHolder {
		private LinearLayout row;
		private TextView descView;
		private TextView amountView;
		private Button claimButton;
	}

	
	@Override
	public void setItems(List<ResReplacementBean> items) {
		// replaceItems does not refresh. The addItem call below adds the ID -2 marker as the last
		// row and refreshes once, so the button row appears even after an empty list.
		super.replaceItems(items);
		ResReplacementBean b = new ResReplacementBean();
		b.ID = -2;
		addItem(b);
	}

	public void setButtonClickListener(View.OnClickListener listener) {
		this.buttonClickListener = listener;
	}

}
