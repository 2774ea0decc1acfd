/*
 * Test page with a single button that opens a full-screen popup menu over a dimmed backdrop.
 * Releasing a touch above the menu area dismisses it. showPopup inflates the popup from the
 * context stored in onCreate and centres it on the window of the tapped view.
 */
package com.belvaza.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.belvaza.enterprise.standard.R;

/**
 * 弹出菜单测试页面
 */
public class TestActivity2 extends Activity {

	private Context context = null;
	private PopupWindow popupWindow;


	/**
	 * 弹出框
	 */
	private void showPopup(View parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		final View contentView = layoutInflater.inflate(
				R.layout.layout_tieziinfopopupwindows, null);
		View.OnClickListener menuItemOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "---",
						Toast.LENGTH_SHORT).show();
				v.getId();
			}
		};

		// Matches the parent in both directions and is focusable, so the popup takes touch and key
		// focus while it is open.
		final PopupWindow menuPopup = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		menuPopup.setTouchable(true);
		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The Y of the release is compared with the top of the menu view inside the popup,
				// so only touches above the menu close it. Returning true consumes every touch on
				// the content.
				int popmenuTopY = contentView.findViewById(
						com.belvaza.common.lib.R.id.tiezipopupmenu).getTop();
				int tmpY = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (tmpY < popmenuTopY) {
						menuPopup.dismiss();
					}

				}
				return true;
			}
		});
		// Semi-transparent black, with alpha 0xB0 (176 of 255), dims the page behind the menu.
		menuPopup.setBackgroundDrawable(new ColorDrawable(0xB0000000));

		menuPopup.setAnimationStyle(R.style.PopupAnimation);
		menuPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setting the content of layout on the screen
		setContentView(R.layout.activity_test_activity2);
		// Kept for showPopup, which inflates the popup layout from it.
		context = this;

		((Button) findViewById(R.id.test_button1)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPopup(view);
			}
		});
	}
}
