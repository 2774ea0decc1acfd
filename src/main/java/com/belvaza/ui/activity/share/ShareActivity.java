/*
 * A screen of share targets that sends one piece of content to a chosen platform through
 * ShareService. Callers build the launching Intent with either a ShareBean extra or four separate
 * string fields. Each click rebuilds the ShareBean from those extras before dispatching it. A
 * successful share shows a toast, awards share credit and closes the screen.
 */
package com.belvaza.ui.activity.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.belvaza.enterprise.standard.R;
import com.belvaza.ui.share.ShareService;
import com.belvaza.ui.share.ShareService.ShareBean;
import com.belvaza.ui.share.ShareService.ShareType;
import com.belvaza.ui.share.ShareService.ToastShareListener;
import com.belvaza.ui.widget.CustomToast;

import app.chat.task.ShareCreditHelper;

public class ShareActivity extends AppCompatActivity implements OnClickListener {
	public static String EXTRA_TITLE = "title";
	public static String EXTRA_CONTENT = "content";
	public static String EXTRA_URL = "url";
	public static String EXTRA_ICON = "icon";
	public static String EXTRA_DATA = "data";

	private TextView weixinButton;
	private TextView weixinCircleButton;
	private TextView sinaWeiboButton;
	private TextView qqButton;
	private TextView qzoneButton;
	private TextView cancelButton;

	/**
	 * The bean is stored as a Serializable extra, and onClick prefers it over the string fields
	 * whenever it is present.
	 */
	public static Intent createIntentWithData(Context context, ShareBean data) {
		Intent intent = new Intent(context, ShareActivity.class);
		intent.putExtra(EXTRA_DATA, data);
		return intent;
	}

	public static Intent createIntentWithFields(Context context, String title, String content, String url, String icon) {
		Intent intent = new Intent(context, ShareActivity.class);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_CONTENT, content);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_ICON, icon);
		return intent;
	}

	protected void initViews() {
		weixinButton = (TextView) findViewById(R.id.tvShareToWeixin);
		weixinButton.setOnClickListener(this);
		weixinCircleButton = (TextView) findViewById(R.id.tvShareToWeixinCircle);
		weixinCircleButton.setOnClickListener(this);
		sinaWeiboButton = (TextView) findViewById(R.id.tvShareToSinaWb);
		sinaWeiboButton.setOnClickListener(this);
		qqButton = (TextView) findViewById(R.id.tvShareToQQ);
		qqButton.setOnClickListener(this);
		qzoneButton = (TextView) findViewById(R.id.tvShareToQzone);
		qzoneButton.setOnClickListener(this);
		cancelButton = (TextView) findViewById(R.id.tvShareCancel);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * Passed to every platform call. Only shareSuccess is overridden, and that path awards credit
	 * through ShareCreditHelper before finishing the activity.
	 */
	private ShareService.ToastShareListener shareListener = new ToastShareListener() {
		@Override
		public void shareSuccess() {

			CustomToast.showText(ShareActivity.this, "分享成功");
			ShareCreditHelper helper = new ShareCreditHelper();
			helper.shareCredit(0);
			ShareActivity.this.finish();
		}
	};

	@Override
	public void onClick(View v) {
		ShareBean share = null;
		// The ShareBean is read again on every click. On the string-field path it is a new object,
		// so the Sina edit below does not carry over to a later click.
		if (getIntent().hasExtra(EXTRA_DATA)) {
			share = (ShareBean) getIntent().getSerializableExtra(EXTRA_DATA);
		} else {
			String title = getIntent().getStringExtra(EXTRA_TITLE);
			String content = getIntent().getStringExtra(EXTRA_CONTENT);
			String url = getIntent().getStringExtra(EXTRA_URL);
			String icon = getIntent().getStringExtra(EXTRA_ICON);
			share = new ShareBean(title, content, url, icon);
		}

		switch (v.getId()) {
		case R.id.tvShareCancel:
			finish();
			break;
		case R.id.tvShareToQQ:
			ShareService.share(this, ShareType.QQ, share, shareListener);
			break;
		case R.id.tvShareToQzone:
			ShareService.share(this, ShareType.QQZone, share, shareListener);
			break;
		case R.id.tvShareToSinaWb:
			// For Sina Weibo the url is appended to the text and then cleared, so it travels only
			// inside the content. For example, content "Hi " and url "u" become content "Hi u"
			// with no url.
			share.setContent(share.getContent() + share.getUrl());
			share.setUrl(null);
			ShareService.share(this, ShareType.SinA, share, shareListener);
			break;
		case R.id.tvShareToWeixin:
			ShareService.share(this, ShareType.WeiXin, share, shareListener);
			break;
		case R.id.tvShareToWeixinCircle:
			ShareService.share(this, ShareType.WeiXinCircle, share, shareListener);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews looks up views in the inflated layout, so it must follow setContentView.
		setContentView(R.layout.activity_share);
		initViews();
	}
}
