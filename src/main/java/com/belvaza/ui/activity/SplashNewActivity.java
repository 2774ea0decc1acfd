/*
 * Drives app startup behind a splash screen. Until consent is recorded it shows a bottom privacy
 * dialog; agreeing initializes the application and starts a background thread that loads beans,
 * may show a cached splash image, and, when offline, routes to the main or login screen based on
 * stored user info. When online, that thread generates an RSA key pair and exchanges the public
 * key with the server synchronously. It then stores the returned session and key, swaps the
 * accessor's byte coder, and runs the update check on the UI thread. Each update outcome except
 * declining a mandatory update reaches resolveLaunchIntent, which logs in through an intent-built
 * handler or branches on APP_CODE meta-data, and each destination finishes this activity.
 */
package com.belvaza.ui.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.app.support.BaseApp;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessor;
import com.beldatix.remote.RemoteAccessorException;
import com.beldatix.remote.support.TextTaskCallback;
import com.beldatix.schema.sdk.SchemeParameter;
import com.belvaza.common.lib.permissions.utils.PermissionsUtil;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.login.ChangeKeyReqData;
import com.belvaza.rest.entities.login.ChangeKeyResponseData;
import com.belvaza.rest.entities.login.ChangeKeyResult;
import com.belvaza.rest.entities.login.LoginReqData;
import com.belvaza.rest.entities.login.LoginResponseData;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.scheme.SchemeHelper;
import com.belvaza.service.ClickLogReporter;
import com.belvaza.support.SystemApplication;
import com.belvaza.ui.activity.login.LoginHandlerFactory;
import com.belvaza.ui.activity.login.LoginIntentParser;
import com.belvaza.ui.activity.guide.GuideInfo;
import com.belvaza.ui.activity.guide.SplashGuideActivity;
import com.belvaza.ui.activity.update.AppUpdater;
import com.belvaza.ui.widget.MessageDialog;
import com.belvaza.utils.BehaviorAnalytics;
import com.belvaza.utils.KeyExchangeRequest;
import com.belvaza.utils.PreferenceDesCoder;
import com.belvaza.utils.RsaKeyUtil;
import com.belvaza.utils.StartupTracer;
import app.core.AppBeanFactory;
import app.chat.task.SplashDownloader;

import java.io.File;
import java.util.Map;

public class SplashNewActivity extends FullScreenActivity {

	/**
	 * Intent extra checked by goToMain: when it equals SCHEME_SOURCE, the SchemeParameter under
	 * ARG_SCHEME_DATA is opened instead of IndexActivity.
	 */
	public static final String ARG_FROM = "arg_from";

	public static final String SCHEME_SOURCE = "scheme";
	public static final String ARG_SCHEME_DATA = "arg_scheme_data";

	/**
	 * Assigned on the init thread. Its byte coder is the key-exchange coder during exchangeKeys
	 * and becomes a PreferenceDesCoder only after a successful exchange.
	 */
	private RemoteAccessor remoteAccessor;
	/**
	 * Null until startInitThread's thread fetches it. The login callbacks and the splash click
	 * listener read it and depend on that assignment having happened.
	 */
	private ApplicationPreference preference;
	/**
	 * Created lazily on the first showNetworkConfigDialog call and reused together with
	 * networkConfigView afterwards.
	 */
	private MessageDialog networkConfigDialog;
	private View networkConfigView;
	/**
	 * Built from the launch intent in resolveLaunchIntent. Null means dispatchLaunch falls through
	 * to the APP_CODE branches instead of loginFromHost.
	 */
	private LoginIntentParser launchHandler;

	private final int requestCode = 127;
	/**
	 * Kept in a field so onAgree and onDisagree can dismiss the dialog they were attached to.
	 */
	private Dialog privacyDialog;

    /**
     * 显示升级提示框
     */
    private void showUpdateDialog() {
        // Every update outcome except a forced exit continues to resolveLaunchIntent, including
        // errors. onUpdateStarted does nothing, so the flow waits for done or cancel.
        StartupTracer.begin(103);

        // Configured not to notify when already on the latest version and to check automatically.
        // Results arrive only through the listener set below.
        AppUpdater appUpdater = new AppUpdater(this);
        appUpdater.setNotifyIfLatest(false);
        appUpdater.setAutoCheck(true);
        appUpdater.setUpdateListener(new AppUpdater.UpdateListener() {

            @Override
            public void onMandatoryUpdateDeclined() {
                // Declining a mandatory update closes the splash, and startup stops without any
                // login or navigation.
                finish();
            }

            @Override
            public void onLatestVersion() {
                resolveLaunchIntent();
            }

            @Override
            public void onUpdateDeferred() {
                resolveLaunchIntent();
            }

            @Override
            public void onDownloadCanceled() {
                resolveLaunchIntent();
            }

            @Override
            public void onInstallSelected() {
                resolveLaunchIntent();
            }

            @Override
            public void error(String message) {
                resolveLaunchIntent();
            }

            @Override
            public void onUpdateStarted() {

            }
        });

        // The listener is the only way startup continues, so a check that never reports back
        // leaves the splash on screen.
        appUpdater.checkForUpdate();
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so messages posted
     * from the init thread or from network callbacks are handled on the main looper. what 1 is a
     * key-exchange failure and also clears SystemApplication.enabled; what 2 is a login transport
     * error. Both show obj as a toast and go to login.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 交互密钥错误
                    showCustomToast(String.valueOf(msg.obj));
                    // Undoes the true value exchangeKeys sets on success, so a failed exchange
                    // leaves the flag off before login.
                    SystemApplication.enabled = false;
                    goToLogin();
                    break;

                case 2:
                    showCustomToast(String.valueOf(msg.obj));
                    goToLogin();
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Token-based auto-login used when no host login handler applies.
     */
    private void autoLogin() {
        StartupTracer.begin(104);

		String loginName = preference.getLoginName();
		String token = preference.getToken();

		// Only when both values are empty does the user go to the landing page. For example, an
		// empty name with token "abc" still sends a request, with a null user name and token
		// "abc".
		if (TextUtils.isEmpty(loginName) && TextUtils.isEmpty(token)) {
			goToLandingPage();
			return;
		}

		LoginReqData requestData = new LoginReqData();
		requestData.setType("3");
		if (!TextUtils.isEmpty(loginName)) {
			requestData.setUserName(loginName);
		} else {
			// An empty stored name is sent as null rather than as an empty string.
			requestData.setUserName(null);
		}

		requestData.setToken(token);

		// Asynchronous. error posts what 2 to the handler; failed clears the token, resets
		// application state and opens login; success stores the new token and user, pre-downloads
		// the splash image and opens the main screen.
		remoteAccessor.sendAsync(requestData.getRequestMethod(), null, requestData.toJsonString(),
				new TextTaskCallback<LoginUserResult>() {

					@Override
					protected ResponseData<LoginUserResult> createResponseData(String jsonValue) {
						return new LoginResponseData();
					}

					@Override
					public void error(RemoteAccessorException e) {
						super.error(e);

						// Routed through the handler so the toast and navigation run on the main
						// looper whatever thread delivers this callback.
						Message msg = new Message();
						msg.what = 2;
						msg.obj = e.getMessage();
						handler.sendMessage(msg);
					}

					@Override
					protected void failed(String message) {
						super.failed(message);

						// Clearing the token keeps the next launch from retrying the rejected one.
						preference.setToken("");

						SystemApplication.placeholderInit();

						goToLogin();
					}

					@Override
					protected void success(LoginUserResult data) {
                        StartupTracer.end(104, "--------自动登录完成---------");

                        // A successful login proves the network is up, so the offline flag set by
                        // startInitThread is cleared.
                        SystemApplication.setNetworkDisconnected(false);

						preference.setToken(data.getToken());

						// Registers the result in the bean factory for in-process lookup, while
						// setUserInfo persists it in preferences.
						saveLoginResult(data);
						preference.setUserInfo(data);

                        //预下载图片
                        new SplashDownloader().downloadSplashAsync(data.getSchoolFlashPicPath(), getApplicationContext());

						goToMain();
					}
				});

	}

	/**
	 * Runs on the init thread because execute blocks until the server answers. A null result and
	 * any exception both post what 1 with the same text, so generation, network and parsing
	 * failures all end at the login screen.
	 */
	private void exchangeKeys() {
		try {
            StartupTracer.begin(100);

			Map<String, Object> keyMap = RsaKeyUtil.generateKeyPair();

			String publicKey = RsaKeyUtil.getPublicKey(keyMap);
			String privateKey = RsaKeyUtil.getPrivateKey(keyMap);

            StartupTracer.end(100, "-----------生成公钥和私钥----------");

			ChangeKeyReqData data = new ChangeKeyReqData();
			data.setKey(publicKey);

			System.out.println(data.toJsonString());

			// The exchange request is encoded with a coder holding the freshly generated key pair,
			// so this must be set before execute.
			remoteAccessor.setByteCoder(new KeyExchangeRequest(publicKey, privateKey));

            StartupTracer.begin(101);

            ChangeKeyResult changeKeyResult = remoteAccessor.execute(data.getRequestMethod(), null,
                    data.toJsonString(), new ChangeKeyResponseData());

            StartupTracer.end(101, "-----------交换秘钥成功----------");

			if (changeKeyResult != null) {
				SystemApplication.enabled = true;

				// Session and app key are saved before the coder swap below, so requests encoded
				// by the new coder follow the stored values.
				preference.setSession(changeKeyResult.getSession());

				preference.setAppKey(changeKeyResult.getKey());

				remoteAccessor.setByteCoder(new PreferenceDesCoder());
				 // The update dialog needs the UI thread, while this method runs on the init
				 // thread.
				 runOnUiThread(new Runnable() {
					 @Override
					 public void run() {
						 showUpdateDialog();
					 }
				 });
			} else {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = "交换公钥失败";
				handler.sendMessage(msg);
			}

		} catch (Exception e) {
			e.printStackTrace();

			Message msg = new Message();
			msg.what = 1;
			msg.obj = "交换公钥失败";
			handler.sendMessage(msg);
		}

	}


	/**
	 * 引导页是否需要展示
	 */
	private boolean isGuideNeeded() {
		// Guide is needed when nothing was stored or when the stored version code differs from the
		// installed one. For example, stored 41 and installed 42 returns true.
		GuideInfo guide = this.getAppPreference().getUserGuide();

		if (null == guide) {
			return true;
		}

		int currentVersion = AppUtils.getVersionCode(this);

		if (guide.getVersionCode() != currentVersion) {
			return true;
		}

		return false;
	}

	private void onAgree(View view) {
		privacyDialog.dismiss();
		// Recording consent makes onCreate skip the dialog on later launches. Application
		// initialization runs only after consent and before the init thread starts.
		getAppPreference().setShowPrivacyDialog(false);
		((SystemApplication) BaseApp.getInstance()).initApp();
		startInitThread();
	}

	/**
	 * Refusing consent finishes the activity and terminates the process.
	 */
	private void onDisagree(View view) {
		privacyDialog.dismiss();
		finish();
		System.exit(0);
	}

	/**
	 * Sends the login request prepared by launchHandler.parseIntent. Unlike autoLogin, failure
	 * does not reset application state, and success neither clears the offline flag nor
	 * pre-downloads the splash image.
	 */
	private void loginFromHost() {
		launchHandler.sendRequest(new TextTaskCallback<LoginUserResult>() {

			@Override
			protected ResponseData<LoginUserResult> createResponseData(String jsonValue) {
				return new LoginResponseData();
			}

			@Override
			public void error(RemoteAccessorException e) {
				super.error(e);

				Message msg = new Message();
				msg.what = 2;
				msg.obj = e.getMessage();
				handler.sendMessage(msg);
			}

			@Override
			protected void failed(String message) {
				super.failed(message);

				preference.setToken("");

				goToLogin();
			}

			@Override
			protected void success(LoginUserResult data) {

				preference.setToken(data.getToken());

				preference.setUserInfo(data);

				saveLoginResult(data);

				System.out.println(data);

				goToMain();
			}
		});

	}

	private void goToLogin() {

        AppUtils.startActivity(SplashNewActivity.this, LoginActivityNew.class);

		SplashNewActivity.this.finish();
	}

	private void goToMain() {

		// Scheme launches go straight to the requested page instead of the index screen; in both
		// cases the splash then finishes.
		if (SCHEME_SOURCE.equals(getIntent().getStringExtra(ARG_FROM))) {
			SchemeParameter schemeParameter = (SchemeParameter) getIntent().getSerializableExtra(ARG_SCHEME_DATA);
            SchemeHelper.getInstance().openPage(schemeParameter);
		} else {
			AppUtils.startActivity(SplashNewActivity.this, IndexActivity.class);
		}

		SplashNewActivity.this.finish();
	}

	private void goToLandingPage() {

		// 首次安装或升级后先看引导页，看完再到落地页
		if (isGuideNeeded()) {
			Intent intent = new Intent(SplashNewActivity.this, SplashGuideActivity.class);
			// Tells the guide screen to continue to the landing page once the user has seen it.
			intent.putExtra(SplashGuideActivity.ARG_GOTO, SplashGuideActivity.GOTO_LAND_PAGE);
			AppUtils.startActivity(SplashNewActivity.this, intent);
		} else {
			AppUtils.startActivity(SplashNewActivity.this, LandPageActivity.class);
		}

		SplashNewActivity.this.finish();

	}

	private void startInitThread() {
		// Bean lookup, file access, the one-second offline wait and the blocking key exchange all
		// run here, off the main thread. Navigation and dialogs are posted back to the UI thread.
		new Thread() {
			public void run() {
			    //异步初始化
                BehaviorAnalytics.init(SplashNewActivity.this);
				preference = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
				remoteAccessor = BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class);

				// On API 30 and above the image is attempted unconditionally; below that, only
				// when both storage permissions are held, since the image is read from a file.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || PermissionsUtil.hasPermissions(SplashNewActivity.this, "android.permission.READ_EXTERNAL_STORAGE"
						, "android.permission.WRITE_EXTERNAL_STORAGE")) {
					showSplashImage();
				}

				// Offline path: the flag is set, the splash stays visible for one second, and then
				// stored user info decides the route. A stored user goes to the main screen with a
				// toast; otherwise the user goes to login.
				if (!AppUtils.isNetworkAvailable()) {

					SystemApplication.setNetworkDisconnected(true);

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// Read on this thread and captured as final for the UI runnable.
					final boolean userIsAlive = preference.getUserInfo() != null;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (userIsAlive) {
								showCustomToast("亲，您的网络开小差了");
								goToMain();
							} else {
								goToLogin();
							}
						}
					});
				} else {
                    exchangeKeys();
                }
			}
		}.start();
	}

	private void showNetworkConfigDialog() {
		// Views are bound and listeners reattached on every call, so repeated opens replace the
		// previous handlers.
		if (networkConfigDialog == null) {
			networkConfigDialog = new MessageDialog(this);
			networkConfigView = LayoutInflater.from(this).inflate(R.layout.layout_config_network, null);
			networkConfigDialog.setCustomView(networkConfigView);
			networkConfigDialog.setTitleText("配置网络");
		}

		final EditText ipEdit = (EditText) networkConfigView.findViewById(R.id.config_netWork_ip);
		final EditText portEdit = (EditText) networkConfigView.findViewById(R.id.config_netWork_port);
		final CheckBox remoteCheckBox = (CheckBox) networkConfigView.findViewById(R.id.isRemoteService);
		final ApplicationPreference appPreference = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);

		// Fields are prefilled only when remote service is enabled, the IP is non-empty and the
		// port is greater than 0.
		if (appPreference.isRemoteAvailable()) {
			remoteCheckBox.setChecked(true);

			String remoteip = appPreference.getRemoteIp();
			int remoteport = appPreference.getRemotePort();

			if (!TextUtils.isEmpty(remoteip) && remoteport > 0) {
				ipEdit.setText(remoteip);
				portEdit.setText(String.valueOf(remoteport));
			}

		}

		networkConfigDialog.hideLineDivider(true);
		networkConfigDialog.setPositiveButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				networkConfigDialog.dismiss();
			}
		});

		networkConfigDialog.setNegativeButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With the box checked, both fields must be non-empty. The IP, port and service
				// "campus" are saved, position -1 marks a manually entered address, and a restart
				// is requested. Unchecking only disables remote service.
				if (remoteCheckBox.isChecked()) { //选中，需要检查IP

					String ip = ipEdit.getEditableText().toString();
					String port = portEdit.getEditableText().toString();
					if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(port)) {
						showCustomToast("设置不能为空");
						return;
					}

					appPreference.setRemoteAvailable(true);
					appPreference.setRemoteIp(ip);
					appPreference.setRemoteService("campus");
					appPreference.setRemotePort(Integer.valueOf(port));
                    appPreference.setRemoteIpPosition(-1);

					showCustomToast("请重启客户端~");

				} else {

					appPreference.setRemoteAvailable(false);

				}

				networkConfigDialog.dismiss();

			}
		});

		Spinner spinner = (Spinner) networkConfigView.findViewById(R.id.spinner);
		// A stored non-negative position restores the spinner; -1 or an unchecked box starts it at
		// item 0.
		if (remoteCheckBox.isChecked() && appPreference.getRemoteIpPosition() >= 0) {
			spinner.setSelection(appPreference.getRemoteIpPosition());
		} else {
			spinner.setSelection(0, true);
		}
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The selected label is made transparent so the spinner shows no text. The IP
				// comes from R.array.urls at the same index, and the index is saved for the next
				// open.
				TextView textView = (TextView) view;
				textView.setTextColor(Color.TRANSPARENT);
				String[] items = getResources().getStringArray(R.array.urls);
				String ip = items[position];
				ipEdit.setText(ip);
				appPreference.setRemoteIpPosition(position);

			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		networkConfigDialog.show();

	}

	private void showPrivacyDialog() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_privacy, null);
		TextView tvPrivacyName = contentView.findViewById(R.id.tv_privacy_name);

		SpannableString ss = new SpannableString(getString(R.string.dialog_content2));

		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(SplashNewActivity.this, ProtocolActivity.class);
				intent.putExtra("webpath", "http://h5.example/file/privacy_guidance.html");
				intent.putExtra("title", "示例应用隐私保护指引");
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		};

		ClickableSpan clickableSpan1 = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(SplashNewActivity.this, ProtocolActivity.class);
				intent.putExtra("webpath", "http://h5.example/file/agreement.html");
				intent.putExtra("title", "示例应用用户协议");
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		};
		// The offsets index the dialog_content2 string, and setSpan throws if they exceed its
		// length. Each colored range matches a clickable span: 25–35 opens the user agreement and
		// 36–48 opens the privacy guidance.
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#feb92e")), 25, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#feb92e")), 36, 48, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(clickableSpan1, 25, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(clickableSpan, 36, 48, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvPrivacyName.append(ss);
		// Without LinkMovementMethod the clickable spans receive no taps.
		tvPrivacyName.setMovementMethod(LinkMovementMethod.getInstance());

		contentView.findViewById(R.id.tv_agree).setOnClickListener(this::onAgree);

		contentView.findViewById(R.id.tv_not_agree).setOnClickListener(this::onDisagree);

		privacyDialog = new Dialog(this);

		Window window = privacyDialog.getWindow();
		// Padding is removed and the width set to MATCH_PARENT so the dialog fills the bottom
		// edge.
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setGravity(Gravity.BOTTOM);
		window.setContentView(contentView);
		window.getDecorView().setBackgroundColor(Color.WHITE);
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(attributes);
		privacyDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
		// Not cancelable, so back and outside taps are ignored and the user must agree or refuse.
		privacyDialog.setCancelable(false);
		privacyDialog.show();
	}

	private void showSplashImage() {

		// Called from the init thread. The file check happens there, and only the view work is
		// posted to the UI thread. A missing file leaves the default layout.
		final String splashPath = new SplashDownloader().getSplashPath(this.getApplicationContext());
		File splashFile = new File(splashPath);
		if (!splashFile.exists()) {
			return;
		}

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				final ImageView imageView = (ImageView) findViewById(R.id.imageView1);
				imageView.setImageURI(Uri.parse(splashPath));
				imageView.setClickable(true);
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A tap does nothing unless user info is stored. Otherwise it hands the
						// splash target URL to IndexActivity through pendingUrl and logs the
						// click.
						LoginUserResult login = preference.getUserInfo();
						if (login != null) {
							IndexActivity.pendingUrl = login.getSchoolFlashPicURL();
							//记录日志
							ClickLogReporter clickLogReporter = new ClickLogReporter(SplashNewActivity.this.getApplicationContext());
							clickLogReporter.logSplashClick(splashPath, login.getSchoolFlashPicURL());
						}
					}
				});

				// Fades in over 500 ms. fillAfter keeps the image fully opaque after the animation
				// ends.
				AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
				animation.setDuration(500);
				animation.setFillAfter(true);
				imageView.startAnimation(animation);
			}
		});
	}

	/**
	 * A null result is rejected with IllegalArgumentException. Otherwise the result is registered
	 * in the shared bean factory, which must be an AppBeanFactory.
	 */
	protected void saveLoginResult(LoginUserResult userResult) {
		if (userResult == null) {
			throw new IllegalArgumentException();
		}
		AppBeanFactory contextParameter = (AppBeanFactory) BeanFactoryHelper.getInstance();
		contextParameter.putBean(LoginUserResult.class, userResult);
	}

	protected void dispatchLaunch() {
		if (launchHandler != null) {
			// The intent must be parsed before loginFromHost so the handler has request data to
			// send.
			launchHandler.parseIntent(getIntent());
			loginFromHost();
		} else {
			// APP_CODE from the manifest meta-data picks the route. "M003" opens the
			// single-sign-on page with the stored CAS URL, "M005" shows a toast and exits, and any
			// other value tries token auto-login.
			if (AppUtils.getMetaData(this, "APP_CODE").equals("M003")) {
                //需要进入单点登录页面
                Intent intent = new Intent(this, BeiYouLoginActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("URL", getAppPreference().getCasUrl());
                intent.putExtras(bundle);// 将bundle放入intent

                startActivity(intent);
                finish();
            } else if (AppUtils.getMetaData(this, "APP_CODE").equals("M005")) {
                showCustomToast("请从掌上门户登录！");
                finish();
            } else {
                autoLogin();
            }

		}

	}

	protected void resolveLaunchIntent() {

		// Rebuilt from the current intent on each call. A null handler sends dispatchLaunch to the
		// APP_CODE branches.
		launchHandler = LoginHandlerFactory.createLoginHandler(getIntent());

		dispatchLaunch();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

		// The privacy dialog gates all initialization. Without stored consent, the init thread
		// starts only from onAgree.
		if (getAppPreference().isShowPrivacyDialog()) {
			showPrivacyDialog();
		} else {
			startInitThread();
		}
	}

    @Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
