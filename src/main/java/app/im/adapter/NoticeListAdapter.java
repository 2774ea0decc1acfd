/*
 * Lists friend requests with one inflated row per FriendRequestItem, caching the row's views in a
 * NoticeHolder tag. Each bind resolves a ContactProfile from the request's identifier to fill the
 * name, avatar, an icon with text, and the request message. It then switches the action area on
 * the request type: an accept button for incoming requests, a waiting label for outgoing ones and
 * an accepted label once decided. Accepting goes through FriendRequestHandler. On success the item
 * is marked decided and the list redraws, so the same row turns into the accepted label. editMode
 * controls whether each row's delete icon shows.
 */
package app.im.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.TIMFriendResult;
import com.tencent.TIMFutureFriendType;
import com.tencent.TIMValueCallBack;
import com.beldatix.mobile.app.ui.ListAdapter2;
import com.belvaza.enterprise.standard.R;
import com.belvaza.imnew.model.ContactProfile;
import com.belvaza.imnew.model.FriendRequestItem;
import com.belvaza.imnew.model.FriendshipManager;
import com.belvaza.ui.activity.bbs.BbsHomePageActivity;
import com.belvaza.utils.CacheUtils;
import com.belvaza.utils.ImageLoader;

import app.im.chat.tencent.FriendRequestHandler;

import java.util.List;

/**
 * 新好友申请
 */
public class NoticeListAdapter extends ListAdapter2<FriendRequestItem> {
    protected static final String TAG = "NoticeListAdapter";
    private boolean editMode = false;
    /**
     * This one handler instance serves the accept action of every row.
     */
    FriendRequestHandler friendSender = new FriendRequestHandler();
    private String avatarPrefix;
    private LayoutInflater inflater;
    Context hostContext;
    private View.OnClickListener deleteClickListener;
    private View.OnClickListener agreeClickListener;

    public NoticeListAdapter(Context context, List<FriendRequestItem> data) {
        super(context);
        this.items = data;
        this.hostContext = context;
        inflater = LayoutInflater.from(context);
        // Read once here, though setAvatarPrefix can replace it. Avatar URLs are built by plain
        // concatenation of this prefix and the profile's email value.
        this.avatarPrefix = CacheUtils.getAvatarPrefix();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeHolder holder;
        if (convertView == null) {
            holder = new NoticeHolder();
            convertView = inflater.inflate(R.layout.item_newfiends_notice, null);

            holder.deleteView = convertView.findViewById(R.id.imgDel);
            // The delete listener is attached only when a row is first inflated.
            // setDeleteClickListener therefore has to be called before rows are created for them
            // to receive it.
            holder.deleteView.setOnClickListener(deleteClickListener);

            holder.avatarView = convertView
                    .findViewById(R.id.img_notice_newfriend);
            holder.nameView = convertView
                    .findViewById(R.id.tv_notice_newfriend_name);
            holder.sexAndCustomView = convertView
                    .findViewById(R.id.tv_notice_newfriend_sexandcustom);
            holder.waitView = convertView
                    .findViewById(R.id.tv_notice_newfriend_waitagree);
            holder.agreedView = convertView
                    .findViewById(R.id.tv_notice_newfriend_agreed);
            holder.agreeButton = convertView
                    .findViewById(R.id.btn_msg_friend_agree);
            holder.applyMsgView = convertView
                    .findViewById(R.id.tv_notice_newfriend_applymsg);
            holder.agreeButton.setOnClickListener(agreeClickListener);
            holder.agreeButton.setTag(position);
            convertView.setTag(holder);
        } else {
            holder = (NoticeHolder) convertView.getTag();

        }
        // Refreshed on every bind, because a recycled row moves to a new position. The tag carries
        // that position as an Integer.
        holder.deleteView.setTag(position);

        // editMode is read on each bind. setEditMode does not redraw, so the new mode shows only
        // after the next notifyDataSetChanged.
        if (editMode) {
            holder.deleteView.setVisibility(View.VISIBLE);
        } else {
            holder.deleteView.setVisibility(View.GONE);
        }

        Resources res = hostContext.getResources();
        final FriendRequestItem item = (FriendRequestItem) getItem(position);
        final ContactProfile profile = ContactProfile.createFromKey(item.getIdentifier());
        if (items.size() > 0) {
            // A getPhone() value equal to the fixed string selects icon_male, and any other value
            // selects icon_femal. The text then shows getPhone() and getTitle() separated by a
            // space.
            if (profile.getPhone().equals("男")) {
                holder.sexAndCustomView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.icon_male, 0, 0, 0);
            } else {
                holder.sexAndCustomView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.icon_femal, 0, 0, 0);
            }
            holder.sexAndCustomView.setText(profile.getPhone() + " "
                    + profile.getTitle());
        }
        ImageLoader.load(hostContext, avatarPrefix + profile.getEmail())
                .setCircleCrop(true)
                .into(holder.avatarView);
        // Tapping the avatar opens BbsHomePageActivity for this user. getName() must parse as a
        // long, or Long.parseLong throws NumberFormatException on click.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看用户个人中心
                Intent intent = new Intent(hostContext, BbsHomePageActivity.class);
                intent.putExtra("flag", R.id.my_top);
                intent.putExtra("user_id", Long.parseLong(profile.getName()));
                // user_flag is true only when getName() equals the fixed string "66".
                intent.putExtra("user_flag", "66"
                        .equals(String.valueOf(profile.getName())));
                // The position sent is the one captured by this listener when the row was bound.
                intent.putExtra("position", position);
                hostContext.startActivity(intent);
            }
        });
        holder.nameView.setText(profile.getDisplayName());
        holder.applyMsgView.setText(item.getMessage());

        switch (item.getType()) {
            // For an incoming request only the accept button shows. Its click listener is replaced
            // on each bind, so it acts on this row's item.
            case TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE: {
                holder.agreedView.setVisibility(View.GONE);
                holder.waitView.setVisibility(View.GONE);
                holder.agreeButton.setVisibility(View.VISIBLE);
                holder.agreeButton.setText(res.getString(R.string.newfri_agree));
                // Binding an incoming row records its identifier in the static pendingFriendId, so
                // with several incoming rows the last one bound wins. onError resets it to an
                // empty string.
                FriendshipManager.pendingFriendId = item.getIdentifier();
                holder.agreeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        friendSender.acceptFriendRequest(
                                item.getIdentifier(),
                                new TIMValueCallBack<TIMFriendResult>() {
                                    @Override
                                    public void onSuccess(TIMFriendResult result) {
                                        // Switching the item to decided and redrawing makes this
                                        // row fall into the decided case and show the accepted
                                        // label.
                                        item.setType(TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE);
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onError(int code, String desc) {
                                        FriendshipManager.pendingFriendId = "";
                                    }
                                });
                    }
                });
                break;
            }
            // For an outgoing request only the waiting label shows.
            case TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE: {
                holder.agreeButton.setVisibility(View.GONE);
                holder.agreedView.setVisibility(View.GONE);
                holder.waitView.setVisibility(View.VISIBLE);
                holder.waitView.setText(res.getString(R.string.newfri_wait));
                break;
            }
            // For a decided request only the accepted label shows. Any other type leaves the three
            // views as the recycled row had them.
            case TIM_FUTURE_FRIEND_DECIDE_TYPE: {
                holder.agreeButton.setVisibility(View.GONE);
                holder.waitView.setVisibility(View.GONE);
                holder.agreedView.setVisibility(View.VISIBLE);
                holder.agreedView.setText(res.getString(R.string.newfri_accept));
                break;
            }
        }

        return convertView;
    }

    class NoticeHolder {
        private ImageView deleteView;
        private ImageView avatarView;
        private TextView nameView;
        private TextView sexAndCustomView;
        private TextView waitView;
        private TextView agreedView;
        private Button agreeButton;
        private TextView applyMsgView;
    }

    public String getAvatarPrefix() {
        return avatarPrefix;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setAgreeClickListener(View.OnClickListener clickListener) {
        this.agreeClickListener = clickListener;
    }

    public void setDeleteClickListener(View.OnClickListener clickListener) {
        this.deleteClickListener = clickListener;
    }

    public void setAvatarPrefix(String avatarPrefix) {
        this.avatarPrefix = avatarPrefix;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
