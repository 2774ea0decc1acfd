/*
 * Shows a message as a full-screen overlay window through WindowManager rather than a Toast,
 * enlarging and coloring parts marked off with '#'. A factory builds the instance, and show adds
 * the view and starts a Timer that removes it after 2 or 3.5 seconds. The Timer thread then posts
 * to closeHandler, so the CloseListener runs on the thread that created the toast. dismiss removes
 * the view earlier and does not call the listener.
 */
package com.belvaza.ui.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvaza.enterprise.standard.R;

import java.util.Timer;
import java.util.TimerTask;

public class CreditToast {

	public static final boolean FLAG_ENABLED=true;
	public static final boolean FLAG_DISABLED=false;

	private boolean showing;
	private boolean longDuration;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private View view;
	private Context context;
	String message;

	private CloseListener closeListener;

	private Timer timer;

	/**
	 * Created with no Looper argument, so it binds to the thread that constructs the toast, which
	 * must have a Looper.
	 */
	private Handler closeHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(closeListener!=null)
				closeListener.onClose();
		}
	};

	private CreditToast(Context context, String text, boolean longDuration) {
		this.context = context.getApplicationContext();
		this.longDuration = longDuration;
		showing = false;
		// "window" is the value of Context.WINDOW_SERVICE.
		windowManager = (WindowManager) this.context.getSystemService("window");
		message = text;
		timer = null;
		initLayoutParams();
	}

	public static CreditToast makeShortToast(Context context, String text) {
		return new CreditToast(context, text, false);
	}

	public static CreditToast makeToast(Context context, String text, boolean longDuration) {
		return new CreditToast(context, text, longDuration);
	}

	private View buildView() {
		View toastView = LayoutInflater.from(context).inflate(R.layout.view_credit_toast_new, null);
		TextView textView = (TextView) toastView.findViewById(R.id.credit_toast_text);
		// The segments at odd indexes are the ones between '#' marks: "Got #20# points" splits
		// into three parts, and only "20" is colored and enlarged. With two or fewer parts the
		// message is shown as is, '#' included; "a#b#" gives two parts because split drops
		// trailing empty strings.
		String[] arr = message.split("#");
        if(arr!=null && arr.length>2){
        	SpannableStringBuilder style=new SpannableStringBuilder();
        	
        	for (int i = 0; i < arr.length; i++) {
        		int start = style.length();
				style.append(arr[i]);
				int end = style.length();
				if(i%2>0){
					//设置部分文字颜色
					ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.text_orange2e));
					style.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					
					float textSize = context.getResources().getDimension(R.dimen.text_46px);
					// 设置部分文字大小
					AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) textSize);
					style.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
        	
			textView.setText(style);
        }else
        	textView.setText(message);
		return toastView;
	}

	private void initLayoutParams()
	{
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.format = PixelFormat.TRANSLUCENT;

		layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		// The overlay fills the screen but passes touches through, never takes focus and keeps the
		// screen on while shown.
		layoutParams.flags =  WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		layoutParams.gravity =  Gravity.CENTER_HORIZONTAL;
		layoutParams.y = 0;
	}

	/**
	 * Cancelling the timer stops the scheduled removal from running later; the close listener is
	 * not called on this path.
	 */
	public void dismiss()
	{
		if(showing && timer!=null){
			timer.cancel();
			windowManager.removeView(view);
		}
		showing=false;

	}

	public CreditToast setCloseListener(CloseListener closeListener)
	{
		this.closeListener = closeListener;
		return this;
	}

	public void show() {
		if (!showing) {
			showing = true;
			view = buildView();
			windowManager.addView(view, layoutParams);
			// Runs on the Timer's own thread, not the UI thread; the cancel in finally ends that
			// thread whether the removal succeeded or not.
			TimerTask task = new TimerTask() {
				public void run() {
					try {
						windowManager.removeView(view);
						showing = false;
						closeHandler.sendEmptyMessage(0);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						timer.cancel();
					}
				}
			};
			timer = new Timer();
			timer.schedule(task, longDuration ? 3500 : 2000);
		}
	}

	public static interface CloseListener
	{
		void onClose();
	}
}
