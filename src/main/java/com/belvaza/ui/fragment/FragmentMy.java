/*
 * Builds the personal page. initView binds the clickable rows, registers a ContentObserver on the
 * unread-count provider plus two broadcast receivers, fills the header from the cached
 * LoginUserResult bean, then asks the server for sign-in status and counters. onResume rereads the
 * cached user each time the page shows, reloads the avatar and posts a fresh sign-status request
 * through a Handler. Signing in sends My003ReqData, updates the button and score, then broadcasts
 * USER_INFO_SIGNIN_ACTION. Clicks are routed by view id in onClick. The receivers and the observer
 * are removed in onDestroyView, so initView must have run before it.
 */
package com.belvaza.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.StringUtils;
import com.beldatix.remote.support.TextProgressTaskCallback;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.db.provider.NoReadNumberContentProvider;
import com.belvaza.db.provider.UnreadCounterObserver;
import com.belvaza.enterprise.standard.R;
import com.belvaza.imnew.activity.WXFriendListActivity;
import com.belvaza.imnew.model.FriendshipManager;
import com.belvaza.rest.entities.index.SchoolInfo;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.rest.entities.my.My001ReqData;
import com.belvaza.rest.entities.my.My001ResponseData;
import com.belvaza.rest.entities.my.My001Result;
import com.belvaza.rest.entities.my.My002ReqData;
import com.belvaza.rest.entities.my.My002ResponseData;
import com.belvaza.rest.entities.my.My002Result;
import com.belvaza.rest.entities.my.My003ReqData;
import com.belvaza.rest.entities.my.My003ResponseData;
import com.belvaza.rest.entities.my.My003Result;
import com.belvaza.support.SystemApplication;
import com.belvaza.ui.activity.bbs.BbsHomePageActivity;
import com.belvaza.ui.activity.duiba.IntergralDuibaActivity;
import com.belvaza.ui.activity.duiba.IntergralDuibaRequest;
import com.belvaza.ui.activity.duiba.IntergralDuibaResponse;
import com.belvaza.ui.activity.duiba.IntergralDuibaResult;
import com.belvaza.ui.activity.ecard.EcardBindActivity;
import com.belvaza.ui.activity.mysetting.MyProfileActivity;
import com.belvaza.ui.activity.mysetting.SettingAppActivity;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.ui.common.BaseFragment;
import com.belvaza.ui.image.ImageViewPagerActivity;
import com.belvaza.ui.widget.MarkImageView;
import com.belvaza.ui.widget.MessageDialog;
import com.belvaza.utils.BehaviorAnalytics;
import com.belvaza.utils.ImageLoader;
import com.belvaza.web.api.JsMethodWebViewActivity;

import app.bbs.FriendDao;
import app.chat.task.UnreadSyncThread;

/**
 * 我的界面
 */

public class FragmentMy extends BaseFragment implements OnClickListener {
	/**
	 * 用户信息变更广播Action
	 */
	public final static String USER_INFO_CHANGE_ACTION = "com.belvaza.ui.activity.mysetting.userinfo_change";
	/**
	 * 用户执行签到广播Action
	 */
	public final static String USER_INFO_SIGNIN_ACTION = "com.belvaza.ui.activity.fragmentmy.userinfo_signin";
	/**
	 * Request code used when opening EcardBindActivity for a result; onActivityResult refreshes
	 * user info only when the returning code matches this value and the result is RESULT_OK.
	 */
	private static int requestCode = 1;
	private TextView likeNumText;
	private TextView notesNumText;
	/*
		个人信息
	 */
	private MarkImageView avatarView;// 头像
	private ImageView sexImage;// 性别图标
	private TextView nicknameText;// 昵称
	/**
	 * 真实姓名
	 */
	private TextView userNameText;
	/**
	 * 供用户显示的学校名称
	 */
	private TextView customNameText;
	private TextView stuNoText;// 学号

	/**
	 * 我的页面头部
	 */
	private View topView;

	/**
	 * 我的好友
	 */
	private View friendsView;

	/**
	 * 我的帖子（笔记）
	 */
	private View notesView;

	/**
	 * 与我相关/赞过（笔记）
	 */
	private View notesLikeView;

	/**
	 * 员工卡入口
	 */
	private View ecardView;

	/**
	 * 我的设置页面
	 */
	private View settingView;

	/**
	 * 为用户特殊分配的入口
	 */
	private View specialView;

	/**
	 * 签到
	 */
	private Button signInButton;
	/**
	 * 个人主页
	 */
	private View homePageView;

	/**
	 * 粮票数量
	 */
	private TextView creditsText;

	/**
	 * Shows the friend count, which refreshFriendsCount takes from the size of FriendshipManager's
	 * friend list.
	 */
	private TextView friendsNumText;

	/**
	 * 获取兑吧商城地址并打开
	 */
	private void requestDuibaUrl() {
		// Casts the host to AppBaseActivity, so this fragment must sit in one. The store page
		// opens only when the result is non-null and carries a non-empty URL; otherwise nothing
		// happens.
		AppBaseActivity activity = (AppBaseActivity) getActivity();
		activity.requestRemoteText(new IntergralDuibaRequest(), getContext(), new TextProgressTaskCallback<IntergralDuibaResult>() {
			@Override
			protected ResponseData<IntergralDuibaResult> createResponseData(String json) {
				// Returns an empty response object for the callback to fill; the json argument is
				// not read here.
				return new IntergralDuibaResponse();
			}

			@Override
			protected void success(IntergralDuibaResult response) {
				if (response != null) {
					String url = response.getUrl();
					if (!TextUtils.isEmpty(url)) {
						Intent intent = IntergralDuibaActivity.createIntent(activity, url);
						activity.startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * 推荐给好友
	 */
	private View recommendView;
	/**
	 * 标题文本
	 */
	private TextView titleText;
	/**
	 * 我的粮票
	 */
	private View creditsView;

	/**
	 * 粮票收购站入口
	 */
	private LinearLayout duibaLayout;
	private FriendDao presenter;
	/**
	 * Cached login user from BeanFactoryHelper. It is reread in refreshUserInfo, onResume and
	 * onActivityResult, and onClick and ImageUpdateReceiver read its URLs and flags. initView sets
	 * it through refreshUserInfo before any click can arrive.
	 */
	private LoginUserResult loginUser;
	/**
	 * 新版本提示
	 */
	private TextView newVersionText;
	/**
	 * 设置红点提示
	 */
	private TextView settingRedDot;
	/**
	 * 未读数变更的Observer
	 */
	private UnreadCounterObserver noReadObserver = new UnreadCounterObserver(new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			// Reads the stored red-dot flags each time the unread provider notifies; the setting
			// dot and the new-version text are always shown or hidden together.
			if (getPreference().getUpdateRedDot().setting_dot) {
				settingRedDot.setVisibility(View.VISIBLE);
				newVersionText.setVisibility(View.VISIBLE);
			} else {
				settingRedDot.setVisibility(View.GONE);
				newVersionText.setVisibility(View.GONE);
			}
		}
	});

	/**
	 * Sends the sign-in request. On success the button label changes away from "签到", so a later
	 * tap in onClick no longer matches and does not send again.
	 */
	private void signIn() {
		AppBaseActivity activity = (AppBaseActivity) getActivity();
		activity.requestRemoteText(new My003ReqData(), getContext(), new TextTaskCallback<My003Result>() {
			@Override
			protected ResponseData<My003Result> createResponseData(String json) {
				return new My003ResponseData();
			}

			@Override
			protected void success(My003Result response) {
				signInButton.setText("已签");
				signInButton.setBackgroundResource(R.drawable.bg_singn_gray);
				signInButton.setTextColor(SystemApplication.getInstance2().getResources()
						.getColor(R.color.text_99));
				// The score shown comes from the sign-in response's current score and replaces the
				// value set by loadSignStatus.
				creditsText.setText(String.valueOf(response.getNowScore()));
				BehaviorAnalytics.onSignInClick(getContext());

				// 发送签到广播
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Runs 200 ms after success on a Handler created on the calling thread;
						// the response object travels as the "My003Result" extra.
						sendSignInBroadcast(response);
					}
				}, 200);
			}
		});
	}

	private UserInfoChangeReceiver userInfoChangeReceiver;

	private ImageUpdateReceiver imageUpdateReceiver;

	/**
	 * Both receivers are registered with the same three-action filter, so each receiver checks the
	 * action or extra it needs. Both must be unregistered through the activity in onDestroyView.
	 */
	private void registerReceivers() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("IMAGE_UPDATE_ACTION");
		intentFilter.addAction(USER_INFO_CHANGE_ACTION);
		intentFilter.addAction(USER_INFO_SIGNIN_ACTION);
		imageUpdateReceiver = new ImageUpdateReceiver();
		userInfoChangeReceiver = new UserInfoChangeReceiver();
		getActivity().registerReceiver(imageUpdateReceiver, intentFilter);
		getActivity().registerReceiver(userInfoChangeReceiver, intentFilter);
	}

	/**
	 * 初始化页面控件
	 */
	private void initViews() {
		// Looks up each widget by id and sets this fragment as its click listener; these ids are
		// the cases that onClick handles.
		avatarView = (MarkImageView) getViewById(R.id.my_pic);
		avatarView.setMarkScaled(true);
		sexImage = (ImageView) getViewById(R.id.my_sexpic);
		nicknameText = (TextView) getViewById(R.id.my_nickname);
		userNameText = (TextView) getViewById(R.id.my_userName);
		customNameText = (TextView) getViewById(R.id.my_customname);
		stuNoText = (TextView) getViewById(R.id.my_stuno);
		topView = getViewById(R.id.my_top);
		notesView = getViewById(R.id.my_notes);
		notesLikeView = getViewById(R.id.my_notes_like);
		ecardView = getViewById(R.id.my_ecard);
		settingView = getViewById(R.id.my_setting);
		signInButton = (Button) getViewById(R.id.btn_my_signin);
		// The button stays transparent until loadSignStatus supplies the signed or unsigned
		// drawable.
		signInButton.setBackgroundResource(R.drawable.transparent);
		creditsView = getViewById(R.id.my_credits);
		creditsView.setOnClickListener(this);
		creditsText = (TextView) getViewById(R.id.tv_my_credits);
		notesNumText = (TextView) getViewById(R.id.tv_my_notes_num);
		likeNumText = (TextView) getViewById(R.id.tv_my_notes_like_num);
		duibaLayout = (LinearLayout) getViewById(R.id.my_credits_duiba_linea);
		duibaLayout.setOnClickListener(this);
		recommendView = getViewById(R.id.my_RecommendToFriends);
		recommendView.setOnClickListener(this);
		signInButton.setOnClickListener(this);
		topView.setOnClickListener(this);
		notesView.setOnClickListener(this);
		notesLikeView.setOnClickListener(this);
		ecardView.setOnClickListener(this);
		settingView.setOnClickListener(this);
		friendsView = getViewById(R.id.my_friends);
		friendsView.setOnClickListener(this);
		specialView = getViewById(R.id.llSpecial);
		homePageView = getViewById(R.id.my_home_page);
		homePageView.setOnClickListener(this);
		friendsNumText = (TextView) getViewById(R.id.tv_my_friends_num);
		titleText = (TextView) getViewById(R.id.activity_head_text_title);
		titleText.setText("我的");
		// The sign-in button and credits row start disabled, and only a successful loadSignStatus
		// enables them, so taps do nothing before the sign state is known.
		signInButton.setEnabled(false);
		creditsView.setEnabled(false);
		avatarView.setOnClickListener(this);
		newVersionText = (TextView) getViewById(R.id.tv_new_version);
		settingRedDot = (TextView) getViewById(R.id.view_setting_red);
	}

	private void refreshFriendsCount() {
		// Counts whatever FriendshipManager holds right now; an empty list shows 0.
		int friendCount = FriendshipManager.getInstance().getFriends().size();
		friendsNumText.setText(String.valueOf(friendCount));
	}

	/**
	 * Fills the header from cached beans only, with no network call. The real-name and
	 * student-number rows appear only when the user is bound to a student record or a card, and
	 * the number row also needs a non-empty userSn. Example: bindStu true, name "Li", empty userSn
	 * gives a visible "（Li）" and a hidden number row.
	 */
	private void refreshUserInfo() {
		loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
		SchoolInfo schoolInfo = BeanFactoryHelper.getInstance().getBean(SchoolInfo.class);
		nicknameText.setText(loginUser.getNickname());
		// With no SchoolInfo bean present, the school name keeps its previous text.
		if (schoolInfo != null) {
			customNameText.setText(schoolInfo.getName());
		}
		if (loginUser.getBindStu() || loginUser.getBindCard()) {
			if (!TextUtils.isEmpty(loginUser.getName())) {
				userNameText.setText(String.format("（%s）", loginUser.getName()));
			}
			userNameText.setVisibility(View.VISIBLE);
			if (StringUtils.isNotEmpty(loginUser.getUserSn())) {
				stuNoText.setText(String.format("学号（%s）", loginUser.getUserSn()));
				stuNoText.setVisibility(View.VISIBLE);
			} else {
				stuNoText.setVisibility(View.GONE);
			}
		} else {
			userNameText.setVisibility(View.GONE);
			stuNoText.setVisibility(View.GONE);
		}
		creditsText.setText(String.valueOf(loginUser.getScore()));

		// getIsBindEcard returns a Boolean that can be null; null counts as not bound, and -1 is
		// passed as the mark resource in that case.
		if (loginUser.getIsBindEcard() != null && loginUser.getIsBindEcard()) {
			avatarView.setMarkResource(R.drawable.icon_real_v_bigger);
		} else {
			avatarView.setMarkResource(-1);
		}
		ImageLoader.load(getActivity(), loginUser.getCustomPicPath())
				.setCircleCrop(true)
				.setPlaceholder(R.drawable.icon_default_my)
				.into(avatarView);

		// Any sex value other than "女" gets the male icon.
		if (loginUser.getSex().equals("女")) {
			sexImage.setImageResource(R.drawable.icon_femal);
		} else {
			sexImage.setImageResource(R.drawable.icon_male);
		}
		// The card entry row is visible only when getIsLineCard is true.
		if (loginUser.getIsLineCard()) {//是否线下校园卡
			ecardView.setVisibility(View.VISIBLE);
		} else {
			ecardView.setVisibility(View.GONE);
		}
	}

	/**
	 * Creates the Handler on first use, then removes any queued refreshRunnable before posting, so
	 * repeated resumes leave at most one queued run.
	 */
	private void scheduleRefresh() {
		if (refreshHandler == null) {
			refreshHandler = new Handler();
		}
		refreshHandler.removeCallbacks(refreshRunnable);
		refreshHandler.post(refreshRunnable);
	}

	private Handler refreshHandler;
	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			loadSignStatus();
		}
	};

	/**
	 * Requests profile data and overwrites the header fields with the response. The verified mark
	 * still comes from the cached loginUser, not from this response.
	 */
	private void loadUserInfo() {
		AppBaseActivity activity = (AppBaseActivity) getActivity();
		activity.requestRemoteText(new My001ReqData(), getContext(), new TextTaskCallback<My001Result>() {
			@Override
			protected ResponseData<My001Result> createResponseData(String json) {
				return new My001ResponseData();
			}

			@Override
			protected void success(My001Result response) {
				customNameText.setText(response.getCustomName_());
				nicknameText.setText(response.getNickname());
				// Only isBindCard is checked here, whereas refreshUserInfo also accepts a student
				// binding.
				if (response.isBindCard()) {
					userNameText.setText(response.getBracket());
					userNameText.setVisibility(View.VISIBLE);
					if (StringUtils.isNotEmpty(response.getUserSn())) {
						stuNoText.setText(String.format("x学号（%s）", response.getUserSn()));
					} else {
						stuNoText.setVisibility(View.GONE);
					}
				} else {
					userNameText.setVisibility(View.GONE);
					stuNoText.setVisibility(View.GONE);
				}
				if (loginUser.getIsBindEcard() != null && loginUser.getIsBindEcard()) {
					avatarView.setMarkResource(R.drawable.icon_real_v_bigger);
				} else {
					avatarView.setMarkResource(-1);
				}
				ImageLoader.load(getActivity(), response.getCustomPic()).setCircleCrop(true).setPlaceholder(R.drawable.icon_default_my).into(avatarView);

			}
		});
	}

	/**
	 * Returns without a request when the fragment has no activity, because the posted runnable can
	 * run after it is detached.
	 */
	private void loadSignStatus() {
		AppBaseActivity activity = (AppBaseActivity) getActivity();
		if (activity == null) {
			return;
		}
		activity.requestRemoteText(new My002ReqData(), getContext(), new TextTaskCallback<My002Result>() {
			@Override
			protected ResponseData<My002Result> createResponseData(String json) {
				return new My002ResponseData();
			}

			@Override
			protected void success(My002Result response) {
				// Fills in the score, the like count in parentheses and the post count. For
				// example, likeCount 5 shows "(5)" and shareCount 12 shows "12".
				creditsText.setText(String.valueOf(response.getScore()));
				likeNumText.setText(String.format("(%s)", response.getLikeCount()));
				notesNumText.setText(String.format("%s", response.getShareCount()));
				// This is the only place that enables the controls disabled in initViews.
				signInButton.setEnabled(true);
				creditsView.setEnabled(true);
				// The label set here is what onClick compares with "签到" to decide whether to send
				// a sign-in.
				if (response.isSignedToday()) {
					signInButton.setText("已签");
					signInButton.setBackgroundResource(R.drawable.icon_mine_signed);
					signInButton.setTextColor(SystemApplication.getInstance2().getResources()
							.getColor(R.color.regist_edittext_textcolor));
				} else {
					signInButton.setText("签到");
					signInButton.setBackgroundResource(R.drawable.icon_mine_sign);
					signInButton.setTextColor(SystemApplication.getInstance2().getResources()
							.getColor(net.drarara.pay.lib.R.color.white));
				}
			}
		});
	}

	/**
	 * Opens the image viewer at index 0 with a one-element URL array taken from the cached bean;
	 * an empty avatar path opens nothing.
	 */
	private void previewAvatar() {
		LoginUserResult userInfo = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
		String url = userInfo.getCustomPicPath();
		if (!TextUtils.isEmpty(url)) {
			String[] urls = new String[1];
			urls[0] = url;
			ImageViewPagerActivity.startFromActivity(getActivity(), 0, urls);
		}
	}

	/**
	 * Observes the unread provider URI and its descendants, because notifyForDescendants is true;
	 * each notification runs the handler that toggles the setting red dot.
	 */
	protected void registerObservers() {
		// 注册未读数的ContentObserver
		getContext().getContentResolver().registerContentObserver(NoReadNumberContentProvider.CONTENT_URI, true,
				noReadObserver);
		// 刷新未读数据
		UnreadSyncThread.updateUnreadCount(new ContentValues());
	}

	@Override
	protected void onLazyLoad() {
		super.onLazyLoad();
	}

	/**
	 * Builds the dialog once and reuses it. The message text is set only on that first build, so
	 * later calls show the first response's alert message.
	 */
	protected void showSignSuccessDialog(final My003Result response) {
		if (signDialog == null) {
			signDialog = new MessageDialog(getActivity());
			signDialog.setLayoutBackground(R.color.transparent);
			View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_layout_signsuccess, null);
			signDialog.setCustomView(view);
			signDialog.hideContentDivider(false);
			TextView messageText = (TextView) view.findViewById(R.id.tvDialogSign);
			Button okButton = (Button) view.findViewById(R.id.btnOk);
			messageText.setText(response.getAlertMessage());
			okButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					signDialog.dismiss();
				}
			});
		}
		signDialog.show();
	}

	/**
	 * putExtra accepts the response object only because My003Result is Serializable or Parcelable;
	 * receivers read it under the "My003Result" key.
	 */
	protected void sendSignInBroadcast(My003Result response) {
		Intent intent = new Intent();
		intent.setAction(USER_INFO_SIGNIN_ACTION);
		intent.putExtra("My003Result", response);
		getActivity().sendBroadcast(intent);
	}

	private MessageDialog signDialog;

	@Override
	protected void initView() {
		// Order matters: views must be bound before the observer handler or refreshUserInfo touch
		// them, and refreshUserInfo sets loginUser, which click handling and the receivers read.
		presenter = new FriendDao();
		initViews();
		registerObservers();
		refreshUserInfo();
		registerReceivers();
		loadSignStatus();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// this.requestCode is the static field, compared here with the parameter of the same name.
		if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
			loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
			refreshUserInfo();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//我的好友
			case R.id.my_friends:
				BehaviorAnalytics.onSettingClick(getActivity(), "好友");
				WXFriendListActivity.start(getActivity());
				break;

			case R.id.btn_my_signin:
			// The sign-in button and credits row share one branch. A sign-in is sent only while
			// the label is still "签到", and the score task page opens either way whenever the user
			// has a task URL.
			case R.id.my_credits:
				BehaviorAnalytics.onSettingClick(getActivity(), "签到");
				if ("签到".equals(signInButton.getText())) {
					signIn();
				}
				// 我的粮票
				String scoreTaskUrl = loginUser.getScoreTaskUrl();
				if (!TextUtils.isEmpty(scoreTaskUrl)) {
					Intent intent = new Intent(getActivity(), JsMethodWebViewActivity.class);
					intent.putExtra("title", "我的粮票");
					intent.putExtra("webpath", scoreTaskUrl);
					intent.putExtra("versioncode", AppUtils.getVersionCode(getContext()));
					startActivity(intent);
				}
				break;
			case R.id.my_notes:
				BehaviorAnalytics.onSettingClick(getActivity(), "帖子");
				Bundle bundle = new Bundle();
				bundle.putInt("flag", R.id.my_notes);
				AppUtils.openActivityWithBundle(getContext(), BbsHomePageActivity.class, bundle);
				break;
			case R.id.my_notes_like:
				Bundle bundleForLike = new Bundle();
				bundleForLike.putInt("flag", R.id.my_notes_like);
				AppUtils.openActivityWithBundle(getContext(), BbsHomePageActivity.class, bundleForLike);
				break;
			//推荐给好友
			case R.id.my_RecommendToFriends:
				BehaviorAnalytics.onSettingClick(getActivity(), "推荐给好友");
				String shareUrl = loginUser.getRecommendFriendsURL();
				if (!TextUtils.isEmpty(shareUrl)) {
					Intent intent = new Intent(getActivity(), JsMethodWebViewActivity.class);
					intent.putExtra("title", "推荐给好友");
					intent.putExtra("webpath", shareUrl);
					startActivity(intent);
				}
				break;
			//粮票收购站
			case R.id.my_credits_duiba_linea:
				BehaviorAnalytics.onSettingClick(getActivity(), "粮票收购站");
				// Opens the store activity with a null URL, without fetching one first.
				Intent duibaIntent = IntergralDuibaActivity.createIntent(getActivity(), null);
				getActivity().startActivity(duibaIntent);
				break;
			case R.id.my_setting:
				AppUtils.openActivity(getContext(), SettingAppActivity.class);
				break;
			case R.id.my_ecard:
				// A card-bound user gets the card web page; anyone else gets the bind screen,
				// opened for a result that onActivityResult handles.
				if (loginUser.getBindCard()) {
					Intent intent = new Intent(getContext(), JsMethodWebViewActivity.class);
					intent.putExtra("title", "员工卡");
					intent.putExtra("webpath", loginUser.getEcardH5Url());
					startActivity(intent);
				} else {
					AppUtils.openActivityForResult(getActivity(), new Intent(getActivity(), EcardBindActivity.class), requestCode);
				}
				break;

			case R.id.my_top:
				AppUtils.openActivity(getContext(), MyProfileActivity.class);
				break;
			case R.id.my_home_page: {
				Bundle bundleForHomePage = new Bundle();
				// The home page reuses BbsHomePageActivity with my_top as its flag, plus the user
				// id.
				bundleForHomePage.putInt("flag", R.id.my_top);
				bundleForHomePage.putLong("user_id", loginUser.getId());
				AppUtils.openActivityWithBundle(getContext(), BbsHomePageActivity.class, bundleForHomePage);
				break;
			}
			case R.id.my_pic:
				previewAvatar();
				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes what initView registered; unregisterReceiver throws IllegalArgumentException for
		// a receiver that was never registered.
		getActivity().unregisterReceiver(imageUpdateReceiver);
		getActivity().unregisterReceiver(userInfoChangeReceiver);
		getContext().getContentResolver().unregisterContentObserver(noReadObserver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rereads the cached user on every resume so that changes made elsewhere appear, then
		// posts a sign-status refresh and recounts friends.
		loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
		if (loginUser.getIsBindEcard() != null && loginUser.getIsBindEcard()) {
			avatarView.setMarkResource(R.drawable.icon_real_v_bigger);
		} else {
			avatarView.setMarkResource(-1);
		}
		ImageLoader.load(getActivity(), loginUser.getCustomPicPath()).setCircleCrop(true).setPlaceholder(R.drawable.icon_default_my).into(avatarView);
		scheduleRefresh();
		refreshFriendsCount();
		// The title shows the nickname and falls back to "我的" when the nickname is empty.
		titleText.setText(loginUser != null && !TextUtils.isEmpty(loginUser.getNickname()) ? loginUser.getNickname() : "我的");
	}

	/**
	 * 用户信息变更接收器
	 */
	private class UserInfoChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only on USER_INFO_CHANGE_ACTION and ignores the other actions in the shared
			// filter.
			if (intent.getAction().equals(USER_INFO_CHANGE_ACTION)) {
				refreshUserInfo();
				refreshFriendsCount();
			}
		}
	}

	/**
	 * 头像更新广播接收器
	 */
	private class ImageUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only on intents that carry the image URL extra. The mark comes from the cached
			// loginUser, while the image comes from the broadcast URL.
			if (intent != null && intent.hasExtra("IMAGE_UPDATE_ACTION_IMAGE_URL")) {
				String imageUrl = intent.getStringExtra("IMAGE_UPDATE_ACTION_IMAGE_URL");
				if (loginUser.getIsBindEcard() != null && loginUser.getIsBindEcard()) {
					avatarView.setMarkResource(R.drawable.icon_real_v_bigger);
				} else {
					avatarView.setMarkResource(-1);
				}
				ImageLoader.load(getActivity(), imageUrl).setCircleCrop(true).setPlaceholder(R.drawable.icon_default_my).into(avatarView);
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_my_new;
	}
}
