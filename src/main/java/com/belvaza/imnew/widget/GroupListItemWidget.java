/*
 * Group list row showing the group name, its member count in parentheses and a composite avatar.
 * setData first sets the default group icon and then passes three fruit icon ids, chosen through
 * IconPicker, to MultiHeadImageView.drawHeads.
 */
package com.belvaza.imnew.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belvaza.enterprise.standard.R;
import com.belvaza.ui.widget.AbsLinearLayout;
import com.belvaza.utils.chat.MultiHeadImageView;

import app.campus.net.IconPicker;
import app.friend.ui.NumberedContactItem;

/**
 * 群Item
 */
public class GroupListItemWidget extends AbsLinearLayout {

    private MultiHeadImageView avatarView;
    private TextView nameText;//名字
    private TextView countText;//数量

    public GroupListItemWidget(Context context) {
        super(context);
    }

    public GroupListItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.item_im_cgroup;
    }

    @Override
    protected void initViews() {
        avatarView = (MultiHeadImageView) findView(R.id.itemImg);//头像
        nameText = (TextView) findView(R.id.itemName);//名字
        countText = (TextView) findView(R.id.itemCount);//数
    }

    public void setData(NumberedContactItem item) {
        nameText.setText(item.getName());
        // The number is formatted with %s, so 12 shows as "(12)", and a null number shows as
        // "(null)".
        countText.setText(String.format("(%s)", item.getNumber()));

        avatarView.setImageResource(R.drawable.icon_default_cgroup);//默认头像

        //随机获取3个默认头像
        int[] indices = IconPicker.randomDistinctIndices(3, 23);
        int[] ids = new int[3];
        for (int i = 0; i < 3; i++) {
            ids[i] = IconPicker.fruitIcons[indices[i]];
        }
        avatarView.drawHeads(ids);
        avatarView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }
}
