/*
 * Shows and edits the logged-in user's profile: avatar, real name, gender, nickname, signature,
 * mobile number and the card-linked student rows. refreshUserInfo reads the LoginUserResult bean
 * into the text views, then updateEcardVisibility decides whether the student rows are shown and
 * tappable. The avatar is changed through ImagePicker and ImageUploader, and gender is sent
 * straight to the server by setGender. Nickname, signature, mobile and card binding go through
 * child activities whose results come back to onActivityResult by request code. After an edit the
 * cached user is saved to ApplicationPreference and setUserInfoChangeBroadcast is called, and a
 * registered receiver refreshes the mobile text when the number changes elsewhere.
 */
package com.belvaza.ui.activity.mysetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.common.lib.image.ImagePicker;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.DefaultResResult;
import com.belvaza.rest.entities.DefaultResponseData;
import com.belvaza.rest.entities.UpLoadImageResult;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.rest.entities.profile.GRZL001ReqData;
import com.belvaza.ui.activity.Register_InputPhoneNumActivity;
import com.belvaza.ui.activity.ecard.EcardBindActivity;
import com.belvaza.ui.common.UploadPicBaseActivity;
import com.belvaza.ui.widget.MarkImageView;
import com.belvaza.ui.widget.MessageDialog;
import com.belvaza.utils.BehaviorAnalytics;
import com.belvaza.utils.ImageLoader;
import com.belvaza.utils.TraceLog;

/**
 * 个人资料维护界面
 */
public class MyProfileActivity extends UploadPicBaseActivity implements View.OnClickListener {


	/**用户信息*/
	private LoginUserResult user;

	private RelativeLayout profilePicLayout;// 我的头像布局
	private LinearLayout customLayout, sexLayout, nicknameLayout, signatureLayout, mobileLayout, usernameLayout, stunoLayout;// 个人信息布局

	private MarkImageView profileImage;// 图片
	private TextView customNameText, sexText, nicknameText, signatureText, mobileText, usernameText, stunoText;// 控件
	/**
	 * Created on first use in showBindMobileDialog and reused after that.
	 */
	private MessageDialog bindMobileDialog; // 绑定手机号码提示对话框

	/**绑定一卡通的请求码*/
	private static int REQUEST_BIND_ECARD = 1, REQUEST_BIND_ECARD_ALT = 2;
	/**
	 * Shown only when the student rows can be tapped to start card binding.
	 */
	private ImageView ecardIcon1,ecardIcon2;

	private String pendingPath;

	/**
	 * Configures the picker for a 1:1 crop at 180 by 180, but opens it only when the user picks
	 * gallery or camera in HeaderSelectDialog.
	 */
	private void showAvatarPicker() {

		final ImagePicker.Builder pickerBuilder = ImagePicker.create(this)
				.setAspectRatio(1, 1)
				.setOutputSize(180, 180)
				.setCallback(new  ImagePicker.ChooseCallback() {
					@Override
					public void choose(String[] picPaths) {
						// An empty or null selection is ignored; only the first chosen path is
						// uploaded.
						if(picPaths == null || picPaths.length <= 0) {
							return;
						}
						TraceLog.verbose("choose image :" + picPaths[0]);
						ImageUploader avatarUploader = new ImageUploader(MyProfileActivity.this);
						avatarUploader.uploadPicture(picPaths[0], new ImageUploader.UploadCallback() {
							@Override public void onUploaded(UpLoadImageResult resInfo) {
								// Re-reads the user bean instead of using resInfo, and skips the
								// image load if the activity is already finishing.
								user = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
								if(!isFinishing()) {
									ImageLoader
											.load(MyProfileActivity.this, user.getCustomPicPath())
											.setCircleCrop(true)
											.into(profileImage);
								}
							}
						});
						}

							// Cancelling the picker changes nothing.
							@Override
							public void cancel() {

							}
						});

		final HeaderSelectDialog dialog = new HeaderSelectDialog(this);
		dialog.setListener(new HeaderSelectDialog.HeaderSelectListener() {
			@Override
			public void onSdCardSelected() {
				pickerBuilder.pickFromGallery();
			}

			@Override
			public void onCaptureSelected() {
				pickerBuilder.takePhoto();
			}
		});
		dialog.show();
	}

	/** 性别选择 */
	private void showGenderPicker(final View sexLayout) {
		// Each choice passes its label string to setGender; the displayed gender changes only
		// after the server call succeeds.
		final GenderSelectDialog dialog = new GenderSelectDialog(this);
		dialog.setListener(new GenderSelectDialog.GenderSelectListener() {
			@Override public void onMaleSelected() {
				setGender("男");
			}

			@Override public void onFemaleSelected() {
				setGender("女");
			}
		});
		dialog.show();

	}


	/**
	 * 广播接收，当修改了手机号码后刷新显示的手机号
	 */
	private BroadcastReceiver profileUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// The new number is read from ApplicationPreference rather than from the user
				// bean.
				if (intent.getAction().equals("MODIFIED_MOBILE_NUMBER")) {
					// 获取所有的loginUser的信息
					ApplicationPreference applicationPreference = getApplicationPreference();
					mobileText.setText(applicationPreference.getUserInfo().getMobile());
				}
			}
		}
	};
	/**
	 * Registered in onCreate and unregistered in onDestroy, so the receiver lives only as long as
	 * this activity.
	 */
	private void registerProfileReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("MODIFIED_MOBILE_NUMBER");
		registerReceiver(profileUpdateReceiver, filter);

	}

	private void updateEcardVisibility() {
		// 判断绑卡状态
		if (user.getBindCard() || user.getBindStu()) {
			usernameLayout.setOnClickListener(null);
			stunoLayout.setOnClickListener(null);
			stunoLayout.setVisibility(View.VISIBLE);
			usernameLayout.setVisibility(View.VISIBLE);
			ecardIcon1.setVisibility(View.INVISIBLE);
			ecardIcon2.setVisibility(View.INVISIBLE);

		} else {
			if (user.getPerfertType() == 0) {
				usernameLayout.setVisibility(View.GONE);
				stunoLayout.setVisibility(View.GONE);
			} else if (user.getPerfertType() == 1) {
				usernameLayout.setOnClickListener(this);
				stunoLayout.setOnClickListener(this);
				stunoLayout.setVisibility(View.VISIBLE);
				usernameLayout.setVisibility(View.VISIBLE);
				ecardIcon1.setVisibility(View.VISIBLE);
				ecardIcon2.setVisibility(View.VISIBLE);

			} else if (user.getPerfertType() == 2) {
				usernameLayout.setOnClickListener(this);
				stunoLayout.setOnClickListener(this);
				stunoLayout.setVisibility(View.VISIBLE);
				usernameLayout.setVisibility(View.VISIBLE);
				ecardIcon1.setVisibility(View.VISIBLE);
				ecardIcon2.setVisibility(View.VISIBLE);

			}
		}
	}

	/**
	 * 刷新个人信息
	 */
	private void refreshUserInfo() {
		setTitleMessage("个人资料修改");
		// The bean is fetched again on every call, so changes saved by other screens show up here.
		user = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
		nicknameText.setText(user.getNickname());// 昵称
		customNameText.setText(user.getCustomName_());// 真实姓名
		sexText.setText(user.getSex());// 性别
		signatureText.setText(user.getPersionSignature());// 个性签名

		// "未设置" is shown in place of the number when no mobile is bound.
		if (user.isBindMobile()) {
			mobileText.setText(user.getMobile());// 手机号
		} else {
			mobileText.setText("未设置");
		}
		System.out.print("***********头像上传前初始化"+user.getCustomPicPath()+"\n");
		// getIsBindEcard returns a Boolean object; a null value counts as not bound, both for the
		// mark and for the student fields.
		if (null != user.getIsBindEcard() && user.getIsBindEcard()) {
			profileImage.setMarkResource(R.drawable.icon_real_v);
		} else {
			profileImage.setMarkResource(-1);
		}


		// The placeholder is shown while the avatar loads.
		ImageLoader
				.load(this, user.getCustomPicPath())
				.setCircleCrop(true)
				.setPlaceholder(R.drawable.icon_default_mypicture)
				.into(profileImage);


		updateEcardVisibility();

		if (null != user.getIsBindEcard() && user.getIsBindEcard()) {
			usernameText.setText(user.getName());// 学生姓名
			stunoText.setText(user.getUserSn());// 学生学号
		} else {
			usernameText.setText("未设置");
			stunoText.setText("未设置");
		}

	}

	/**
	 * 显示绑定手机的提示框
	 */
	private void showBindMobileDialog() {
		if (bindMobileDialog == null) {
			bindMobileDialog = new MessageDialog(this);
			bindMobileDialog.setContentText("你现在还没有绑定手机号，现在就去绑定");
			bindMobileDialog.setTitleText("温馨提示");
			bindMobileDialog.hideDivider(false);
			bindMobileDialog.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), Register_InputPhoneNumActivity.class);
					// Starts the phone-number flow with BUNDLE_KEY_BIND_MOBILE set to true.
					intent.putExtra("BUNDLE_KEY_BIND_MOBILE", true);
					AppUtils.startActivity(
							MyProfileActivity.this,
							intent);
					bindMobileDialog.dismiss();
				}
			});
			bindMobileDialog.setNegativeButton("取消", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					bindMobileDialog.dismiss();
				}
			});
		}
		bindMobileDialog.show();
	}

	/**
	 * 初始化控件
	 */
	private void initWidgets() {

		profileImage = getViewById(R.id.imgMyPic);// 我的头像图片
		profilePicLayout = getViewById(R.id.my_profile_mypic);// 我的头像位置布局
		customLayout = getViewById(R.id.my_profile_custom);// 真实姓名布局
		sexLayout = getViewById(R.id.my_profile_sex);// 性别布局
		nicknameLayout = getViewById(R.id.my_profile_nickname);// 昵称布局
		signatureLayout = getViewById(R.id.my_profile_signsay);// 个人签名布局
		mobileLayout = getViewById(R.id.my_profile_mobile);// 手机布局
		usernameLayout = getViewById(R.id.my_profile_username);// 学生姓名布局

		stunoLayout = getViewById(R.id.my_profile_stuno);// 学号布局
		ecardIcon1 = getViewById(R.id.imgEcard1);
		ecardIcon2 = getViewById(R.id.imgEcard2);
		profilePicLayout.setOnClickListener(this);// 我的头像
		customLayout.setOnClickListener(this);// 真实姓名
		sexLayout.setOnClickListener(this);// 性别
		nicknameLayout.setOnClickListener(this);// 昵称
		signatureLayout.setOnClickListener(this);// 个性签名
		mobileLayout.setOnClickListener(this);// 手机
		usernameLayout.setOnClickListener(this);// 学生姓名
		stunoLayout.setOnClickListener(this);// 学号
		profileImage.setOnClickListener(this);// 我的头像图片
		customNameText = getViewById(R.id.tvMyCustom);// 真实姓名
		sexText = getViewById(R.id.tvMySex);// 性别
		nicknameText = getViewById(R.id.tvMyNickName);// 昵称
		signatureText = getViewById(R.id.tvMySignSay);// 个人签名
		mobileText = getViewById(R.id.tvMyMobile);// 手机号
		usernameText = getViewById(R.id.tvMyUsername);// 学生姓名
		stunoText = getViewById(R.id.tvMyStuno);// 学生学号
	}

	@Override
	public void onUploadSuccess(UpLoadImageResult resInfoResult) {
		// Depends on user having been set by refreshUserInfo in onCreate.
		System.out.print("***********头像上传后刷新"+resInfoResult.getCustomPicPath()+"\n");
		if(!isFinishing()) {
			ImageLoader
					.load(this, resInfoResult.getCustomPicPath())
					.setCircleCrop(true)
					.into(profileImage);
		}
		// The new avatar path is copied into the cached user and saved, so that later screens read
		// it.
		user.setCustomPicPath(resInfoResult.getCustomPicPath());
		BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class).setUserInfo(user);
	}



	protected void setGender(final String gender) {
		// On success, updates the label, the cached user and the saved preference, then calls
		// setUserInfoChangeBroadcast.
		requestRemoteText(new GRZL001ReqData(gender), getBaseContext(), new TextTaskCallback<DefaultResResult>() {

			@Override
			protected ResponseData<DefaultResResult> createResponseData(String content) {
				return new DefaultResponseData();
			}

			@Override
			protected void success(DefaultResResult commonResResult) {
				sexText.setText(gender);
				user.setSex(gender);
				getApplicationPreference().setUserInfo(user);
				setUserInfoChangeBroadcast();
			}
		});
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 7 comes from the nickname edit: the new value is shown, marked for review with
		// setCheckNickname and saved. The broadcast is sent even when no itemInfo came back.
		if (requestCode == 7 && resultCode == RESULT_OK) {// 昵称修改
			if (data.getExtras() != null && data.getExtras().containsKey("itemInfo")) {
				nicknameText.setText(data.getExtras().getString("itemInfo"));
				user.setNickname(data.getExtras().getString("itemInfo"));
				user.setCheckNickname(true);// 昵称审核
				getApplicationPreference().setUserInfo(user);
			}
			setUserInfoChangeBroadcast();
		} else if (requestCode == 8 && resultCode == RESULT_OK) {// 个性签名修改
			if (data.getExtras() != null && data.getExtras().containsKey("itemInfo")) {
				signatureText.setText(data.getExtras().getString("itemInfo"));
				user.setPersionSignature(data.getExtras().getString("itemInfo"));
				getApplicationPreference().setUserInfo(user);
			}
			setUserInfoChangeBroadcast();
		}else if(requestCode== 1 && resultCode == RESULT_OK){
			refreshUserInfo();
		}else if((requestCode== REQUEST_BIND_ECARD ||
				requestCode== REQUEST_BIND_ECARD_ALT)&& resultCode == RESULT_OK){
			// The bean is re-read, then refreshUserInfo and updateEcardVisibility show the new
			// binding state.
			user = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
			refreshUserInfo();
			updateEcardVisibility();

		}
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = null;
		switch (v.getId()) {
			case R.id.my_profile_mypic:// 我的头像
				showAvatarPicker();
				break;
			case R.id.my_profile_sex:// 性别
				showGenderPicker(v);
				break;
			case R.id.my_profile_nickname:// 昵称
				bundle = new Bundle();
				// The same ModifyNickNameActivity serves both nickname and signature; the flag and
				// the request code (7 or 8) tell the two apart.
				bundle.putInt("flag", R.id.my_profile_nickname);
				bundle.putString("itemInfo",nicknameText.getText().toString());
				openActivtyForResult(ModifyNickNameActivity.class, bundle, 7);// 昵称
				break;
			case R.id.my_profile_signsay:// 个性签名
				bundle = new Bundle();
				bundle.putInt("flag", R.id.my_profile_signsay);
				bundle.putString("itemInfo",signatureText.getText().toString());
				openActivtyForResult(ModifyNickNameActivity.class, bundle, 8);// 个性签名
				break;
			case R.id.my_profile_mobile:// 手机号码
				// Bind state is read from ApplicationPreference: a bound user goes on to change
				// the number, an unbound user gets the bind dialog.
				if (getApplicationPreference().getUserInfo().isBindMobile()) {
					BehaviorAnalytics.onSettingClick(
							MyProfileActivity.this,
							"修改手机号");
					openActivity(ModifyMobileAuthienActivity.class);
				} else {
					BehaviorAnalytics.onSettingClick(
							MyProfileActivity.this,
							"绑定手机号");
					showBindMobileDialog();
				}
				break;
			case R.id.my_profile_username:// 学生姓名
				bundle = new Bundle();
				bundle.putInt("flag",  R.id.my_profile_username);
				// Binding opens only for a line-card user without a bound card; in every other
				// case the tap does nothing.
				if(user.getIsLineCard() && !user.getBindCard()){
					openActivtyForResult(
							EcardBindActivity.class,
							bundle,
							REQUEST_BIND_ECARD);
				}

				break;
			case R.id.my_profile_stuno:// 学号
				bundle = new Bundle();
				bundle.putInt("flag", R.id.my_profile_stuno);
				if(user.getIsLineCard() && !user.getBindCard()){
					openActivtyForResult(
							EcardBindActivity.class,
							bundle,
							REQUEST_BIND_ECARD);
				}

				break;
			default:
				break;
		}
	}


	@Override
	protected void onCreate() {
		// The widgets must exist before refreshUserInfo writes to them; the receiver is registered
		// last.
		initWidgets();
		refreshUserInfo();
		registerProfileReceiver();

	}

	@Override protected void onDestroy() {
		super.onDestroy();
		if (profileUpdateReceiver != null) {
			unregisterReceiver(profileUpdateReceiver);
		}
	}

	@Override
	protected int setContentViewId() {
		return R.layout.activity_my_profile_new;
	}
}
