/*
 * Shows the result of a barcode scan in one of several ways, chosen by an integer type carried in
 * the launching intent. newIntent puts the type and a string argument into extras, and onCreate
 * reads them back. It either forwards a URL straight to the web view activity or reveals one of
 * three hidden layout panels: plain content with a copy button, a warning panel showing a URL with
 * a continue button, or a blacklist panel. Every cancel or confirm button ends the activity, and
 * continuing from the warning panel opens the page and then finishes.
 */
package com.belvaza.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvaza.enterprise.standard.R;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.web.api.JsMethodWebViewActivity;

public class ScanBracodeResultActivity extends AppBaseActivity {
	/**
	 * Type codes compared in onCreate; a value matching none of them leaves every panel hidden.
	 */
	public static final int TYPE_CONTENT = -1;
	public static final int TYPE_URL = 0;
	public static final int TYPE_BLACK = 1;
	public static final int TYPE_WARNING = 2;
	/**
	 * The EXTRA_URL argument is read as plain text for TYPE_CONTENT, as a URL for TYPE_URL and
	 * TYPE_WARNING, and is ignored for TYPE_BLACK.
	 */
	public static final String EXTRA_TYPE = "arg_type";
	public static final String EXTRA_URL = "arg_url";

	/**
	 * Passes an empty title and finishes, so going back from the web page skips this screen.
	 */
	private void openWebPage(String urlContent) {
		Intent intent = JsMethodWebViewActivity.newIntent(this, "", urlContent);
		startActivity(intent);
		finish();
	}

	/**
	 * Sets no text here, so the blacklist message comes from the layout itself; both buttons only
	 * close the activity.
	 */
	private void showBlackPage() {
		LinearLayout layout = (LinearLayout) getViewById(R.id.layout_black);
		TextView tv_black = (TextView) getViewById(R.id.tv_black);
		tv_black.setMovementMethod(ScrollingMovementMethod.getInstance());

		TextView tv_cancel = (TextView) getViewById(R.id.btn_black_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ScanBracodeResultActivity.this.finish();
			}
		});

		TextView tv_check = (TextView) getViewById(R.id.btn_black_ok);
		tv_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ScanBracodeResultActivity.this.finish();
			}
		});
		layout.setVisibility(View.VISIBLE);

	}

	private void showContentPage(final String content) {
		LinearLayout layout = (LinearLayout) getViewById(R.id.layout_content);
		final TextView tv_content = (TextView) getViewById(R.id.tv_content);
		// Scrolling movement lets long scanned text scroll inside the TextView.
		tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());

		TextView tv_cancel = (TextView) getViewById(R.id.btn_content_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ScanBracodeResultActivity.this.finish();
			}
		});

		TextView tv_copy = (TextView) getViewById(R.id.btn_copy);
		tv_copy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				copyText(content);
			}
		});
		tv_content.setText(content);
		layout.setVisibility(View.VISIBLE);
	}

	private void showWarningPage(final String urlString) {
		LinearLayout layout = (LinearLayout) getViewById(R.id.layout_warning);
		final TextView tv_warnning = (TextView) getViewById(R.id.tv_warnning);
		tv_warnning.setMovementMethod(ScrollingMovementMethod.getInstance());

		TextView tv_cancel = (TextView) getViewById(R.id.btn_warnning_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ScanBracodeResultActivity.this.finish();
			}
		});

		TextView tv_check = (TextView) getViewById(R.id.btn_goon);
		tv_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				openWebPage(urlString);
			}
		});

		tv_warnning.setText(urlString);
		layout.setVisibility(View.VISIBLE);
	}

	/**
	 * Uses the deprecated text-only clipboard API, hence the suppression, and confirms with a
	 * short toast.
	 */
	@SuppressWarnings("deprecation")
	private void copyText(String content) {
		ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		manager.setText(content);
		Toast.makeText(ScanBracodeResultActivity.this, "内容已复制", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected int setContentViewId() {
		return R.layout.activity_scan_bracode_result;
	}

	public static Intent newIntent(Context context, int type, String arg) {
		Intent intent = new Intent(context, ScanBracodeResultActivity.class);
		intent.putExtra(EXTRA_TYPE, type);
		intent.putExtra(EXTRA_URL, arg);
		return intent;
	}

	@Override
	protected void onCreate() {
		setTitleMessage("扫一扫");

		// A missing type extra defaults to TYPE_URL, so an intent without it is treated as a URL
		// to open.
		int contentType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_URL);
		String contentString = getIntent().getStringExtra(EXTRA_URL);

		if (TYPE_CONTENT == contentType) {
			//显示扫码内容
			showContentPage(contentString);
		}

		if (TYPE_URL == contentType) {
			openWebPage(contentString);
		}

		if (TYPE_BLACK == contentType) {
			//黑名单
			showBlackPage();
		}

		if (TYPE_WARNING == contentType) {
			//打开URL
			showWarningPage(contentString);
		}

	}
}
