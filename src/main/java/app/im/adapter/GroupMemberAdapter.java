/*
 * Feeds a member grid from group member info and appends action cells after the members. getCount
 * decides how many trailing cells exist from canAdd and deleteMode, and getView recognises those
 * cells by their distance from the end. With canAdd there is an add cell and a delete cell,
 * without it only an add cell, and in delete mode there are none. Member cells resolve a
 * ContactProfile from the member's user key. The delete badge follows deleteMode, except on the
 * logged-in user's own cell; that user is fetched once at construction.
 */
package app.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.tencent.TIMGroupMemberInfo;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.enterprise.standard.R;
import com.belvaza.imnew.model.ContactProfile;
import com.belvaza.imnew.widget.GroupMemberListItemWidget;
import com.belvaza.rest.entities.login.LoginUserResult;

/**
 * 群成员9宫格列表
 */
public class GroupMemberAdapter extends ArrayAdapter<TIMGroupMemberInfo> {
    private boolean deleteMode;
    private boolean canAdd;
    private LoginUserResult currentUser;


    public GroupMemberAdapter(Context context) {
        super(context, 0);
        currentUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
    }

    /**
     * 删除模式
     *
     * @return
     */
    public boolean isDeleteMode() {
        return deleteMode;
    }

    /**
     * 是否允许添加
     *
     * @return
     */
    public boolean isCanAdd() {
        return canAdd;
    }

    /**
     * 设置删除模式
     *
     * @param deleteMode
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    /**
     * 设置是否允许添加
     *
     * @param canAdd
     */
    public void setCanAdd(boolean canAdd) {
        this.canAdd = canAdd;
    }

    @Override
    public int getCount() {
        // 可添加
        if (canAdd) {
            // 删除模式，不显示添加和删除按钮
            if (deleteMode) {
                return super.getCount();
            }
            // For example, 5 members with canAdd set and delete mode off give 7 cells, and
            // positions 5 and 6 become the add and delete cells.
            return super.getCount() + 2;
        }
        if (deleteMode) {
            return super.getCount();
        }
        // Without canAdd a single add cell follows the members, so 5 members give 6 cells.
        return super.getCount() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new GroupMemberListItemWidget(getContext());
        }
        GroupMemberListItemWidget widget = (GroupMemberListItemWidget) convertView;
        if (isCanAdd()) {
            if (!isDeleteMode()) {
                // These trailing-cell checks must run before getItem, because those positions lie
                // past the end of the member list.
                if (position == getCount() - 2) {
                    widget.setImageView(R.drawable.icon_im_add);
                    widget.setName("");
                    widget.setShowDelete(false);
                    return widget;
                } else if (position == getCount() - 1) {
                    widget.setImageView(R.drawable.icon_im_del);
                    widget.setName("");
                    widget.setShowDelete(false);
                    return widget;
                }
            }
        } else {
            if (!isDeleteMode()) {
                if (position == getCount() - 1) {
                    // 添加按钮
                    widget.setImageView(R.drawable.icon_im_add);
                    widget.setName("");
                    widget.setShowDelete(false);
                    return widget;
                }
            }
        }
        ContactProfile profile = ContactProfile.createFromKey(getItem(position).getUser());
        widget.setImageView(profile.getEmail());
        widget.setName(profile.getDisplayName());
        // Compares the member's user string with the current user's numeric id in text form, so a
        // user never sees a delete badge on their own cell.
        if (getItem(position).getUser().equals(String.valueOf(currentUser.getId()))) {
            widget.setShowDelete(false);
        } else {
            widget.setShowDelete(deleteMode);
        }
        return convertView;
    }


}
