/*
 * Activity subclass that fetches a page URL from a remote service, passes it to a UrlCallback, and
 * rebuilds the title bar and root layout in code. createIntent packs the launch extras.
 * loadDuibaUrl shows a progress dialog, sends an IntergralDuibaRequest through RemoteAccessor, and
 * reports the URL or a failure to the callback. The urlLoaded flag is shared between the response
 * callback and a delayed runnable that may show the dialog again. initContentView calls
 * initTitleBar and initWebView before adding the views they build.
 */
package com.belvaza.ui.activity.duiba;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessor;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class IntergralDuibaActivity extends CreditActivity
{

	/**
	 * The url extra is added only when the argument is non-empty, so a null or empty url leaves
	 * the intent without it; the two color extras are always set to fixed hex strings.
	 */
	public static Intent createIntent(Activity activity,String url)
	{
		Intent intent = new Intent();
		intent.setClass(activity, IntergralDuibaActivity.class);
		if(!TextUtils.isEmpty(url))
		{
			intent.putExtra("url",url);
		}
		intent.putExtra("navColor", "#FFFFFF");
		intent.putExtra("titleColor", "#666666");
		return intent;
	}

	/**
	 * Becomes true only after a non-empty URL has been passed to urlCallback.onSuccess, and the
	 * delayed runnable reads it. Nothing here resets it, so later loads on the same instance see
	 * true.
	 */
	private boolean urlLoaded;


	@Override
	protected void loadDuibaUrl(final UrlCallback urlCallback)
	{

        // The dialog is indeterminate and can be cancelled with the back key but not by touching
        // outside it; success dismisses it whatever the result.
        final ProgressDialog progressDialog = ProgressDialog.show(IntergralDuibaActivity.this,
				null, "努力加载中，请稍后..", true,
				true);
		progressDialog
				.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
		super.loadDuibaUrl(urlCallback);
		RemoteAccessor accessor = BeanFactoryHelper.getInstance().getBean(
				RemoteAccessor.class);
		BaseLoginServiceRequest request = new IntergralDuibaRequest();
		// The body is the request's JSON from toJsonString. createResponseData ignores its
		// argument and returns a new IntergralDuibaResponse, which parses the reply into an
		// IntergralDuibaResult.
		accessor.sendAsync(request.getRequestMethod(), null, request.toJsonString(),
				new TextTaskCallback<IntergralDuibaResult>()
				{

					@Override
					protected ResponseData<IntergralDuibaResult> createResponseData(String json)
					{

						return new IntergralDuibaResponse();
					}

					@Override
					protected void success(IntergralDuibaResult result)
					{
						if (null != progressDialog && progressDialog.isShowing())
						{
							progressDialog.dismiss();
						}
						// A null result and a result with an empty URL both go to onFailure; only
						// a non-empty URL counts as loaded.
						if (result != null)
						{
							String url = result.getUrl();
							if (!TextUtils.isEmpty(url))
							{
								urlCallback.onSuccess(url);
								urlLoaded =true;
							}
							else
							{
								urlCallback.onFailure();
							}
						}
						else
						{
							urlCallback.onFailure();
						}
					}
				});
		// 稍后若链接仍未取得，重新显示加载框
		Handler handler = new Handler();
		// The no-argument Handler posts to the current thread's Looper, so this check runs about
		// 100 ms later on that thread. If the user cancelled the dialog before a URL arrived, the
		// dialog is shown again.
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				if (null != progressDialog && !progressDialog.isShowing() && !urlLoaded)
				{
					progressDialog.show();
				}
			}
		}, 100);
	}

	@Override
	protected void initTitleBar()
	{
		// super.initTitleBar runs first, and then titleBar, titleText, backButton and shareButton
		// are each reassigned to views built here.
		super.initTitleBar();
		int tbWidth = dpToPx(IntergralDuibaActivity.this, 200);
		int tbHeight = dpToPx(this, 50);
		
		int btbHeight = dpToPx(IntergralDuibaActivity.this, 20);
		int leftPadding = dpToPx(IntergralDuibaActivity.this, 10);
		titleBar = new RelativeLayout(this);
		// The 20 dp height only holds until initContentView adds the bar with
		// its own 50 dp params.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, btbHeight);
		titleBar.setLayoutParams(layoutParams);
		titleBar.setBackgroundResource(R.drawable.shape_head_title_bg);
		titleText = new TextView(this);
		titleText.setMaxWidth(tbWidth);
		titleText.setLines(1);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
				net.drarara.pay.lib.R.dimen.text_32px));
		titleBar.addView(titleText);
		// addView without explicit params gives the child RelativeLayout default params, which is
		// what makes this cast valid; the centering rule is added to that same params object.
		RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
		backParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		backButton = new ImageView(this);
		backButton
				.setBackgroundResource(R.drawable.image_head_back);
		// The back icon is a 20 dp square, centered vertically at the left edge with a 10 dp left
		// margin.
		RelativeLayout.LayoutParams backbuttonParams = new RelativeLayout.LayoutParams(
				btbHeight, btbHeight);
		backbuttonParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        backbuttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backbuttonParams.setMargins(leftPadding, 0, 0, 0);
		titleBar.addView(backButton, backbuttonParams);
		
		shareButton = new TextView(this);
		shareButton.setLines(1);
		// With a single argument, setTextSize uses sp units, unlike the pixel size taken from a
		// dimension resource for the title.
		shareButton.setTextSize(20);
		shareButton.setText("分享");
		shareButton.setPadding(0, 0, leftPadding, 0);
		shareButton.setTextColor(titleColor);
		titleBar.addView(shareButton);

		RelativeLayout.LayoutParams shareParams = (RelativeLayout.LayoutParams) shareButton.getLayoutParams();
		shareParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		shareParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// INVISIBLE hides the share button but keeps its space in the layout.
		shareButton.setVisibility(View.INVISIBLE);
		shareButton.setClickable(false);

		
		
	}

	@Override
	protected void initContentView()
	{
		rootLayout = new LinearLayout(this);
		rootLayout.setBackgroundColor(Color.GRAY);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(layoutParams);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		int tbHeight = dpToPx(this, 50);
		// initTitleBar must run before titleBar is added, because it assigns the instance; the 50
		// dp rlp params are what the bar gets inside the column.
		initTitleBar();
		LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, tbHeight);

		rootLayout.addView(titleBar, rlp);
		// initWebView runs before contentView is added below the title bar.
		initWebView();
		rootLayout.addView(contentView);
	}

}
