/*
 * Builds a loading dialog in code: a white panel holding a spinner and a message text, with an
 * optional close button below it, shown on a transparent, centered window. The static create
 * method stores the new dialog in the static field current before building the content view,
 * because createContentView reads current to wire the close button. setMessage and
 * setCloseButtonVisible also act on current, so they change the most recently created dialog. Back
 * presses and touches outside are disabled, so within this class only the close button, or an
 * explicit dismiss call, closes the dialog.
 */
package cn.drarara.nfc.ecard.fzinfolk.ble.widget;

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

import cn.drarara.nfc.ecard.fzinfolk.ble.util.ResourceUtil;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.DialogUtil;

public class LoadingDialog extends Dialog
{
	/**
	 * Set by create and read by createContentView, setMessage and setCloseButtonVisible; each new
	 * create call replaces it.
	 */
	private static LoadingDialog current;
	private ImageButton closeButton;
	View.OnClickListener closeListener;

	public LoadingDialog(Context context)
	{
		super(context);
	}

	public LoadingDialog(Context context, int themeResId)
	{
		super(context, themeResId);
	}

	/**
	 * current must already be set, because the close handler captures it and the button is stored
	 * on it.
	 */
	private static View createContentView(Context context, boolean isCancelable)
	{
		// Padding of 10 dp is converted to pixels for the current screen density.
		int padding = DialogUtil.dpToPx(context, 10.0F);

		LinearLayout layout = new LinearLayout(context);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParams);
		layout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout childLayout = new LinearLayout(context);
		childLayout.setPadding(padding, padding, padding, padding);
		childLayout.setGravity(Gravity.CENTER_VERTICAL);
		childLayout.setOrientation(LinearLayout.HORIZONTAL);
		childLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout.addView(childLayout, linearLayoutParams);

		ProgressBar progressBar = new ProgressBar(context);
		// Fixed ids let setMessage find the message view later with findViewById(202).
		progressBar.setId(201);
		linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// A lookup result of 0 means the drawable name was not found, so the default spinner
		// drawable stays.
		int resourceID = ResourceUtil.getResourceId(context, "drawable", "fzinfo_ble_drawable_progressdialog_default");
		if (resourceID != 0)
		{
			progressBar.setIndeterminateDrawable(context.getResources().getDrawable(resourceID));
		}
		childLayout.addView(progressBar, linearLayoutParams);

		TextView messageTv = new TextView(context);
		messageTv.setId(202);
		linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayoutParams.leftMargin = padding;
		messageTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		messageTv.setTextColor(Color.parseColor("#666666"));
		childLayout.addView(messageTv, linearLayoutParams);

		ImageButton closeButton = new ImageButton(context);
		closeButton.setId(203);
		linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		// The close button sits centered below the panel with a 40 dp gap.
		linearLayoutParams.topMargin = DialogUtil.dpToPx(context, 40.0F);
		closeButton.setPadding(padding, padding, padding, padding);
		closeButton.setBackgroundColor(Color.parseColor("#00000000"));
		resourceID = ResourceUtil.getResourceId(context, "drawable", "fzinfo_ble_drawable_dialog_close");
		if (resourceID != 0)
		{
			closeButton.setImageResource(resourceID);
		}
		// Hidden, not removed, so setCloseButtonVisible can show it again later.
		if (!isCancelable)
		{
			closeButton.setVisibility(View.GONE);
		}
		layout.addView(closeButton, linearLayoutParams);
		final LoadingDialog dialog = current;
		closeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The dialog is taken when the button is built, so the click acts on the dialog
				// that owns this button.
				if (dialog.closeListener != null)
				{
					dialog.closeListener.onClick(v);

				}
				// The dialog is dismissed after the listener runs, and also when no listener is
				// set.
				dialog.dismiss();
			}
		});
		current.closeButton = closeButton;
		return layout;
	}

	public static LoadingDialog create(Context context, boolean isCancelable)
	{
		// Falls back to the default dialog theme when the named style cannot be found.
		int styleId = ResourceUtil.getResourceId(context, "style", "fzinfo_style_customprogressdialog");
		if (styleId != 0)
		{
			current = new LoadingDialog(context, styleId);
		} else
		{
			current = new LoadingDialog(context);
		}
		current.setContentView(LoadingDialog.createContentView(context, isCancelable));
		current.getWindow().getAttributes().gravity = Gravity.CENTER;
		// The transparent window background lets only the white panel and the button show.
		current.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		current.setCanceledOnTouchOutside(false);
		// Together with the line above, neither back nor an outside touch closes the dialog.
		current.setCancelable(false);
		return current;
	}

	public void setCloseButtonVisible(boolean flag)
	{
		// Guards the case where the button has not been stored on current.
		if (current.closeButton != null)
		{
			current.closeButton.setVisibility(flag ? View.VISIBLE : View.GONE);
		}
	}

	public void setOnCloseListener(View.OnClickListener listener)
	{
		// Stored on this instance and read by the close handler of this dialog.
		closeListener = listener;
	}

	public LoadingDialog setMessage(String message)
	{
		// Looks up the message view by its fixed id; if not found, the text is silently not set.
		TextView messageTv = (TextView) current.findViewById(202);
		if (messageTv != null)
		{
			messageTv.setText(message);
		}
		// Returning current allows chaining such as create(context,
		// false).setMessage("Loading").show().
		return current;
	}

}
