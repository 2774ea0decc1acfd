/*
 * Shows the screen that follows a successful card top-up payment. onCreate loads the stored user,
 * wires the views, shows the deducted amount passed in the launching intent, registers a receiver
 * for two success broadcasts and loads a cached banner. Each path here that finishes the screen
 * first sends the user-info-change broadcast and sets RESULT_OK, so the caller and the settings
 * screens can refresh. Half a second after creation, a cached pay-success dialog may be shown, and
 * ApplicationPreference keeps a per-day count of how often it has been shown. The receiver
 * registered in onCreate is released in onDestroy.
 */
package com.belvaza.ui.activity.ecard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.service.ClickLogReporter;
import com.belvaza.support.SystemApplication;
import com.belvaza.support.UserPreference;
import com.belvaza.ui.activity.ecard.showbanner.ChargeBannerManager;
import com.belvaza.ui.activity.ecard.showbanner.ChargeSucessBannerResult;
import com.belvaza.ui.activity.ecard.showpaydialog.ChargeDialogManager;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.utils.BehaviorAnalytics;
import com.belvaza.utils.PopWindowTipsUtil;
import com.belvaza.utils.TraceLog;
import com.belvaza.web.api.JsMethodWebViewActivity;

import app.bbs.LogDao;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 充值成功页面
 */
public class EcardChargeSuccessActivity extends AppBaseActivity {

	private TextView messageView;
	private Button completeButton;
	private LoginUserResult userResult;
	/**
	 * Opened as intent data by the complete button, but only on devices where SystemApplication
	 * reports NFC support.
	 */
	private static final String FZINFOLK_URI = "campusapp://campus.example?page=fzinfolk";
	private LinearLayout findMachineLayout;
	private TextView promptView;
    /**
     * Produces day-level strings that are compared as plain text to tell whether the stored dialog
     * date is today.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
            Locale.CHINA);
    private ChargeDialogManager payDialog;
    private ApplicationPreference preference;

	/**
	 * Both actions lead to the same outcome: the change broadcast is sent, RESULT_OK is set and
	 * the screen finishes.
	 */
	private BroadcastReceiver resultReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"cn.drarara.nfc.ecard.fzinfolk.ACTION_BROADCAST_LK_SUCCESS")) {
				intent.getStringExtra("KEY_RES_OUTID");
				// 领款成功
				sendBroadcast(new Intent("com.belvaza.ui.activity.mysetting.userinfo_change"));
				EcardChargeSuccessActivity.this.setResult(RESULT_OK);
				EcardChargeSuccessActivity.this.finish();
			} else if (intent
					.getAction()
					.equals("cn.drarara.nfc.ecard.fzinfolk.ACTION_BROADCAST_ZEROCHARGESUBSIDY_SUCCESS")) {
				intent.getStringExtra("KEY_RES_OUTID");
				// 零补提现成功
				sendBroadcast(new Intent("com.belvaza.ui.activity.mysetting.userinfo_change"));
				EcardChargeSuccessActivity.this.setResult(RESULT_OK);
				EcardChargeSuccessActivity.this.finish();
			}
		}
	};

	/**
	 * Called once from onCreate; onDestroy unregisters the same receiver instance.
	 */
	private void registerResultReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.drarara.nfc.ecard.fzinfolk.ACTION_BROADCAST_LK_SUCCESS");
		intentFilter
				.addAction("cn.drarara.nfc.ecard.fzinfolk.ACTION_BROADCAST_ZEROCHARGESUBSIDY_SUCCESS");
		registerReceiver(resultReceiver, intentFilter);
	}

	/**
	 * 初始化所有视图和类
	 */
	private void initWidgets() {
		messageView = (TextView) getViewById(R.id.textView2);
		promptView = (TextView) getViewById(R.id.textView4);
		// userResult is null when no user is stored, and then the prompt keeps its layout text.
		if (userResult != null) {
			promptView.setText(userResult.getRechargePrompt());
		}
		findMachineLayout = (LinearLayout) getViewById(R.id.ecard_charge_findMachine);
		completeButton = (Button) getViewById(R.id.ecard_charge_complete);
		setTitleMessage("付款成功");
		setBackLineaVisiablity(true);
		// The new label goes with the NFC branch of the click handler below, which opens the
		// collection page instead of closing.
		if (SystemApplication.isNfcSupported()) {
			completeButton.setText("去领款");
		}
		findMachineLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BehaviorAnalytics.onRechargeSuccessClick(getBaseContext(),
						"查看领款机位置");
				// If there is no user or the URL is empty, the click only records the analytics
				// event.
				String drawMoneyMachineAddressURL = userResult == null ? null : userResult.getDrawMoneyMachineAddressURL();
				if (!TextUtils.isEmpty(drawMoneyMachineAddressURL)) {
					Intent intent = new Intent(EcardChargeSuccessActivity.this,
							JsMethodWebViewActivity.class);
					intent.putExtra("title", "领款机位置");
					intent.putExtra("webpath", drawMoneyMachineAddressURL);
					EcardChargeSuccessActivity.this.startActivity(intent);
				}
			}
		});
		completeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BehaviorAnalytics.onRechargeSuccessClick(getBaseContext(),
						"完成按钮");
				if (SystemApplication.isNfcSupported()) {
					Uri uri = Uri.parse(FZINFOLK_URI);
					Intent intent = new Intent();
					intent.setData(uri);
					startActivity(intent);
                    // The log row is written only after the page is launched; with no stored user
                    // the handler returns early, but the page has already been started.
                    LoginUserResult user= BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class).getUserInfo();

                    if(user==null){
                        return;
                    }
                    new LogDao().insertLog(String.valueOf(user.getId()),System.currentTimeMillis(),3,null,"","",null);

				} else {
					// Without NFC support the button acts like the back button.
					sendBroadcast(new Intent("com.belvaza.ui.activity.mysetting.userinfo_change"));
					setResult(RESULT_OK);
					EcardChargeSuccessActivity.this.finish();
				}
			}
		});
		setHeadBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BehaviorAnalytics.onRechargeSuccessClick(getBaseContext(),
						"返回按钮");
				sendBroadcast(new Intent("com.belvaza.ui.activity.mysetting.userinfo_change"));
				setResult(RESULT_OK);
				EcardChargeSuccessActivity.this.finish();
			}
		});
	}

	@Override
	protected boolean headTitleBackClick() {
		return true;
	}

	@Override
	protected int setContentViewId() {
		return R.layout.ecard_charge_success;
	}

	/**
	 * 设置传入的提示信息
	 */
	private void showDeductedMessage() {
		// The amount appears only when the launching intent has a "money" extra; it is inserted as
		// the given string through %s, with no number formatting.
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("money")) {
				String moneyStr = getIntent().getExtras().getString("money");
				messageView
						.setText(String
								.format("已扣款%s元,将在2小时内到账,并形成未领款.若48小时仍未到账,请咨询客服.",
										moneyStr));
			}
		}
	}

	/**
	 * 点击充值成功横幅
	 */
	private void openBannerLink(ChargeSucessBannerResult banner) {
		String url = banner.getUrl();
		// A null URL or a failed startActivity throws inside the try and is only printed; the
		// finally block still reports the click either way.
		try {
			// The "http" prefix also matches "https" links, which open in the in-app web view; any
			// other scheme is started as an intent with no action that carries only the URI as
			// data.
			if (url.startsWith("http")) {
				Intent intent = new Intent(this, JsMethodWebViewActivity.class);
				intent.putExtra("webpath", url);
				startActivity(intent);

			} else {
				Intent intent = new Intent();
				Uri uri = Uri.parse(url);
				intent.setData(uri);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			new ClickLogReporter().logChargeBannerClick(banner);
		}

	}

	private void showFindMachineTip() {
		// The 100 ms delay lets the layout be placed before getLocationInWindow reads its window
		// coordinates for the tip position.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				UserPreference preference = BeanFactoryHelper.getInstance()
						.getBean(UserPreference.class);
				if (preference.isShowEcardMachine()) {
					int xy[] = new int[2];
					findMachineLayout.getLocationInWindow(xy);

					PopWindowTipsUtil.showTip(EcardChargeSuccessActivity.this,
							findMachineLayout,
							new Point(xy[0],xy[1]));
					// Clearing the flag means the tip is not shown again while the preference
					// stays false.
					preference.setShowEcardMachine(false);
				}
			}
		}, 100);
	}

	public void loadBanner() {
		final LinearLayout layoutAd = getViewById(R.id.layout_ad);
		final ChargeBannerManager bannerManger = new ChargeBannerManager();
		// With no cached image the ad area is hidden; if a cached image is reported but the file
		// is missing, the area keeps its layout visibility.
		if (bannerManger.hasCachedBannerImage()) {
			final ImageView bannerView = getViewById(R.id.iv_banner);
			// Before the first draw, the banner height is set to one third of its measured width,
			// for example 1080 px wide gives 360 px high; sizeApplied keeps this to a single pass,
			// and returning true lets drawing go on.
			bannerView.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						boolean sizeApplied = false;

						@Override
						public boolean onPreDraw() {
							if (!sizeApplied) {
								bannerView.getMeasuredHeight();
								int width = bannerView.getMeasuredWidth();
								bannerView.getLayoutParams().height = width / 3;
								sizeApplied = true;
							}
							return true;
						}
					});
			final File banner = bannerManger.getCachedBannerFile();
			if (banner.exists()) {
				layoutAd.setVisibility(View.VISIBLE);
				try {
					// The choice between an animated GifDrawable and a decoded bitmap is made only
					// from the ".gif" file-name suffix.
					if (banner.getName().endsWith(".gif")) {
						GifDrawable gifFromFile = new GifDrawable(banner);
						bannerView.setImageDrawable(gifFromFile);

					} else {
						bannerView.setImageBitmap(BitmapFactory
								.decodeFile(banner.getPath()));
					}

					bannerView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ChargeSucessBannerResult result;
							// The banner data is read from the manager at click time, not when the
							// image is loaded.
							result = bannerManger.getCachedBanner();

							EcardChargeSuccessActivity.this
									.openBannerLink(result);

						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			layoutAd.setVisibility(View.GONE);
		}
	}

	@Override
	protected boolean onBackClick() {
		// The system back key gives the same broadcast and result as the header back button before
		// the base class handles it.
		sendBroadcast(new Intent("com.belvaza.ui.activity.mysetting.userinfo_change"));
		setResult(RESULT_OK);
		return super.onBackClick();
	}
	
	@Override
	protected void onCreate() {
		// This snapshot serves the prompt and the machine-location link; the complete button reads
		// the user again when clicked.
		userResult = BeanFactoryHelper.getInstance()
				.getBean(ApplicationPreference.class).getUserInfo();
		initWidgets();
		showDeductedMessage();
		registerResultReceiver();
		// Assigned before the delayed runnable below, which reads it.
		preference = BeanFactoryHelper.getInstance()
				.getBean(ApplicationPreference.class);
		loadBanner();
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                payDialog = new ChargeDialogManager();
                String paywayId = getIntent()
                        .getStringExtra("paywayId");
                // paywayId is null if the launching intent has no such extra.
                payDialog.recordClick(paywayId);
                if (payDialog.hasCachedDialogImage()) {
                    String lastPopupDay = preference.getPaySuccessDialogDate();
                    String today = dateFormat.format(Calendar
                            .getInstance().getTime());
                    // When the stored day equals today the count goes up, for example from 2 to 3;
                    // otherwise the date is reset to today and the count to 1. The count is
                    // updated before showDialog, so it counts dialogs shown.
                    if (lastPopupDay != null && lastPopupDay.equals(today)){
                        // 今天已经有弹窗
                        int count = preference.getPaySuccessDialogCount() + 1;
                        preference.setPaySuccessDialogCount(count);
                        TraceLog.d("充值弹窗次数=" + count);
                    }else{
                        preference.setPaySuccessDialogDate(today);
                        preference.setPaySuccessDialogCount(1);
                        TraceLog.d("充值弹窗次数=" + 1);
                    }
                    payDialog.showDialog(EcardChargeSuccessActivity.this);
                }
            }
        },500);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// resultReceiver is set when the object is created, so this check always passes.
		if (resultReceiver != null) {
			unregisterReceiver(resultReceiver);
		}
	}
}
