/*
 * Group-member grid cell with an avatar, a name and a delete mark. The avatar comes from a URL or
 * a drawable resource id. The delete mark starts hidden, and its click listener and visibility are
 * set separately, so a caller needs both setOnDeleteListener and setShowDelete(true) for deletion
 * to work.
 */
package com.belvaza.imnew.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaza.enterprise.standard.R;
import com.belvaza.ui.widget.AbsLinearLayout;
import com.belvaza.utils.ImageLoader;

/**
 * 群成员列表项
 */
public class GroupMemberListItemWidget extends AbsLinearLayout {

    private ImageView avatarImage;//头像
    private ImageView deleteImage;//x
    private TextView nameText;

    public GroupMemberListItemWidget(Context context) {
        super(context);
    }

    public GroupMemberListItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.im_new_list_item_group_member;
    }

    @Override
    protected void initViews() {
        avatarImage = (ImageView) findView(R.id.itemImg);//头像
        deleteImage = (ImageView) findView(R.id.imgMemDel);//x
        nameText = (TextView) findView(R.id.itemName);//名字
        // Hidden until setShowDelete(true).
        deleteImage.setVisibility(GONE);//隐藏
    }

    /**
     * 加载头像
     *
     * @param url
     */
    public void setImageView(String url) {
        // While the URL loads, and whenever it fails, the default avatar resource is shown as the
        // placeholder.
        ImageLoader.load(getContext(), url).setPlaceholder(R.drawable.icon_default_avator).into(avatarImage);
    }

    /**
     * The int parameter is a drawable resource id, shown as the placeholder of an ImageLoader
     * request instead of through a URL.
     */
    public void setImageView(int url) {
        ImageLoader.load(getContext(), "").setPlaceholder(url).into(avatarImage);
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    /**
     * 删除
     *
     * @param listener
     */
    public void setOnDeleteListener(OnClickListener listener) {
        // The listener stays attached while the icon is hidden; it only receives taps once
        // setShowDelete(true) makes the icon visible.
        deleteImage.setOnClickListener(listener);
    }

    public void setShowDelete(boolean showDelete) {
        if (showDelete) {
            deleteImage.setVisibility(VISIBLE);
        } else {
            deleteImage.setVisibility(GONE);
        }
    }
}
