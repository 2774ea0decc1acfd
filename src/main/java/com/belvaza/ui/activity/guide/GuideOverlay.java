/*
 * Shows a full-screen, dimmed popup holding a guide image and closes it on a tap. The constructor
 * fetches UserPreference from the bean factory and builds the popup once. show then displays it
 * from the bottom of the given parent view and clears the override-guide flag, and dismiss closes
 * it. With a null context no popup is built, so show does nothing.
 */
package com.belvaza.ui.activity.guide;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.enterprise.standard.R;
import com.belvaza.support.UserPreference;

public class GuideOverlay {
	private ImageView imageView;
	private Context context;
	private PopupWindow popupWindow;
	private int topMargin;

	private UserPreference supportService;

	public GuideOverlay(Context context, int topMargin) {
		this.context = context;
		this.topMargin = topMargin;
		this.supportService = BeanFactoryHelper.getInstance().getBean(UserPreference.class);
		initPopup();
	}

	private void initPopup() {
		if (context != null) {
			View view = LayoutInflater.from(context).inflate(R.layout.framgment_override_guide, null);
			imageView = (ImageView) view.findViewById(R.id.imageView1);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Moves the image down by the topMargin given to the constructor, in pixels.
			params.setMargins(0, this.topMargin, 0, 0);
			imageView.setLayoutParams(params);
			// MATCH_PARENT for both sizes makes the popup cover the parent window. true makes
			// it focusable.
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			popupWindow.setTouchable(true);
			// Black at alpha 0xB0 (176 of 255, about 69% opaque) dims the screen behind the guide.
			ColorDrawable colorDrawable = new ColorDrawable(0xB0000000);
			popupWindow.setBackgroundDrawable(colorDrawable);
			popupWindow.setAnimationStyle(R.style.MyDialogStyleBottom);
			// A tap anywhere on the popup content closes the overlay.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
		}
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public void show(View parent) {
		 if (popupWindow != null) {
		 popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		 // Cleared only after showAtLocation has run, and again on every later show.
		 supportService.setOverrideGuide(false);
		 }
	}
}
