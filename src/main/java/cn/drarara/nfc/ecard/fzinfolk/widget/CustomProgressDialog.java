/*
 * Builds a progress dialog in code: a white row with a spinner and a message, and an optional
 * close button below it. Each call to the static show makes a new dialog and stores it in the
 * static instance. The close button's handler, setMessage and setCloseVisible all act on that
 * instance, not on this, so once a newer dialog exists, calls on an older object affect the newer
 * one. Back and outside touches can't cancel the dialog, so it closes only through the close
 * button or code. show returns the dialog without displaying it.
 */
package cn.drarara.nfc.ecard.fzinfolk.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.drarara.nfc.ecard.fzinfolk.util.DialogUtils;
import cn.drarara.nfc.ecard.fzinfolk.util.ResourceUtils;

public class CustomProgressDialog extends Dialog {

	private ImageButton closeButton;
	/**
	 * Shared by every object of this class; show overwrites it with each new dialog.
	 */
	private static CustomProgressDialog instance;
	/**
	 * Run by the close button before the dialog is dismissed.
	 */
	View.OnClickListener clickListener;

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 通过代码的方式创建自定义的Dialog效果
	 */
	private static View buildLayout(Context context, final boolean isNormal) {
		// Used as padding on the content row and the close button, and as the gap before the
		// message text.
		final int padding = DialogUtils.dpToPx(context, 10.0F);
		FrameLayout.LayoutParams layoutParams = null;

		// 总的父部件
		LinearLayout parentLayout = new LinearLayout(context);
		layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		parentLayout.setLayoutParams(layoutParams);
		parentLayout.setOrientation(LinearLayout.VERTICAL);

		// 中间layout
		LinearLayout centerLayout = new LinearLayout(context);
		LinearLayout.LayoutParams centerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		centerLayout.setPadding(padding, padding, padding, padding);
		centerLayout.setGravity(Gravity.CENTER_VERTICAL);
		centerLayout.setOrientation(LinearLayout.HORIZONTAL);
		centerLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		parentLayout.addView(centerLayout, centerLayoutParams);

		// progressbar
		ProgressBar progressBar = new ProgressBar(context);
		// The fixed ids 201 to 203 let the views be found again; setMessage looks up 202.
		progressBar.setId(201);

		LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// 设置自定义的ProgressDialog样式
		int defStyle = ResourceUtils.getResourceId(context, "drawable", "fzinfo_drawable_progressdialog_default");
		// A zero id means the drawable wasn't found, so the platform's default spinner is kept.
		if (defStyle != 0) {
			progressBar.setIndeterminateDrawable(context.getResources().getDrawable(defStyle));
		}
		
		centerLayout.addView(progressBar, progressParams);

		// 提示TextView
		TextView tipTextView = new TextView(context);
		tipTextView.setId(202);
		LinearLayout.LayoutParams tipLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tipLayoutParams.leftMargin = padding;

		tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tipTextView.setTextColor(Color.parseColor("#666666"));
		centerLayout.addView(tipTextView, tipLayoutParams);

		// 关闭按钮图标
		ImageButton closeButton = new ImageButton(context);
		closeButton.setId(203);
		
		LinearLayout.LayoutParams closeButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		closeButtonParams.gravity = Gravity.CENTER_HORIZONTAL;
		// Places the close button 40dp below the white row.
		closeButtonParams.topMargin = DialogUtils.dpToPx(context, 40.0F);
		
		closeButton.setPadding(padding, padding, padding, padding);
		// The button is transparent, so only its icon shows over the dialog.
		closeButton.setBackgroundColor(Color.parseColor("#00000000"));
		
		// 自定义关闭按钮Icon
		int iconId = ResourceUtils.getResourceId(context, "drawable", "fzinfo_drawable_dialog_close");
		if (iconId != 0) {
			closeButton.setImageResource(iconId);
		}
		
		// When isNormal is false the button is hidden and takes no space; setCloseVisible(true)
		// can show it later.
		if(!isNormal){
			closeButton.setVisibility(View.GONE);;
		}
		parentLayout.addView(closeButton, closeButtonParams);
		
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is read from instance when the button is clicked, so it is the
				// listener of the latest dialog from show.
				if (instance.clickListener != null) {
					instance.clickListener.onClick(v);
				}
				instance.dismiss();
			}
		});
		instance.closeButton = closeButton;
		return parentLayout;
	}

	/**
	 * 创建dialog
	 */
	public static CustomProgressDialog show(Context context, boolean isNormal) {
		// If the style is missing (id 0), the dialog uses the platform's default theme.
		int dialogId = ResourceUtils.getResourceId(context, "style", "fzinfo_style_customprogressdialog");
		if (dialogId != 0) {
			instance = new CustomProgressDialog(context, dialogId);
		} else {
			instance = new CustomProgressDialog(context);
		}
		instance.setContentView(buildLayout(context, isNormal));
		// The window is centered and given a transparent background, so only the white row and the
		// button are drawn.
		instance.getWindow().getAttributes().gravity = Gravity.CENTER;
		instance.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

		// 不允许点击屏幕之外的地方关闭View
		instance.setCanceledOnTouchOutside(false);

		// 不允许按返回键关闭View
		instance.setCancelable(false);

		return instance;
	}
	
	public void setCloseVisible(boolean isShow){
		// Changes the button of the latest dialog from show; the null check covers calls made
		// before any layout was built.
		if(instance.closeButton != null){
			instance.closeButton.setVisibility(isShow?View.VISIBLE:View.GONE);;
		}
	}
	
	public void setClickListener(View.OnClickListener clickListener){
		// Sets the field on this object, while the close button reads it from instance; the two
		// are the same only for the latest dialog.
		this.clickListener = clickListener;
	}
	
	/**
	 * 设置消息内容
	 */
	public CustomProgressDialog setMessage(String message) {
		// Looks for the text view by id 202 in the latest dialog and returns that dialog, so calls
		// can be chained.
		TextView textView = (TextView) instance.findViewById(202);
		if (textView != null) {
			textView.setText(message);
		}
		return instance;
	}

}
