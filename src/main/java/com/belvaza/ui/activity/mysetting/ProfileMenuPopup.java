/*
 * Shows a two-entry menu with a cancel entry as a full-screen popup anchored at the bottom, and
 * reports which entry was picked through ProfileMenuListener. The entry texts come from the shared
 * layout, since nothing here sets them. initView builds the window in the constructor, so show can
 * be called at once. Each tap on an entry dismisses the popup before the listener runs, and a
 * release above the menu container dismisses it too.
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

public class ProfileMenuPopup implements View.OnClickListener {

	private Context context;

	private PopupWindow popupWindow;

	private TextView menuOneView;

	private TextView menuTwoView;

    private TextView cancelView;

	/**
	 * May be null; onClick checks it before each callback.
	 */
	private ProfileMenuListener listener;

	public ProfileMenuPopup(Context context, ProfileMenuListener listener) {
		this.context = context;
		this.listener = listener;
		initView();
	}

	private void initView() {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.layout_popupwindows_profileset, null);
		menuOneView = (TextView) contentView.findViewById(R.id.tvPopMenu1);
		menuOneView.setOnClickListener(this);
		menuTwoView = (TextView) contentView.findViewById(R.id.tvPopMenu2);
		menuTwoView.setOnClickListener(this);
        cancelView =  (TextView)contentView.findViewById(R.id.tvCancel);
        cancelView.setOnClickListener(this);
		// The MATCH_PARENT sizes fill the whole screen, so the content view also covers the area
		// above the menu. The true flag makes the window focusable.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setTouchable(true);
		// Dismiss when the user taps above the menu
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// A release above the menu container's top edge closes the popup: with the top at
				// 300 px, a release at y=80 dismisses and a release at y=350 does not.
				int height = contentView.findViewById(R.id.tiezipopupmenu)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						popupWindow.dismiss();
					}
				}
				// Returning true for ACTION_DOWN is needed for the later ACTION_UP of the gesture
				// to be delivered here.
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
        // Anchors the popup at the bottom of the window that holds rootView, with no offset.
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// Closes the popup for every tapped view, so the switch only decides which callback, if
		// any, runs.
		popupWindow.dismiss();
		switch (v.getId()) {
		case R.id.tvCancel:
			popupWindow.dismiss();
			break;
		case R.id.tvPopMenu1:
			if (listener != null) {
				listener.onMenuOneClicked();
			}
			break;
		case R.id.tvPopMenu2:
			if (listener != null) {
				listener.onMenuTwoClicked();
			}
			break;
		}
	}

	public static interface ProfileMenuListener {
		public void onMenuOneClicked();

		public void onMenuTwoClicked();
	}
}
