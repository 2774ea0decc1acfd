/*
 * Shows a full-screen popup anchored at the bottom with two gender entries and a cancel entry, and
 * reports the choice through GenderPopupListener. The constructor builds the whole window through
 * initView, so show can be called straight after construction. Each tap on an entry dismisses the
 * popup before any listener call. A finger released above the menu container also dismisses it.
 */
package com.belvaza.ui.activity.mysetting;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvaza.common.lib.R;

public class GenderPopupWindow implements View.OnClickListener {

	private Context context;

	private PopupWindow popupWindow;

	private TextView maleView;

	private TextView femaleView;

    private TextView cancelView;

	/**
	 * May be null; onClick checks it before each callback, so a null listener leaves the entries
	 * only closing the popup.
	 */
	private GenderPopupListener listener;

	public GenderPopupWindow(Context context, GenderPopupListener listener) {
		this.context = context;
		this.listener = listener;
		initView();
	}

	private void initView() {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.layout_popupwindows_profileset, null);
		maleView = (TextView) contentView.findViewById(R.id.tvPopMenu1);
		maleView.setOnClickListener(this);
		femaleView = (TextView) contentView.findViewById(R.id.tvPopMenu2);
		femaleView.setOnClickListener(this);
        cancelView =  (TextView)contentView.findViewById(R.id.tvCancel);
        cancelView.setOnClickListener(this);

		// The labels are set in code here, so the two entries always read male and female whatever
		// text the shared layout holds.
		maleView.setText("男");
		femaleView.setText("女");

		// The MATCH_PARENT sizes fill the screen, so taps above the menu still reach the content
		// view's touch listener. The true flag makes the window focusable.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setTouchable(true);
		// Dismiss when the user taps above the menu
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Compares the touch position with the top edge of the menu container: with that
				// top at 400 px, a release at y=120 dismisses, while a release at y=500 is on the
				// menu and does not.
				int height = contentView.findViewById(R.id.tiezipopupmenu)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						popupWindow.dismiss();
					}
				}
				// Consuming every event, including ACTION_DOWN, is what lets the ACTION_UP of the
				// same gesture reach this listener at all.
				return true;
			}
		});
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);

		popupWindow.setAnimationStyle(com.belvaza.enterprise.standard.R.style.MyDialogStyleBottom);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public void show(View rootView) {
        // Zero offsets with Gravity.BOTTOM pin the window to the bottom; rootView only supplies
        // the window to attach to.
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// Dismissing before the switch closes the popup for any tapped view, including ids with no
		// case below.
		popupWindow.dismiss();
		switch (v.getId()) {
		case R.id.tvCancel:
			popupWindow.dismiss();
			break;
		case R.id.tvPopMenu1:
			if (listener != null) {
				listener.onMaleSelected();
			}
			break;
		case R.id.tvPopMenu2:
			if (listener != null) {
				listener.onFemaleSelected();
			}
			break;
		}
	}

	public static interface GenderPopupListener {
		public void onMaleSelected();

		public void onFemaleSelected();
	}
}
