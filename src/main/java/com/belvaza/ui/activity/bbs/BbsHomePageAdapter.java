/*
 * Feeds a ListView whose row 0 is a user-profile header and whose later rows are posts, one per
 * entry of bbsList. Callers push data through setBbsList, appendBbsList, setUserInfo and
 * setSelectedPosition, and each of these triggers a redraw. getCount adds one row for the header,
 * and getView branches on the view type. The header is filled only once userInfo is non-null, and
 * the flag given at construction hides parts of it when it is first inflated. Post rows are
 * BbsListItemView instances, and tapping one opens BbsNoteDetailActivity with that post's id.
 */
package com.belvaza.ui.activity.bbs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.app.ui.ListAdapter2;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.bbswidget.BbsListItemView;
import com.belvaza.bbswidget.LinkCardView;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.bbs.BbsActionListener;
import com.belvaza.rest.entities.bbs.BbsInfoResult;
import com.belvaza.rest.entities.bbs.BbsUserInfoResult;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.topic.support.TopicTextView;
import com.belvaza.ui.image.ImageViewPagerActivity;
import com.belvaza.ui.widget.MarkImageView;
import com.belvaza.ui.widget.MyGridView;
import com.belvaza.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BbsHomePageAdapter extends ListAdapter2 {

	/**
	 * Header rows use type 0 and post rows type 1, so VIEW_TYPE_COUNT is 2. ListView recycles
	 * views per type, so a header view is never handed to the post branch, and a post view is
	 * never handed to the header branch.
	 */
	private static final int VIEW_TYPE_HEADER = 0;
	private static final int VIEW_TYPE_ITEM = VIEW_TYPE_HEADER + 1;
	private static final int VIEW_TYPE_COUNT = VIEW_TYPE_ITEM + 1;

	private List<BbsInfoResult> bbsList;

	private BbsUserInfoResult userInfo;
	private View.OnClickListener noteClickListener;

	private OnChatClickListener chatListener;
	private boolean chatMode;
	/**
	 * While this is -1 the header shows " - " as the post count; any other value is printed as the
	 * count itself.
	 */
	private int selectedPosition = -1;
	/**
	 * Checked against R.id.my_notes and R.id.my_notes_like when the header is inflated, to hide
	 * the top area, chat button and post count.
	 */
	private int flag;
	private View.OnClickListener picClickListener;
	private View.OnClickListener itemClickListener;
	/**
	 * Id of the profile owner; when it equals the logged-in user's id, the chat button is hidden.
	 */
	private long userId;
	private LoginUserResult loginUser;
	private boolean hideFollow = false;

	public BbsHomePageAdapter(Context context, int flag, BbsActionListener handler, long userId) {
		super(context);
		this.flag = flag;
		this.userId = userId;
		// The logged-in user is looked up once here and reused on every header bind, both for the
		// VIP mark and for the chat button rules.
		loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
	}

	public List<BbsInfoResult> getBbsList() {
		return bbsList;
	}

	public BbsUserInfoResult getUserInfo() {
		return userInfo;
	}

	public boolean isHideFollow() {
		return hideFollow;
	}

	/**
	 * Redraws so that the header's post-count label picks up the new value.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	public void setBbsList(List<BbsInfoResult> bbsList) {
		this.bbsList = bbsList;
		notifyDataSetChanged();
	}

	/**
	 * Does not redraw by itself, so the button label changes only on the next redraw, for example
	 * after setUserInfo.
	 */
	public void setChatMode(boolean chatMode) {
		this.chatMode = chatMode;
	}

	public void setHideFollow(boolean hideFollow) {
		this.hideFollow = hideFollow;
	}

	public void setChatListener(OnChatClickListener listener) {
		this.chatListener = listener;
	}

	public void setPicClickListener(View.OnClickListener listener) {
		this.picClickListener = listener;
	}

	public void setItemClickListener(View.OnClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setNoteClickListener(View.OnClickListener listener) {
		this.noteClickListener = listener;
	}

	public void setUserInfo(BbsUserInfoResult userInfo) {
		this.userInfo = userInfo;
		notifyDataSetChanged();
	}


	// One extra row for the profile header at position 0
	@Override
	public int getCount() {
		// With no list only the header row exists; with 5 posts the count is 6.
		if (bbsList == null)
			return 1;
		return 1 + bbsList.size();
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0)
			return VIEW_TYPE_HEADER;
		else
			return VIEW_TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == VIEW_TYPE_HEADER) {
			View headerView;
			TopHolder holder;
			// The flag-based hiding runs only when the header is inflated, so a recycled header
			// keeps the visibility it got then.
			if (convertView == null) {
				holder = new TopHolder();
				headerView = LayoutInflater.from(context).inflate(R.layout.bbs_home_page_top_container, null);
				holder.topView = headerView.findViewById(R.id.homepage_top);
				holder.avatarView = headerView.findViewById(R.id.homepage_pic);
				holder.nicknameView = headerView.findViewById(R.id.homepage_nickname);
				holder.customNameView = headerView.findViewById(R.id.homepage_customname);
				holder.signatureView = headerView.findViewById(R.id.homepage_signatures);
				holder.noteNumView = headerView.findViewById(R.id.homepage_notenum);

				holder.sexView = headerView.findViewById(R.id.homepage_sexpic);
				holder.chatButton = headerView.findViewById(R.id.btnForChat);
				if (flag == R.id.my_notes) {
					holder.topView.setVisibility(View.GONE);
					holder.chatButton.setVisibility(View.GONE);
					holder.noteNumView.setVisibility(View.GONE);
				} else if (flag == R.id.my_notes_like) {
					holder.topView.setVisibility(View.GONE);
					holder.chatButton.setVisibility(View.GONE);
					holder.noteNumView.setVisibility(View.GONE);
				}
				headerView.setTag(holder);
			} else {
				headerView = convertView;
				holder = (TopHolder) headerView.getTag();
			}
			BbsUserInfoResult userInfo = this.userInfo;
			// With no user info yet, the header is returned as inflated or as last bound, and on
			// first display it has no click listeners.
			if (userInfo != null) {
				if (loginUser.getVip() != null && loginUser.getVip()) {
					holder.avatarView.setMarkResource(R.drawable.icon_real_v_bigger);
				} else {
					holder.avatarView.setMarkResource(-1);
				}
				ImageLoader.load(context, userInfo.getCustomPic())
						.setCircleCrop(true)
						.setPlaceholder(R.drawable.icon_default_mypicture)
						.into(holder.avatarView);
				holder.nicknameView.setText(userInfo.getNickName());
				// "男" selects the male icon; any other value, null included, selects the female
				// one.
				if ("男".equals(userInfo.getSex())) {
					holder.sexView.setImageResource(R.drawable.icon_male);
				} else {
					holder.sexView.setImageResource(R.drawable.icon_femal);
				}
				holder.customNameView.setText(userInfo.getCustomName_());
				holder.signatureView.setText(userInfo.getPersionSignature());

				// The button is hidden on one's own profile, when hideFollow is set, when
				// isDefault is positive, or when the logged-in id is 66. Otherwise chatMode picks
				// the label.
				if (loginUser.getId() == userId || hideFollow || userInfo.getIsDefault() > 0 || loginUser.getId() == 66) {
					holder.chatButton.setVisibility(View.GONE);
				} else {
					holder.chatButton.setVisibility(View.VISIBLE);
					if (chatMode) {
						holder.chatButton.setText("聊天");
						holder.chatButton.setEnabled(true);
					} else {
						holder.chatButton.setText("加好友");
						holder.chatButton.setEnabled(true);
					}
				}

				// chatMode is read from the field at click time, so the listener reports the mode
				// that is current when the button is tapped.
				holder.chatButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (chatListener != null)
							chatListener.onChatClick(chatMode);
					}
				});

				holder.avatarView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Uses the field's current user info rather than the local copy, and does
						// nothing when the picture URL is empty.
						openImageViewer(BbsHomePageAdapter.this.userInfo.getCustomPic());
					}
				});


				// For example, setSelectedPosition(12) yields "全部帖子（12）", while the initial -1
				// yields "全部帖子（ - ）".
				String noteCount = selectedPosition == -1 ? " - " : String.valueOf(selectedPosition);
				holder.noteNumView.setText("全部帖子（" + noteCount + "）");
			}
			return headerView;
		} else {
			// Position 0 is the header, so position 1 maps to bbsList index 0.
			BbsInfoResult bbsInfo = bbsList.get(position - 1);
			// The cast holds because a recycled view here always comes from the item-type pool,
			// and that pool only ever receives BbsListItemView.
			View listItem = convertView != null ? convertView : new BbsListItemView(context);
			BbsListItemView itemView = (BbsListItemView) listItem;
			itemView.setPageName("个人主页");
			// bindData receives the list position, which counts the header, not the bbsList index.
			itemView.bindData(bbsInfo, position);
			// The listener is replaced on every bind so that a recycled row opens the post it now
			// shows.
			listItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, BbsNoteDetailActivity.class);
					intent.putExtra("bbsId", bbsInfo.getId());
					AppUtils.startActivity(context, intent);
				}
			});
			return itemView;
		}
	}

	/**
	 * With no list yet, the given list object itself is adopted. Otherwise its entries are added
	 * into the list held, which is the same object passed to setBbsList, so the caller's list
	 * grows too.
	 */
	public void appendBbsList(List<BbsInfoResult> bbsList) {
		if (this.bbsList == null)
			this.bbsList = bbsList;
		else
			this.bbsList.addAll(bbsList);
		notifyDataSetChanged();
	}

	public interface OnChatClickListener {
		void onChatClick(boolean mode);
	}

	/**
	 * Builds one BbsPhotoInfo per array entry; each carries the post's shared photos path plus
	 * that entry as its URL.
	 */
	private List<BbsPhotoInfo> createPhotoList(BbsInfoResult entity, JSONArray ary) {
		List<BbsPhotoInfo> photoList = new ArrayList<>();

		String path = entity.getPhotosPath();
		for (int i = 0; i < ary.size(); i++) {
			BbsPhotoInfo photoInfo = new BbsPhotoInfo();
			photoInfo.setPhotosPath(path);
			photoInfo.setUrl(ary.getString(i));
			photoList.add(photoInfo);
		}
		return photoList;
	}

	/**
	 * Works like createPhotoList but parses the JSON text first; a null parse result or an empty
	 * array gives an empty list.
	 */
	private List<BbsPhotoInfo> parsePhotoList(BbsInfoResult entity, String ary) {
		List<BbsPhotoInfo> photoList = new ArrayList<>();

		JSONArray jsonArray = JSON.parseArray(ary);
		String path = entity.getPhotosPath();

		if (jsonArray != null && jsonArray.size() > 0) {
			for (int i = 0; i < jsonArray.size(); i++) {
				BbsPhotoInfo photoInfo = new BbsPhotoInfo();
				photoInfo.setPhotosPath(path);
				photoInfo.setUrl(jsonArray.getString(i));
				photoList.add(photoInfo);
			}
		}
		return photoList;
	}

	/**
	 * The context is cast to Activity, so this adapter must be built with an Activity for the
	 * viewer to open.
	 */
	private void openImageViewer(String imageUrl) {
		if (!TextUtils.isEmpty(imageUrl)) {
			String[] imageArr = new String[]{imageUrl};
			ImageViewPagerActivity.startFromActivity((Activity) context, 0, imageArr);
		}
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Views of the header row, cached on its tag at inflation so that rebinds skip findViewById.
	 */
	private class TopHolder {
		View topView;
		MarkImageView avatarView;
		TextView nicknameView;
		TextView customNameView;
		ImageView sexView;
		TextView signatureView;
		Button chatButton;
		TextView noteNumView;
	}

	private class ItemHolder {
		MarkImageView avatarView;
		TextView authorView;
		TextView timeView;
		TextView customNameView;
		TextView floorView;
		TopicTextView contentView;
		TextView replyCountView;
		LinkCardView linkCard;

		MyGridView photoGrid;

		View bottomDivider;
		View topDivider;
		View actionDivider;

		View actionView;
		TextView actionTextView;
		MyGridView replyGrid;

	}
}
