/*
 * Header for the message list with three tab buttons: contacts, friends and groups. Each tap first
 * reports the tab label through BehaviorAnalytics and then forwards the tap to the registered
 * ButtonClickListener. Without a listener, taps are only reported.
 */
package com.belvaza.imnew.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.ui.widget.AbsLinearLayout;
import com.belvaza.utils.BehaviorAnalytics;

/**
 * 消息列表头部布局
 */
public class ConversationHeaderWidget extends AbsLinearLayout implements View.OnClickListener {

    /**
     * Optional; each branch in onClick checks it for null before calling it.
     */
    private ButtonClickListener buttonListener;

    public ConversationHeaderWidget(Context context) {
        super(context);
    }

    public ConversationHeaderWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.im_new_widget_conversation_header;
    }

    @Override
    protected void initViews() {
        // The widget registers itself on all three buttons and tells them apart in onClick by view
        // id.
        findView(R.id.tv_friend).setOnClickListener(this);
        findView(R.id.tv_group).setOnClickListener(this);
        findView(R.id.tv_contact).setOnClickListener(this);
        LoginUserResult loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);

    }

    @Override
    public void onClick(View v) {
        // The analytics call always runs before the listener, so taps are counted even when no
        // listener is set.
        switch (v.getId()) {
            case R.id.tv_contact:
                BehaviorAnalytics.onChatTabClick(getContext(), "校讯录");
                if (buttonListener != null) {
                    buttonListener.onContactClick();
                }
                break;
            case R.id.tv_friend:
                BehaviorAnalytics.onChatTabClick(getContext(), "好友");
                if (buttonListener != null) {
                    buttonListener.onFriendClick();
                }
                break;
            case R.id.tv_group:
                BehaviorAnalytics.onChatTabClick(getContext(), "群组");
                if (buttonListener != null) {
                    buttonListener.onGroupClick();
                }
                break;
        }
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setButtonOnClickListener(ButtonClickListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    /**
     * One callback per header button, each matching one case in onClick.
     */
    public interface ButtonClickListener {
        void onContactClick();//点击校讯录

        void onFriendClick();//点击好友

        void onGroupClick();//点击群组
    }
}
