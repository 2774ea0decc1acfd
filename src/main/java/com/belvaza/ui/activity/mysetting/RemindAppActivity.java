/*
 * Lets the user switch six kinds of new-message reminders on and off. onCreate binds the six
 * checkboxes, then fills them from the LoginUserResult bean. Each tap sends that checkbox's new
 * state to the server in a GRZL006 request, keyed by one of the TYPE_ constants. Only when the
 * server reports success is the matching flag written into the held LoginUserResult and that
 * object saved through the application preference.
 */
package com.belvaza.ui.activity.mysetting;

import android.view.View;
import android.widget.CheckBox;

import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.DefaultResResult;
import com.belvaza.rest.entities.DefaultResponseData;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.rest.entities.profile.GRZL006ReqData;
import com.belvaza.ui.common.AppBaseActivity;

public class RemindAppActivity extends AppBaseActivity implements View.OnClickListener {

	/**
	 * These codes go out as the request's switch type in decimal text, so TYPE_CARD is sent as
	 * "4"; success() maps each code back to LoginUserResult flags.
	 */
	public static final int TYPE_REPLY = 0;// 评论、回复
	public static final int TYPE_LIKE = 1;// 赞
	public static final int TYPE_CHAT = 2;// @我
	public static final int TYPE_SOUND = 3;// 是否启用应用声音提醒
	public static final int TYPE_CARD = 4;// e卡提醒
	public static final int TYPE_APP = 5;// 应用提醒

	private CheckBox replyCheckBox;
	private CheckBox likeCheckBox;
	private CheckBox chatCheckBox;
	private CheckBox soundCheckBox;
	private CheckBox cardCheckBox;
	private CheckBox appCheckBox;

	/**
	 * Set in initData and read in every success callback, so it must be loaded before any click
	 * can fire.
	 */
	private LoginUserResult loginUserResult;

	/**
	 * All six checkboxes share this activity as their listener; onClick tells them apart by view
	 * id.
	 */
	private void initWidgets() {
		likeCheckBox = (CheckBox) getViewById(R.id.ckbBbsLiker);
		replyCheckBox = (CheckBox) getViewById(R.id.ckbReplyOrDiscuss);
		chatCheckBox = (CheckBox) getViewById(R.id.ckbBbsCallMe);
		soundCheckBox = (CheckBox) getViewById(R.id.ckbAppVoice);
		cardCheckBox = (CheckBox) getViewById(R.id.ckbEcardNotice);
		appCheckBox = (CheckBox) getViewById(R.id.ckbAppNotice);

		likeCheckBox.setOnClickListener(this);
		replyCheckBox.setOnClickListener(this);
		chatCheckBox.setOnClickListener(this);
		soundCheckBox.setOnClickListener(this);
		cardCheckBox.setOnClickListener(this);
		appCheckBox.setOnClickListener(this);
	}

	/**
	 * type and checked are final so the anonymous callback can still read them when the reply
	 * arrives.
	 */
	private void updateRemindSetting(final int type, final boolean checked) {
		GRZL006ReqData grzl006ReqData = new GRZL006ReqData();
		grzl006ReqData.setSwitchValue(checked);
		grzl006ReqData.setSwitchType(String.valueOf(type));
		requestRemoteText(grzl006ReqData, this, new TextTaskCallback<DefaultResResult>() {
			// Parses the response text into a DefaultResponseData, whose DefaultResResult is what
			// success receives.
			@Override
			protected ResponseData<DefaultResResult> createResponseData(String response) {
				return new DefaultResponseData();
			}
			
			// The reply switch drives two flags, so reply and comment notices always take the same
			// value. A type matching no constant changes no flag but still saves the object.
			@Override
			protected void success(DefaultResResult result) {
				// Mirror the saved switch into the cached login user
				if (type == TYPE_REPLY) {
					loginUserResult.setReplyNotice(checked);
					loginUserResult.setCommentNotice(checked);
				} else if (type == TYPE_LIKE) {
					loginUserResult.setLikeNotice(checked);
				} else if (type == TYPE_CHAT) {
					loginUserResult.setChatNotice(checked);
				} else if (type == TYPE_SOUND) {
					loginUserResult.setSoundNotice(checked);
				} else if (type == TYPE_CARD) {
					loginUserResult.setCardNotice(checked);
				} else if (type == TYPE_APP) {
					loginUserResult.setAppNotice(checked);
				}

				RemindAppActivity.this.getApplicationPreference().setUserInfo(loginUserResult);
			}
		});
	}

	/**
	 * Runs after initWidgets, because it sets checkbox states and the fields would still be null
	 * before binding.
	 */
	private void initData() {
		setTitleMessage("新消息提醒");

		loginUserResult = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);

		replyCheckBox.setChecked(loginUserResult.isReplyNotice());
		likeCheckBox.setChecked(loginUserResult.isLikeNotice());
		chatCheckBox.setChecked(loginUserResult.isChatNotice());
		soundCheckBox.setChecked(loginUserResult.isSoundNotice());
		cardCheckBox.setChecked(loginUserResult.isCardNotice());
		appCheckBox.setChecked(loginUserResult.isAppNotice());
	}

	@Override
	public void onClick(View view) {
		// A CheckBox has already toggled when its click listener runs, so isChecked() returns the
		// state the user just chose. Ids not listed fall through to default and are ignored.
		switch (view.getId()) {
		case R.id.ckbReplyOrDiscuss:
			updateRemindSetting(TYPE_REPLY, replyCheckBox.isChecked());
			break;
		case R.id.ckbBbsLiker:
			updateRemindSetting(TYPE_LIKE, likeCheckBox.isChecked());
			break;
		case R.id.ckbBbsCallMe:
			updateRemindSetting(TYPE_CHAT, chatCheckBox.isChecked());
			break;
		case R.id.ckbAppVoice:
			updateRemindSetting(TYPE_SOUND, soundCheckBox.isChecked());
			break;
		case R.id.ckbEcardNotice:
			updateRemindSetting(TYPE_CARD, cardCheckBox.isChecked());
			break;
		case R.id.ckbAppNotice:
			updateRemindSetting(TYPE_APP, appCheckBox.isChecked());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate() {
		// Order matters: initData needs the widgets bound here first.
		initWidgets();
		initData();
	}

	@Override
	protected int setContentViewId() {
		return R.layout.activity_app_setting_reminds;
	}
}
