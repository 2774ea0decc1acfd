/*
 * Shows four entry rows at the top of the message list (campus card, school, new friends and app
 * notices), each with an unread badge. initViews inflates the layout into this LinearLayout and
 * wires each container's click to an open method that logs the tab click through BehaviorAnalytics
 * and then starts the matching screen. The four setters route a count to setNotifyBadge, which
 * decides badge text and visibility; BbsNoticeAdapter calls them on each bind of its first row.
 */
package com.belvaza.ui.activity.message;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaza.enterprise.standard.R;
import com.belvaza.imnew.activity.WXNewFriendNoticeActivity;
import com.belvaza.ui.activity.notice.AppNoticeActivity;
import com.belvaza.ui.activity.notice.EcardNoticeActivityNew;
import com.belvaza.ui.activity.notice.SchoolNoticeActivity;
import com.belvaza.utils.BehaviorAnalytics;

/**
 * 校园卡通知，学校通知，新的好友，应用通知的父容器
 */
public class MessageMenuView extends LinearLayout {

    protected TextView       ecardTitle;                                               // 校园卡通知文本
    protected TextView       ecardNumView;                                             // 校园卡通知小红点
    protected TextView       schoolNoticeTitle;                                        // 学校通知文本
    protected TextView       schoolNoticeNumView;                                      // 学校通知小红点
    protected TextView       chatNoticeTitle;                                          // 聊天通知文本
    protected TextView       chatNoticeNumView;                                        // 聊天通知小红点
    protected TextView       appNoticeTitle;                                           // 应用通知文本
    protected TextView       appNoticeNumView;                                         // 应用通知小红点

    protected LinearLayout   ecardContainer;                                           // 校园卡通知容器
    protected LinearLayout   schoolNoticeContainer;                                    // 学校通知容器
    protected LinearLayout   chatNoticeContainer;                                      // 聊天通知容器
    protected LinearLayout   appNoticeContainer;                                       // 应用通知容器

    public MessageMenuView(Context context) {
        super(context);
        initViews();
    }

    public MessageMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflates with attachToRoot true so the layout becomes this view's child and the lookups
     * below find its entries; both constructors call it, so the fields are set before any setter
     * runs.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.message_menu_container, this, true);
        ecardTitle = (TextView) findViewById(R.id.tv_message_menu_ecard);
        ecardNumView = (TextView) findViewById(R.id.tv_message_menu_ecard_num);
        ecardContainer = (LinearLayout) findViewById(R.id.message_menu_ecard);
        ecardContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEcardNotice();
            }
        });

        schoolNoticeTitle = (TextView) findViewById(R.id.tv_message_menu_schoolnotify);
        schoolNoticeNumView = (TextView) findViewById(R.id.tv_message_menu_schoolnotify_num);
        schoolNoticeContainer = (LinearLayout) findViewById(R.id.message_menu_schoolnotify);
        schoolNoticeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSchoolNotice();
            }
        });

        chatNoticeTitle = (TextView) findViewById(R.id.tv_message_menu_chatnotify);
        chatNoticeNumView = (TextView) findViewById(R.id.tv_message_menu_chatnotify_num);
        chatNoticeContainer = (LinearLayout) findViewById(R.id.message_menu_chatnotify);
        chatNoticeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openNewFriends();
            }
        });

        appNoticeTitle = (TextView) findViewById(R.id.tv_message_menu_appnotify);
        appNoticeNumView = (TextView) findViewById(R.id.tv_message_menu_appnotify_num);
        appNoticeContainer = (LinearLayout) findViewById(R.id.message_menu_appnotify);
        appNoticeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppNotice();
            }
        });
    }

    /**
     * Each open method first records the click with a tab label, then starts its screen from this
     * view's context.
     */
    protected void openAppNotice() {
        BehaviorAnalytics.onNoticeTabClick(getContext(), "应用通知");
        Intent appNoticeIntent = AppNoticeActivity.newIntent(getContext());
        getContext().startActivity(appNoticeIntent);
    }

    /**
     * The chat entry opens the new-friend notices screen.
     */
    protected void openNewFriends() {
        BehaviorAnalytics.onNoticeTabClick(getContext(), "新的好友");
        Intent appNoticeIntent = new Intent(getContext(), WXNewFriendNoticeActivity.class);
        getContext().startActivity(appNoticeIntent);
    }

    protected void openEcardNotice() {
        BehaviorAnalytics.onNoticeTabClick(getContext(), "校园卡通知");
        Intent appNoticeIntent = new Intent(getContext(), EcardNoticeActivityNew.class);
        getContext().startActivity(appNoticeIntent);
    }

    protected void openSchoolNotice() {
        BehaviorAnalytics.onNoticeTabClick(getContext(), "学校通知");
        Intent appNoticeIntent = new Intent(getContext(), SchoolNoticeActivity.class);
        getContext().startActivity(appNoticeIntent);
    }

    /**
     * Above 99 shows 99+, 1 to 99 shows the number, and 0 or less hides the badge. For example 150
     * shows 99+, 7 shows 7, and -1 hides it.
     */
    protected void setNotifyBadge(TextView view, int num) {
        if (num > 99) {
            view.setVisibility(TextView.VISIBLE);
            view.setText("99+");
        } else if (num <= 99 && num > 0) {
            view.setVisibility(TextView.VISIBLE);
            view.setText(String.valueOf(num));
        } else {
            view.setVisibility(TextView.GONE);
        }
    }

    /**
     * Each public setter targets one of the four badges; all share the rules in setNotifyBadge.
     */
    public void setAppNotifyNum(int num) {
        setNotifyBadge(appNoticeNumView, num);

    }

    public void setChatNotifyNum(int num) {
        setNotifyBadge(chatNoticeNumView, num);
    }

    public void setEcardNotifyNum(int num) {
        setNotifyBadge(ecardNumView, num);
    }

    public void setSchoolNotifyNum(int num) {
        setNotifyBadge(schoolNoticeNumView, num);
    }

}
