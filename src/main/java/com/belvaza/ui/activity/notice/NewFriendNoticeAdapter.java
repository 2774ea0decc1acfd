/*
 * Displays friend requests that involve the logged-in user, deciding per row whether that user
 * sent or received the request and then showing the other party's name, sex icon, avatar and
 * custom text. The request status (0, 1 or 2) decides which of the waiting label, result label and
 * agree button appear. Row clicks and avatar clicks open the other party's home page, while the
 * agree and delete controls use listeners supplied from outside that find their row through the
 * position stored in each control's tag.
 */
package com.belvaza.ui.activity.notice;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.app.ui.ListAdapter2;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.rest.entities.message.NewFriendInfoResult;
import com.belvaza.ui.activity.bbs.BbsHomePageActivity;
import com.belvaza.utils.CacheUtils;
import com.belvaza.utils.ImageLoader;
import com.belvaza.utils.TraceLog;

public class NewFriendNoticeAdapter extends ListAdapter2<NewFriendInfoResult> {

	protected final static String TAG = "NoticeListAdapter";

	class FriendViewHolder {
		private ImageView deleteView;
		private ImageView avatarView;
		private TextView nameView;
		private TextView sexCustomView;
		private TextView waitAgreeView;
		private TextView agreedView;// 显示已拒绝或已接受
		private Button agreeButton;
		private TextView applyMsgView;
	}

	/**
	 * When true, each bound row shows its delete icon; changing it only affects rows bound
	 * afterwards, so the list must be refreshed.
	 */
	private boolean showDelete = false;

	private LayoutInflater inflater;
	Context mContext;
	private OnClickListener deleteListener;
	private OnClickListener agreeListener;
	/**
	 * Fetched once in the constructor; its id is compared with each request's from and to ids to
	 * decide the row's direction.
	 */
	private LoginUserResult loginUser;
	/**
	 * Prepended to the sender's or receiver's custom picture path to build the avatar address;
	 * setImagePrefix replaces it for later bindings.
	 */
	private String filePrefix;

	public NewFriendNoticeAdapter(Context context) {
		super(context);
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
		this.filePrefix = CacheUtils.getFilePrefix();
	}

	public String getImagePrefix() {
		return filePrefix;
	}

	public boolean isShowDelete() {
		return showDelete;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendViewHolder holder;
		if (convertView == null) {
			holder = new FriendViewHolder();
			convertView = inflater.inflate(R.layout.item_newfiends_notice, null);
			holder.deleteView = (ImageView) convertView.findViewById(R.id.imgDel);
			// Listeners are attached only when a row is first inflated, so setDeleteListener and
			// setAgreeListener must be called before the list creates its rows, or recycled rows
			// keep the old ones.
			holder.deleteView.setOnClickListener(deleteListener);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.img_notice_newfriend);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_notice_newfriend_name);
			holder.sexCustomView = (TextView) convertView.findViewById(R.id.tv_notice_newfriend_sexandcustom);
			holder.waitAgreeView = (TextView) convertView.findViewById(R.id.tv_notice_newfriend_waitagree);
			holder.agreedView = (TextView) convertView.findViewById(R.id.tv_notice_newfriend_agreed);
			holder.agreeButton = (Button) convertView.findViewById(R.id.btn_msg_friend_agree);
			holder.applyMsgView = (TextView) convertView.findViewById(R.id.tv_notice_newfriend_applymsg);

			holder.agreeButton.setOnClickListener(agreeListener);

			convertView.setTag(holder);
		} else {
			holder = (FriendViewHolder) convertView.getTag();
		}

		// recycled rows must point at the current position
		holder.agreeButton.setTag(position);
		holder.deleteView.setTag(position);
		if (showDelete) {
			holder.deleteView.setVisibility(View.VISIBLE);
		} else {
			holder.deleteView.setVisibility(View.GONE);
		}

		/**
		 * 只有当列表项包含数据的时候 才将对应数据显示在item上
		 */
		if (items.size() > 0) {
			NewFriendInfoResult item = items.get(position);
			holder.applyMsgView.setText("好友申请：" + items.get(position).getContent());
			final int status = items.get(position).getStatus();

			// Request sent by the logged-in user: the other party is the receiver, and the agree
			// button is never shown in this direction.
			if (item.getFromId() == loginUser.getId().longValue()) {
				holder.nameView.setTag(item.getToId());

				holder.nameView.setText(items.get(position).getToNickName());
				if (items.get(position).getToSex().equals("男")) {
					holder.sexCustomView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_male, 0, 0, 0);
				} else {
					holder.sexCustomView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_femal, 0, 0, 0);
				}
                ImageLoader.load(mContext, filePrefix + item.getToCustompic())
                        .setCircleCrop(true)
                        .into(holder.avatarView);
				holder.sexCustomView.setText(items.get(position).getToCustom());

				holder.agreeButton.setVisibility(View.GONE);
				// Status 0 shows the waiting label, 1 the accepted text and 2 the rejected text;
				// any other value leaves both labels as the recycled row last had them.
				if (status == 0) {
					holder.waitAgreeView.setVisibility(View.VISIBLE);
					holder.agreedView.setVisibility(View.GONE);
				} else if (status == 1) {
					holder.waitAgreeView.setVisibility(View.GONE);
					holder.agreedView.setVisibility(View.VISIBLE);
					holder.agreedView.setText("对方已接受");
				} else if (status == 2) {
					holder.waitAgreeView.setVisibility(View.GONE);
					holder.agreedView.setVisibility(View.VISIBLE);
					holder.agreedView.setText("对方已拒绝");
				}
			} else if (item.getToId() == loginUser.getId().longValue()) {
				holder.nameView.setTag(item.getFromId());

				holder.nameView.setText(items.get(position).getFromNickName());
				if (items.get(position).getFromSex().equals("男")) {
					holder.sexCustomView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_male, 0, 0, 0);
				} else {
					holder.sexCustomView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_femal, 0, 0, 0);
				}

				ImageLoader.load(mContext, filePrefix + item.getFromCustompic()).setCircleCrop(true).into(holder.avatarView);

				holder.sexCustomView.setText(items.get(position).getFromCustom());

				if (status == 0) {
					holder.agreeButton.setVisibility(View.VISIBLE);
					holder.waitAgreeView.setVisibility(View.GONE);
					holder.agreedView.setVisibility(View.GONE);
				} else if (status == 1) {
					holder.agreeButton.setVisibility(View.GONE);
					holder.waitAgreeView.setVisibility(View.GONE);
					holder.agreedView.setVisibility(View.VISIBLE);
					holder.agreedView.setText("已接受");
				} else if (status == 2) {
					holder.agreeButton.setVisibility(View.GONE);
					holder.waitAgreeView.setVisibility(View.GONE);
					holder.agreedView.setVisibility(View.VISIBLE);
					holder.agreedView.setText("已拒绝");
				}
			}

			// Reads back the other party's id stored in the name view's tag by whichever branch
			// matched; both click listeners below capture it.
			final long userId = (Long) holder.nameView.getTag();
			holder.avatarView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					TraceLog.debug("好友请求数据列表点击头像");
					// Only positive ids open the home page; the intent carries that id as user_id
					// and R.id.my_top as flag.
					if (userId > 0) {
						Intent intent = new Intent(mContext, BbsHomePageActivity.class);
						intent.putExtra("flag", R.id.my_top);
						intent.putExtra("user_id", userId);
						AppUtils.startActivity(mContext, intent);
					}
				}
			});

			// The whole row navigates the same way as the avatar, so a tap anywhere on it opens
			// the other party's home page.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (userId > 0) {
						Intent intent = new Intent(mContext, BbsHomePageActivity.class);
						intent.putExtra("flag", R.id.my_top);
						intent.putExtra("user_id", userId);
						AppUtils.startActivity(mContext, intent);
					}
				}
			});

		}

		return convertView;
	}

	public void setAgreeListener(OnClickListener agreeListener) {
		this.agreeListener = agreeListener;
	}

	public void setDeleteListener(OnClickListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	public void setImagePrefix(String filePrefix) {
		this.filePrefix = filePrefix;
	}

	public void setShowDelete(boolean showDelete) {
		this.showDelete = showDelete;
	}
}
