/*
 * Renders group members as grid cells sized from a width passed at construction, with one fifth of
 * that width per cell. getView inflates a cell once, caches its views in a GridItemHolder tag, and
 * then binds the name, avatar and delete badge for the member at that position. Entries with a
 * positive avatar resource, or named by the two fixed add and remove strings, show a drawable
 * instead of a loaded picture. The two getMembersWithout helpers strip such trailing entries from
 * items. Delete and item clicks are forwarded to listeners set by the host, and the position is
 * stored as a string tag.
 */
package app.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldatix.mobile.app.ui.ListAdapter2;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.enterprise.standard.R;
import com.belvaza.imnew.model.WXGroupMemberWXProfile;
import com.belvaza.imnew.model.n.UserSession;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.utils.DensityUtils;
import com.belvaza.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 群9宫格
 */
public class GroupMemberGridAdapter extends ListAdapter2<WXGroupMemberWXProfile> {
    private LayoutInflater inflater;
    private int cellSize = 0;
    private int itemWidth = 0;
    private int itemHeight = 0;
    /**
     * 是否为选择成员添加模式
     */
    private boolean selectMode;
    /**
     * 是否为添加好友模式(FALSE 为删除模式)
     */
    private boolean addMode;

    private Context hostContext;

    private View.OnClickListener deleteClickListener;
    private View.OnClickListener itemClickListener;

    public GroupMemberGridAdapter(Context context, int selfWidth) {
        super(context);
        this.hostContext = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cellSize = computeCellSize(selfWidth);
        // The avatar side is the cell size minus dpToPx(20). For example, selfWidth 1000 with
        // dpToPx(20) of 40 gives 200 px cells and 160 px avatars.
        itemWidth = itemHeight = cellSize - DensityUtils.dpToPx(this.hostContext, 20.0F);
        currentUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
    }

    private LoginUserResult currentUser;

    private int computeCellSize(int selfWidth) {
        // Integer division drops the remainder, so a width of 1003 still yields 200.
        return selfWidth / 5;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Redraws at once, unlike setAddMode, which only takes effect on the next bind.
        notifyDataSetChanged();
    }

    public void setAddMode(boolean addMode) {
        this.addMode = addMode;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setDeleteClickListener(View.OnClickListener listener) {
        this.deleteClickListener = listener;
    }

    /**
     * 刷新列表
     *
     * @param height
     */
    public void refresh(int height) {
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridItemHolder holder = null;
        if (convertView != null) {
            holder = (GridItemHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_im_gmember, null);
            holder = new GridItemHolder();
            holder.nameView = convertView.findViewById(R.id.itemName);
            holder.avatarView = convertView.findViewById(R.id.itemImg);
            holder.deleteView = convertView.findViewById(R.id.imgMemDel);

            holder.itemView = convertView.findViewById(cn.drarara.hce.R.id.list_item);
            holder.itemView.setBackgroundResource(net.drarara.pay.lib.R.color.white);
            // Each cell is 5 dp narrower and 20 dp taller than cellSize. For example, 200 px cells
            // with dpToPx doubling give 190 by 240 px.
            convertView.setLayoutParams(new AbsListView.LayoutParams(cellSize
                    - DensityUtils.dpToPx(hostContext, 5.0F), cellSize
                    + DensityUtils.dpToPx(hostContext, 20.0F)));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    itemWidth, itemHeight);
            holder.avatarView.setLayoutParams(params);

            convertView.setTag(holder);
        }
        WXGroupMemberWXProfile user = (WXGroupMemberWXProfile) getItem(position);
        String name = user.getName();
        holder.nameView.setText(name);

        // Both branches hide the name. They differ only in the default drawable, which the checks
        // below may replace for real members.
        if (addMode) {
            holder.nameView.setVisibility(View.INVISIBLE);
            holder.avatarView.setImageResource(R.drawable.icon_im_add);
        } else {

            holder.nameView.setVisibility(View.INVISIBLE);
            holder.avatarView.setImageResource(R.drawable.icon_im_del);
        }
        // A positive avatar resource is used as the placeholder of an empty-URL load, so that
        // fixed drawable is what appears and the name stays hidden.
        if (user.getAvatarRes() > 0) {
            holder.nameView.setVisibility(View.INVISIBLE);
            ImageLoader.load(context, "")
                    .setCircleCrop(false)
                    .setPlaceholder(user.getAvatarRes())
                    .into(holder.avatarView);
        } else if (!"添加群成员".equals(user.getName()) && !"删除群成员".equals(user.getName())) {
            // Real members show their name. The logged-in user's picture comes from the login
            // result rather than from the member profile.
            holder.nameView.setVisibility(View.VISIBLE);
            if (user.getIdentify().equals(UserSession.getInstance().getIdentifier())) {
                ImageLoader.load(context, currentUser.getCustomPicPath())
                        .setPlaceholder(R.drawable.icon_default_picture)
                        .setCircleCrop(false)
                        .into(holder.avatarView);
            } else {
                ImageLoader.load(context, user.getAvatarUrl())
                        .setPlaceholder(R.drawable.icon_default_picture)
                        .setCircleCrop(false)
                        .into(holder.avatarView);
            }
        }
        // Stores the position as a string on the cell so click handling can tell which entry the
        // cell holds.
        convertView.setTag(R.id.tag_childindex, String.valueOf(position));
        // 当前用户不显示删除按钮
        if (!user.getIdentify().equals(UserSession.getInstance().getIdentifier())) {
            // Every other member gets a visible delete badge tagged with its position and wired to
            // deleteClickListener. The cell's own click listener is cleared.
            holder.deleteView.setTag(String.valueOf(position));
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.deleteView.setOnClickListener(deleteClickListener);
            convertView.setOnClickListener(null);
        } else {
            holder.deleteView.setVisibility(View.GONE);
            holder.deleteView.setOnClickListener(null);
            // Only the current user's cell forwards taps to itemClickListener. The field is read
            // at click time, so a later setter call still applies.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(view);
                    }
                }
            });
            holder.itemView.setAnimation(null);
            holder.deleteView.setAnimation(null);
        }
        return convertView;
    }


    /**
     * 返回群成员列表，去掉最后两项：添加和删除
     *
     * @return
     */
    public List<WXGroupMemberWXProfile> getMembersWithoutAddAndDel() {
        List<WXGroupMemberWXProfile> uuids = new ArrayList<WXGroupMemberWXProfile>();
        // Drops the last two entries and any entry with a null name. For example, five items yield
        // at most three members, and fewer than two items yield an empty list.
        if (items.size() >= 2) {
            //去掉最后两项，添加和删除
            for (int i = 0; i < items.size() - 2; i++) {
                if (items.get(i).getName() != null) {
                    uuids.add(items.get(i));
                }
            }
        }
        return uuids;
    }

    /**
     * 返回群成员列表，去掉最后一项：添加
     *
     * @return
     */
    public List<WXGroupMemberWXProfile> getMembersWithoutAdd() {
        List<WXGroupMemberWXProfile> uuids = new ArrayList<WXGroupMemberWXProfile>();
        // Works like the method above but drops only the last entry. An empty items list returns
        // an empty list.
        if (items.size() >= 1) {
            //去掉最后一项，添加
            for (int i = 0; i < items.size() - 1; i++) {
                if (items.get(i).getName() != null) {
                    uuids.add(items.get(i));
                }
            }
        }
        return uuids;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public boolean isAddMode() {
        return addMode;
    }

    private class GridItemHolder {
        TextView nameView;
        ImageView avatarView;
        ImageView deleteView;
        ImageView badgeView;
        View itemView;
    }

    public void refreshWithTimestamp(long timeStamp) {
        notifyDataSetChanged();
    }

}
