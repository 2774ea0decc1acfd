/*
 * Renders one chat-message row, choosing a left-hand or right-hand layout for the message and
 * showing an optional time header above it. setData picks the side from isRead() and calls
 * bindMessage to fill that side's text or image view. For right-side rows it also sets the avatar
 * and the sending-status indicators. The bound message is kept in a field so that the shared image
 * click listener opens whatever message is bound when the tap happens.
 */
package com.belvaza.imnew.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.enterprise.standard.R;
import com.belvaza.imnew.model.ChatMessage2;
import com.belvaza.imnew.model.m.EmMessageItem;
import com.belvaza.imnew.model.n.SystemNoticeItem;
import com.belvaza.imnew.model.n.TimImageItem;
import com.belvaza.imnew.model.n.TimTextItem;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.ui.helper.DateUtil2;
import com.belvaza.ui.image.ImageViewPagerActivity;
import com.belvaza.ui.widget.AbsLinearLayout;
import com.belvaza.utils.ImageLoader;
import com.belvaza.utils.TraceLog;

/**
 * The layout holds a left and a right message block together, and setData toggles their visibility
 * instead of inflating separate layouts.
 */
public class ChatListItemWidget extends AbsLinearLayout {
    private TextView timeText;//时间
    private LinearLayout leftLayout;
    private ImageView leftHeadImage;
    private TextView leftUserIdText;
    private TextView leftMsgText;
    private ImageView leftMsgImage;
    private RelativeLayout rightLayout;
    private ImageView rightHeadImage;
    private TextView rightMsgText;
    private ImageView rightMsgImage;
    private ProgressBar progressBar;
    private ImageView errorIcon;

    /**
     * Replaced on every setData call; imageClickListener reads it at click time rather than
     * capturing it.
     */
    private ChatMessage2 data;//数据bean
    /**
     * Supplies the custom avatar settings for right-side rows.
     */
    private LoginUserResult loginUser;//登录用户信息

    public ChatListItemWidget(Context context) {
        super(context);
        // Looked up once per instance, so every later setData call reuses the same LoginUserResult
        // object.
        loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
    }

    public ChatListItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.im_new_list_item_chat;
    }

    @Override
    protected void initViews() {
        timeText = (TextView) findView(R.id.tv_time);
        leftLayout = (LinearLayout) findView(R.id.layout_left);
        leftHeadImage = (ImageView) findView(R.id.iv_head_left);//左边头像
        leftUserIdText = (TextView) findView(R.id.tv_userId_left);//左边用户ID
        leftMsgImage = (ImageView) findView(R.id.iv_msg_left);//左边图片项
        leftMsgText = (TextView) findView(R.id.tv_msg_left);//左边文字项
        rightLayout = (RelativeLayout) findView(R.id.layout_right);
        rightHeadImage = (ImageView) findView(R.id.iv_head_right);//右边头像
        rightMsgImage = (ImageView) findView(R.id.iv_msg_right);//右边图片项
        rightMsgText = (TextView) findView(R.id.tv_msg_right);//右边文字项
        progressBar = (ProgressBar) findView(R.id.progressBar);
        errorIcon = (ImageView) findView(R.id.iv_error);

    }

    /**
     * Shared by both sides: the caller passes that side's views, and a null idText skips the name
     * line (right-side rows pass null). The value from getSender becomes the text for text
     * messages and the image path for image messages. For an EmMessageItem whose messageType is
     * neither 0 nor 1, neither view's visibility is changed, so it stays as the previous binding
     * left it.
     */
    private void bindMessage(ChatMessage2 data, TextView idText, TextView textText, ImageView imageView) {
        // When isExpired() is false the header is hidden, so only rows flagged this way show a
        // time above the bubble.
        if (data.isExpired()) {//显示时间
            timeText.setVisibility(VISIBLE);
            timeText.setText(DateUtil2.formatOrEmpty(data.getTimestamp()));
        } else {
            timeText.setVisibility(GONE);
        }
        if (idText != null) {
            idText.setText(data.getName());
        }
        if (data instanceof TimTextItem) {
            textText.setVisibility(VISIBLE);
            imageView.setVisibility(GONE);
            textText.setText(data.getSender());
        } else if (data instanceof TimImageItem) {
            textText.setVisibility(GONE);
            imageView.setVisibility(VISIBLE);
            ImageLoader.load(getContext(), data.getSender()).setPlaceholder(R.drawable.icon_default_picture).into(imageView);
        } else if (data instanceof EmMessageItem) {
            EmMessageItem EmMessageItem = (EmMessageItem) data;
            //0 文字消息，1 图片消息
            if (EmMessageItem.getMessageType() == 0) {
                textText.setVisibility(VISIBLE);
                imageView.setVisibility(GONE);
                textText.setText(data.getSender());
            } else if (EmMessageItem.getMessageType() == 1) {
                textText.setVisibility(GONE);
                imageView.setVisibility(VISIBLE);
                ImageLoader.load(getContext(), data.getSender()).setPlaceholder(R.drawable.icon_default_picture).into(imageView);
            }
        }
        TraceLog.debug("显示消息内容：" + data.getSender());
    }

    public void setData(final ChatMessage2 data) {
        this.data = data;
        // Only these three message classes get a bubble; a SystemNoticeItem uses the time header
        // instead, and any other type leaves the views as they were.
        if (data instanceof TimImageItem || data instanceof TimTextItem || data instanceof EmMessageItem) {
            if (data.isRead()) {//自己的消息，右边布局
                leftLayout.setVisibility(GONE);
                rightLayout.setVisibility(VISIBLE);
                bindMessage(data, null, rightMsgText, rightMsgImage);
                //设置右边用户头像
                if (loginUser.getCustomAvatar()) {
                    ImageLoader.load(getContext(), loginUser.getCustomPicPath()).setPlaceholder(R.drawable.icon_default_picture).setCircleCrop(true).into(rightHeadImage);
                }
                //发送状态，发送中显示progressbar，发送成功或者失败隐藏progressBar，失败显示错误图标
                switch (data.getStatus()) {
                    case 3:
                        progressBar.setVisibility(GONE);
                        errorIcon.setVisibility(VISIBLE);
                        break;
                    case 2:
                        progressBar.setVisibility(GONE);
                        errorIcon.setVisibility(GONE);
                        break;
                    case 1:
                        progressBar.setVisibility(VISIBLE);
                        errorIcon.setVisibility(GONE);
                        break;
                }
            } else {
                leftLayout.setVisibility(VISIBLE);
                rightLayout.setVisibility(GONE);
                bindMessage(data, leftUserIdText, leftMsgText, leftMsgImage);
                // The sender's avatar path is taken from getSubtitle and is shown circle-cropped.
                ImageLoader.load(getContext(), data.getSubtitle()).setPlaceholder(R.drawable.icon_default_picture).setCircleCrop(true).into(leftHeadImage);
            }
        } else if (data instanceof SystemNoticeItem) {
            leftLayout.setVisibility(GONE);
            rightLayout.setVisibility(GONE);
            timeText.setVisibility(VISIBLE);
            timeText.setText(data.getSender());
        }
        //点击消息，显示大图
        leftMsgImage.setOnClickListener(imageClickListener);
        rightMsgImage.setOnClickListener(imageClickListener);
    }

    /**
     * Opens the viewer at index 0 of a one-element path array. Casting getContext() to Activity
     * requires the widget to be built with an Activity context; any other context throws
     * ClassCastException.
     */
    private OnClickListener imageClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            TraceLog.debug("点击图片，显示大图" + data.getSender());
            String[] mPaths = new String[]{data.getSender()};
            ImageViewPagerActivity.startFromActivity((Activity) getContext(), 0, mPaths);
        }
    };
}
