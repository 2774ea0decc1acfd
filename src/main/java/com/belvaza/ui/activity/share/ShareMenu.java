/*
 * A bottom popup menu with platform share buttons plus post actions (chat, warn, delete, copy),
 * forwarding each choice to a ShareActionListener. The four-argument constructor builds a full
 * menu whose action buttons depend on whether the logged-in user owns the given post. The
 * three-argument constructor builds a simple menu with the action row and its top view hidden.
 * Both set the fields and mode, then call initViews, which inflates the layout, wires clicks,
 * builds a full-screen focusable PopupWindow, applies visibility and sizes the buttons. Callers
 * then call show, and any button click closes the menu before dispatching.
 */
package com.belvaza.ui.activity.share;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldatix.app.support.BaseApp;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.bbs.BbsInfoResult;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.utils.BehaviorAnalytics;

/**
 * 分享菜单
 * 
 */
public class ShareMenu implements OnClickListener {
	/**
	 * MODE_FULL is set only by the constructor that takes a post, and MODE_SIMPLE by the one
	 * without. updateVisibility reads the post only in MODE_FULL.
	 */
	private static final int MODE_FULL = 1;
	private static final int MODE_SIMPLE = 2;
	private TextView weixinButton;
	private TextView weixinCircleButton;
	private TextView sinaWeiboButton;
	private TextView qqButton;
	private TextView qzoneButton;
	private TextView cancelButton;
	private TextView chatButton;
	private TextView warnButton;
	private TextView delButton;
	private TextView copyButton;
	private LinearLayout shareBbsAction;
	private View topButtomView;

	private Context context;
	/**
	 * May be null; clicks then only close the menu.
	 */
	private ShareActionListener listener;
	private PopupWindow popupWindow;
	private boolean showPlatformShare;
	private int mode;
	/**
	 * The post used to decide which owner actions appear; it stays null in simple mode.
	 */
	private BbsInfoResult bbsInfo;

	private View shareToPlatformView;

	private TextView shareToTextView;

	public interface ShareActionListener {
		void onWeixin();

		void onWeixinCircle();

		void onSinaWeibo();

		void onQq();

		void onQzone();

		void onChat();

		void onWarn();

		void onDelete();

		void onCopy();
	}

	public ShareMenu(final Context context, boolean showPlatformShare, ShareActionListener listener,
	                 BbsInfoResult bbsInfo) {
		this.context = context;
		this.listener = listener;
		this.showPlatformShare = showPlatformShare;
		this.bbsInfo = bbsInfo;
		// mode must be set before initViews, because updateVisibility runs inside it and reads
		// bbsInfo only in full mode.
		this.mode = MODE_FULL;
		initViews();
	}

	private void initViews() {

		final View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
		shareToPlatformView = contentView.findViewById(R.id.shareToPlatform);
		shareToTextView = (TextView) contentView.findViewById(R.id.tvShareto);
		weixinButton = (TextView) contentView.findViewById(R.id.tvShareToWeixin);
		topButtomView = contentView.findViewById(R.id.top_buttom_view);
		shareBbsAction = (LinearLayout) contentView.findViewById(R.id.Share_bbs_action);
		weixinButton.setOnClickListener(this);
		weixinCircleButton = (TextView) contentView.findViewById(R.id.tvShareToWeixinCircle);
		weixinCircleButton.setOnClickListener(this);
		sinaWeiboButton = (TextView) contentView.findViewById(R.id.tvShareToSinaWb);
		sinaWeiboButton.setOnClickListener(this);
		qqButton = (TextView) contentView.findViewById(R.id.tvShareToQQ);
		qqButton.setOnClickListener(this);
		qzoneButton = (TextView) contentView.findViewById(R.id.tvShareToQzone);
		qzoneButton.setOnClickListener(this);
		chatButton = (TextView) contentView.findViewById(R.id.tvShareToChat);
		chatButton.setOnClickListener(this);
		warnButton = (TextView) contentView.findViewById(R.id.tvShareToWarn);
		warnButton.setOnClickListener(this);
		delButton = (TextView) contentView.findViewById(R.id.tvShareToDel);
		delButton.setOnClickListener(this);
		copyButton = (TextView) contentView.findViewById(R.id.tvShareToCopy);
		copyButton.setOnClickListener(this);
		cancelButton = (TextView) contentView.findViewById(R.id.tvShareCancel);
		cancelButton.setOnClickListener(this);

		// Full-screen and focusable, so the area around the panel belongs to this window and its
		// touches reach the listener below.
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setTouchable(true);
		contentView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A release above the top of the menu panel counts as a tap outside it and
				// dismisses the menu. Every touch is consumed.
				int layoutTop = contentView.findViewById(com.belvaza.common.lib.R.id.tiezipopupmenu).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < layoutTop) {
						popupWindow.dismiss();
					}
				}
				return true;
			}
		});

		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setAnimationStyle(R.style.MyDialogStyleBottom);
		updateVisibility();
		resizeButtons();
	}

	private void resizeButtons() {
		// Uses the application's display metrics rather than the menu's context.
		int screenWidth = BaseApp.getInstance().getResources().getDisplayMetrics().widthPixels;
		LayoutParams lp = delButton.getLayoutParams();
		int seing = 5;
		// Nine buttons become squares one fifth of the screen width; for example, 1080 px gives
		// 216 px. The cancel button keeps its layout size.
		int i = screenWidth / seing;
		lp.height = i;
		lp.width = i;
		delButton.setLayoutParams(lp);
		LayoutParams lp2 = chatButton.getLayoutParams();
		lp2.height = i;
		lp2.width = i;
		chatButton.setLayoutParams(lp2);
		LayoutParams lp4 = copyButton.getLayoutParams();
		lp4.height = i;
		lp4.width = i;
		copyButton.setLayoutParams(lp4);
		LayoutParams lp5 = warnButton.getLayoutParams();
		lp5.height = i;
		lp5.width = i;
		warnButton.setLayoutParams(lp5);
		LayoutParams lp6 = weixinButton.getLayoutParams();
		lp6.height = i;
		lp6.width = i;
		weixinButton.setLayoutParams(lp6);
		LayoutParams lp7 = weixinCircleButton.getLayoutParams();
		lp7.height = i;
		lp7.width = i;
		weixinCircleButton.setLayoutParams(lp7);
		LayoutParams lp8 = sinaWeiboButton.getLayoutParams();
		lp8.height = i;
		lp8.width = i;
		sinaWeiboButton.setLayoutParams(lp8);
		LayoutParams lp9 = qqButton.getLayoutParams();
		lp9.height = i;
		lp9.width = i;
		qqButton.setLayoutParams(lp9);
		LayoutParams lp10 = qzoneButton.getLayoutParams();
		lp10.height = i;
		lp10.width = i;
		qzoneButton.setLayoutParams(lp10);
	}

	/**
	 * Only hides views and never shows them, so calling it again cannot restore a hidden button.
	 */
	public void updateVisibility() {
		if (!showPlatformShare) {
			shareToPlatformView.setVisibility(View.GONE);
			shareToTextView.setVisibility(View.GONE);
		}

		if (mode == MODE_FULL) {
			LoginUserResult user = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
			// The owner gets delete but not chat or warn; anyone else gets chat and warn but not
			// delete.
			if (bbsInfo.getUserId() == user.getId()) {
				chatButton.setVisibility(View.GONE);
				warnButton.setVisibility(View.GONE);
			} else {
				delButton.setVisibility(View.GONE);
			}
		}
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	/**
	 * The view only supplies the window to attach to, and the menu is placed at its bottom with no
	 * offset.
	 */
	public void show(View view) {
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View view) {
		// Dismissing first means every click closes the menu, whatever branch follows.
		popupWindow.dismiss();
		int id = view.getId();
		if (id == com.belvaza.common.lib.R.id.tvCancel) {
			popupWindow.dismiss();
			return;
		}
		switch (id) {
		case R.id.tvShareToWeixin:

			if (listener != null) {
				// Only the five platform buttons report an analytics event, and only when a
				// listener is set. The event name identifies the platform.
				BehaviorAnalytics.onSharePlatform(context, "WeiXin");
				listener.onWeixin();
			}
			break;
		case R.id.tvShareToWeixinCircle:

			if (listener != null) {
				BehaviorAnalytics.onSharePlatform(context, "WeiXinPengYouQuan");
				listener.onWeixinCircle();
			}
			break;
		case R.id.tvShareToSinaWb:
			if (listener != null) {
				BehaviorAnalytics.onSharePlatform(context, "SinaWeiBo");
				listener.onSinaWeibo();
			}
			break;
		case R.id.tvShareToQQ:
			if (listener != null) {
				BehaviorAnalytics.onSharePlatform(context, "QQFriends");
				listener.onQq();
			}
			break;
		case R.id.tvShareToQzone:
			if (listener != null) {
				BehaviorAnalytics.onSharePlatform(context, "QQZone");
				listener.onQzone();
			}
			break;
		case R.id.tvShareToChat:
			if (listener != null) {
				listener.onChat();
			}
			break;
		case R.id.tvShareToWarn:
			if (listener != null) {
				listener.onWarn();
			}
			break;
		case R.id.tvShareToDel:
			if (listener != null) {
				listener.onDelete();
			}
			break;
		case R.id.tvShareToCopy:
			if (listener != null) {
				listener.onCopy();
			}
			break;
		default:
			break;
		}
	}

	public ShareMenu(Context context, boolean showPlatformShare, ShareActionListener listener) {
		this.context = context;
		this.listener = listener;
		this.showPlatformShare = showPlatformShare;
		this.mode = MODE_SIMPLE;
		initViews();
		// These views exist only after initViews has run, so hiding them must come after it.
		topButtomView.setVisibility(View.GONE);
		shareBbsAction.setVisibility(View.GONE);

	}

}
