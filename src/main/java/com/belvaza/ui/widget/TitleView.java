/*
 * Builds a three-part title bar in code inside a RelativeLayout: a left container pinned to the
 * left edge with a back image, a single-line title centred in the bar, and a right container
 * pinned right holding an image and a text view. Callers set the title and fetch the children to
 * attach click handlers or content.
 */
package com.belvaza.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaza.enterprise.standard.R;

/**
 * 通用标题栏：左侧按钮、中间标题、右侧图标或文字
 */
public class TitleView extends RelativeLayout {

	private LinearLayout leftLayout;
	private ImageView leftImageView;
	private TextView titleTextView;
	private LinearLayout rightLayout;
	private ImageView rightImageView;
	private TextView rightTextView;

	public TitleView(Context context) {
		this(context, null);
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		leftLayout = new LinearLayout(context);
		leftLayout.setGravity(Gravity.CENTER_VERTICAL);
		leftImageView = new ImageView(context);
		// The back image is set by default; callers replace or hide it through getLeftImageView.
		leftImageView.setImageResource(R.drawable.image_head_back);
		leftLayout.addView(leftImageView);
		LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		leftParams.addRule(ALIGN_PARENT_LEFT);
		addView(leftLayout, leftParams);

		titleTextView = new TextView(context);
		titleTextView.setSingleLine(true);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Centred on the whole bar, independent of the widths of the side containers.
		titleParams.addRule(CENTER_IN_PARENT);
		addView(titleTextView, titleParams);

		rightLayout = new LinearLayout(context);
		rightLayout.setGravity(Gravity.CENTER_VERTICAL);
		rightImageView = new ImageView(context);
		rightTextView = new TextView(context);
		rightLayout.addView(rightImageView);
		rightLayout.addView(rightTextView);
		// Stays hidden until a caller makes it visible through getRightLayout; filling the image
		// or text alone does not show it.
		rightLayout.setVisibility(View.GONE);
		LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rightParams.addRule(ALIGN_PARENT_RIGHT);
		addView(rightLayout, rightParams);
	}

	public void setTitle(String title) {
		titleTextView.setText(title);
	}

	public LinearLayout getLeftLayout() {
		return leftLayout;
	}

	public ImageView getLeftImageView() {
		return leftImageView;
	}

	public LinearLayout getRightLayout() {
		return rightLayout;
	}

	public ImageView getRightImageView() {
		return rightImageView;
	}

	public TextView getRightTextView() {
		return rightTextView;
	}
}
