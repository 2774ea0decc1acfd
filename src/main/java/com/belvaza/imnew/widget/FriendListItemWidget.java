/*
 * List row for a friend or member, with an alphabet header, name, a subtitle with a sex icon, an
 * avatar and an optional checkbox. bindFriend fills these from a ContactProfile. It decides
 * whether the header shows by comparing the profile's index letter with the letter the caller
 * passes in, and it maps the profile's flag to the checkbox and enabled state. The checkbox and
 * delete icon start hidden; setSelectModel reveals the checkbox.
 */
package com.belvaza.imnew.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaza.enterprise.standard.R;
import com.belvaza.imnew.model.ContactProfile;
import com.belvaza.ui.activity.bbs.BbsHomePageActivity;
import com.belvaza.ui.widget.AbsLinearLayout;
import com.belvaza.utils.ImageLoader;
import com.belvaza.utils.TraceLog;

/**
 * 成员列表项，有checkbox
 */
public class FriendListItemWidget extends AbsLinearLayout {

    /**
     * The views are public, so callers may change them directly after binding.
     */
    public TextView letterText;//字母头
    public TextView nameText;//名字
    public TextView customText;//介绍
    public ImageView avatarImage;//头像
    public ImageView deleteImage;//X
    public CheckBox checkBox;//选择框

    public FriendListItemWidget(Context context) {
        super(context);
    }

    public FriendListItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.item_im_member;
    }

    @Override
    protected void initViews() {
        letterText = (TextView) findView(R.id.txtLetter);
        nameText = (TextView) findView(R.id.itemName);
        customText = (TextView) findView(R.id.itemCustom);
        avatarImage = (ImageView) findView(R.id.itemImg);
        deleteImage = (ImageView) findView(R.id.imgMemDel);
        // The delete icon is hidden here and nothing in this class shows it again.
        deleteImage.setVisibility(GONE);
        checkBox = (CheckBox) findView(R.id.ckbMember);
        checkBox.setVisibility(GONE);//隐藏checkbox
    }

    /**
     * 绑定好友列表数据
     *
     * @param contactProfile
     * @param letter         所属字母
     */
    public void bindFriend(final ContactProfile contactProfile, String letter) {
        nameText.setText(contactProfile.getDisplayName());
        customText.setText(contactProfile.getTitle());
        // getPhone holds the value compared with "男": a match shows the male icon, and anything
        // else shows the female icon.
        if (contactProfile.getPhone().equals("男")) {
            customText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_male, 0, 0, 0);
        } else {
            customText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_femal, 0, 0, 0);
        }
        ImageLoader.load(getContext(), contactProfile.getEmail()).setCircleCrop(true).setPlaceholder(R.drawable.icon_default_avator).into(avatarImage);
        //大于0表示官方帐号，字母的部分显示为"官方帐号"
        if (contactProfile.getType() > 0) {
            letterText.setText("官方帐号");
            letterText.setVisibility(VISIBLE);
            letterText.setTextColor(getContext().getResources().getColor(R.color.text_orange30));
        } else {
            letterText.setTextColor(getContext().getResources().getColor(net.drarara.pay.lib.R.color.text_66));
            // The header hides when the index letter equals the passed letter, ignoring case:
            // letter "a" with index letter "A" hides it. Otherwise it shows the index letter in
            // upper case, so "b" shows as "B".
            String firstLetter = contactProfile.getIndexLetter();
            if (firstLetter.equalsIgnoreCase(letter)) {
                letterText.setVisibility(GONE);
            } else {
                letterText.setText(firstLetter.toUpperCase());
                letterText.setVisibility(VISIBLE);
            }
        }
        //选择状态显示,1 选中,0 未选中,-1 已加入的群(不能操作)
        if (contactProfile.getFlag() == 1) {
            //选择状态,选中
            checkBox.setEnabled(true);
            checkBox.setChecked(true);
            setEnabled(true);
        } else if (contactProfile.getFlag() == 0) {
            //0 未选中
            checkBox.setEnabled(true);
            checkBox.setChecked(false);
            setEnabled(true);
        } else if (contactProfile.getFlag() == -1) {
            //-1 已加入的群(不能操作)
            checkBox.setEnabled(false);
            // For -1 only the enabled state changes; the checked state is left as it was.
            setEnabled(false);
        }
        avatarImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    TraceLog.debug("打开好友主页：" + contactProfile.getName());
                    Intent intent = new Intent(getContext(), BbsHomePageActivity.class);
                    intent.putExtra("flag", R.id.my_top);
                    // getName is parsed as a long user id; a non-numeric name throws, and the
                    // catch absorbs it so nothing opens.
                    intent.putExtra("user_id", Long.parseLong(contactProfile.getName()));
                    intent.putExtra("user_flag", "66".equals(String.valueOf(contactProfile.getName())));
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * checkbox选择
     *
     * @param flag
     */
    public void setSelectModel(boolean flag) {
        // Only visibility changes; the checked and enabled state set by bindFriend stays.
        if (flag) {
            checkBox.setVisibility(VISIBLE);
        } else {
            checkBox.setVisibility(GONE);
        }
    }
}
