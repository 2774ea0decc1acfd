/*
 * Renders one conversation-list row for several item kinds: friend or group conversations, group
 * notices and friend-request notices. setData first fills the avatar and title according to the
 * item's class and getType(). It then fills the time, preview and unread badge, which every kind
 * shares. Finally it attaches fresh click handlers that capture this item, so the avatar, the body
 * and the delete button act on the row's current item.
 */
package com.belvaza.imnew.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.campus.net.IconPicker;
import com.belvaza.enterprise.standard.R;
import com.belvaza.imnew.activity.WXCgroupOperateyActivity;
import com.belvaza.imnew.model.ChatItem;
import com.belvaza.imnew.model.m.EmConversationItem;
import com.belvaza.imnew.model.n.FriendRequestItem;
import com.belvaza.imnew.model.n.GroupPendencyItem;
import com.belvaza.imnew.model.n.TimConversationItem;
import com.belvaza.ui.activity.bbs.BbsHomePageActivity;
import com.belvaza.ui.helper.DateUtil2;
import com.belvaza.ui.widget.AbsLinearLayout;
import com.belvaza.utils.ImageLoader;
import com.belvaza.utils.TraceLog;
import com.belvaza.utils.chat.MultiHeadImageView;

/**
 * 消息列表Item对象
 */
public class ConversationListItemWidget extends AbsLinearLayout {
    private MultiHeadImageView avatarView;//头像
    private TextView nameText;//名字
    private TextView timeText;//时间
    private ImageView sexIcon;//性别
    private TextView schoolText;//学校
    private TextView messageText;//消息内容
    private TextView unreadText;//未读消息数

    private LinearLayout sexSchoolLayout;//性别school
    private LinearLayout infoLayout;

    private TextView deleteText;

    /**
     * Set through setOnDeleteListener; the delete handler checks it at click time, so a listener
     * set after binding still receives clicks.
     */
    private DeleteListener deleteListener;

    public ConversationListItemWidget(Context context) {
        super(context);
    }

    public ConversationListItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.im_new_list_item_conversation;
    }

    @Override
    protected void initViews() {
        avatarView = (MultiHeadImageView) findView(R.id.iv_avator);//头像
        nameText = (TextView) findView(com.belvaza.im.tencent.R.id.tv_name);//名字
        timeText = (TextView) findView(R.id.tv_time);//时间
        sexIcon = (ImageView) findView(R.id.iv_sex);//图标
        schoolText = (TextView) findView(R.id.tv_school_name);//学校
        messageText = (TextView) findView(R.id.tv_message);//内容

        unreadText = (TextView) findView(R.id.tv_unReadNumber);//消息数

        sexSchoolLayout = (LinearLayout) findView(R.id.layout_sex_school);//介绍
        infoLayout = (LinearLayout) findView(R.id.layout_info);//消息1项的布局
        deleteText = (TextView) findView(R.id.delete);//删除
    }

    /**
     * The item must not be null: its timestamp, preview and unread count are read whatever its
     * class.
     */
    public void setData(final ChatItem item) {
        if (item instanceof TimConversationItem || item instanceof EmConversationItem) {//好友，群
            // Type 0 is a friend conversation and type 1 is a group; any other type leaves the
            // avatar and the sex/school row unchanged.
            if (item.getType() == 0) {//好友，展示头像、性别和学校
                sexSchoolLayout.setVisibility(View.VISIBLE);
                //头像圆角
                ImageLoader.load(getContext(), item.getTitle()).setCircleCrop(true).into(avatarView);
                //性别
                sexIcon.setVisibility(VISIBLE);
                // getRemark drives the sex icon: "男" shows the male icon, "女" shows the female
                // icon, and any other value, including null, hides it.
                if ("男".equals(item.getRemark())) {
                    sexIcon.setImageResource(R.drawable.icon_male);
                } else if ("女".equals(item.getRemark())) {
                    sexIcon.setImageResource(R.drawable.icon_femal);
                } else {
                    sexIcon.setVisibility(GONE);
                }
                schoolText.setText(item.getSubtitle());//学校
            } else if (item.getType() == 1) {//群，不展示性别和学校
                sexSchoolLayout.setVisibility(View.GONE);
                //群没有头像，随机取3个默认图片组合
                int[] indices = IconPicker.randomDistinctIndices(3, 23);
                int[] ids = new int[3];
                for (int i = 0; i < 3; i++) {
                    ids[i] = IconPicker.fruitIcons[indices[i]];
                }
                // The composed bitmap from drawHeads is wrapped in a BitmapDrawable and given to
                // Glide as the placeholder for avatarView.
                Glide.with(getContext()).load("").apply(RequestOptions.placeholderOf(new BitmapDrawable(avatarView.drawHeads(ids)))).into(avatarView);
            }
            nameText.setText(item.getName());//好友名字，群名字
        } else if (item instanceof GroupPendencyItem) {
            sexSchoolLayout.setVisibility(View.GONE);
            avatarView.setImageDrawable(item.getIcon());
            nameText.setText("群组通知");
        } else if (item instanceof FriendRequestItem) {
            sexSchoolLayout.setVisibility(View.GONE);
            avatarView.setImageDrawable(item.getIcon());
            nameText.setText("好友通知");
        }

        //最后消息时间
        timeText.setText(DateUtil2.formatOrEmpty(item.getTimestamp()));
        messageText.setText(item.getPreview());//最后消息内容
        //是否显示未读消息，超过99显示99
        if (item.getUnreadCount() == 0) {
            unreadText.setVisibility(GONE);
        } else {
            unreadText.setVisibility(VISIBLE);
            unreadText.setText(String.valueOf(item.getUnreadCount() > 99 ? 99L : item.getUnreadCount()));
        }
        // Type 0 parses getKey as a long user id, and a non-numeric key throws
        // NumberFormatException, which the catch absorbs so nothing opens. user_flag is true only
        // when the key is "66". Type 1 passes the key unparsed as "identify".
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (item.getType() == 0) {//跳论坛
                        TraceLog.debug("打开好友主页：" + item.getKey());
                        Intent intent = new Intent(getContext(), BbsHomePageActivity.class);
                        intent.putExtra("flag", R.id.my_top);
                        intent.putExtra("user_id", Long.parseLong(item.getKey()));
                        intent.putExtra("user_flag", "66".equals(item.getKey()));
                        getContext().startActivity(intent);
                    } else if (item.getType() == 1) {//跳群组信息
                        Intent WXCgroupOperateyIntent = new Intent(getContext(), WXCgroupOperateyActivity.class);
                        WXCgroupOperateyIntent.putExtra("identify", item.getKey());
                        getContext().startActivity(WXCgroupOperateyIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Opening the conversation is left to the item's own open method, so each item kind
        // decides where a tap on the body leads.
        infoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                item.open(getContext());
            }
        });
        // The item goes to the listener unchanged; the widget neither removes itself nor changes
        // any view.
        deleteText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDelete(item);
                }
            }
        });
    }

    public void setOnDeleteListener(DeleteListener listener) {
        deleteListener = listener;
    }

    /**
     * Receives the ChatItem that was bound when delete was tapped.
     */
    public interface DeleteListener {
        void onDelete(ChatItem item);
    }
}
