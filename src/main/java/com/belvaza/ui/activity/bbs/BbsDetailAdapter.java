/*
 * Feeds a post-detail list: row 0 shows the post itself, and later rows show replies from a
 * flattened list where hot replies come first and ordinary replies follow. setNote and
 * setReplyList supply the data. setReplyList, addReply, appendReplies and the only-author toggle
 * rebuild that list through rebuildList and then refresh the list view. The sort toggle only flips
 * a flag and asks the BbsActionListener to reload. The hot reply count decides where the "all
 * replies" bar, with its sort and author controls, is drawn inside a reply row.
 */
package com.belvaza.ui.activity.bbs;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.bbswidget.BbsListItemView;
import com.belvaza.bbswidget.BbsReplyInfoView;
import com.belvaza.emoji.SpanCache;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.bbs.BbsActionListener;
import com.belvaza.rest.entities.bbs.BbsInfoResult;
import com.belvaza.rest.entities.bbs.BbsReplayItemInfo;
import com.belvaza.rest.entities.bbs.BbsReplayListResult;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.ui.image.ImageViewPagerActivity;

import java.util.ArrayList;
import java.util.List;

public class BbsDetailAdapter extends BaseAdapter {

	private BbsInfoResult note; // 帖子
	private BbsReplayListResult replyList; // 评论列表

	/**
	 * Flattened rows shown after the post: the first hotCount entries are hot replies and the rest
	 * are ordinary replies, possibly filtered to the post author. List position p maps to index p
	 * - 1.
	 */
	private List<BbsReplayItemInfo> replies = new ArrayList<BbsReplayItemInfo>();

	private static final String PHOTO_SIZE_SUFFIX = "-200_200";
	private static final int VIEW_TYPE_COUNT = 2;
	/**
	 * Row 0 is always the topic type, and every later row uses the reply type, including the
	 * trailing bar-only row, so recycled views of the two layouts are never mixed.
	 */
	private static final int VIEW_TYPE_TOPIC = 0x00, VIEW_TYPE_REPLY = 0x01;

	private Context context;
	private BbsActionListener listener;
	private OnSortChangedListener sortListener;
	private View.OnClickListener replyClickListener;

	/**
	 * newestFirst is only shown and sent to the listener; this class never reorders replies
	 * itself. onlyAuthor decides whether rebuildList filters ordinary replies.
	 */
	private boolean newestFirst = true, onlyAuthor = false;
	
	/**
	 * Taken from the hot section's reported total count, not from its rows list. Positions
	 * 1..hotCount are drawn as hot rows, and position hotCount + 1 is drawn as the first ordinary
	 * row.
	 */
	private int hotCount = 0; // 热门评论数量
	/**
	 * Caches built emoji text per reply id, so rebinding a recycled row reuses the span already
	 * built for that reply.
	 */
	private SpanCache<Long> emojiParser;
	private LoginUserResult loginUser;
	
	/**
	 * 按新旧排序切换回调
	 * 
	 */
	interface OnSortChangedListener {

		void onChanged(boolean newOrOld);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 构建帖子列表，根据{@link #onlyAuthor}属性构建
	 */
	private void rebuildList() {
		// While replyList is null nothing is rebuilt, so the old rows and hotCount stay as they
		// were.
		if (replyList == null) {
			return;
		}

		hotCount = 0;
		replies.clear();

		// 热门评论
		if (replyList.getHotReplyRows() != null && replyList.getHotReplyRows().getTotalCount() > 0) {
			hotCount = replyList.getHotReplyRows().getTotalCount();
			replies.addAll(replyList.getHotReplyRows().getRows());
		}

		// Hot rows are kept unfiltered in both modes; only ordinary rows are filtered, by
		// comparing each reply's user id with the post's, so note must already be set.
		if (onlyAuthor) {
			for (BbsReplayItemInfo reply : replyList.getRows()) {
				if (reply.getUserId().longValue() == note.getUserId()) {
					replies.add(reply);
				}
			}
		} else { // 所有评论
			replies.addAll(replyList.getRows());
		}
	}

	/**
	 * 解析网络传送过来的发帖URL地址
	 */
	private List<BbsPhotoInfo> parsePhotosArray(BbsInfoResult note, JSONArray photosArray) {
		// Wraps each array string as a BbsPhotoInfo that shares the post's photos path; an empty
		// array gives an empty list.
		List<BbsPhotoInfo> bbsPhotoInfos = new ArrayList<BbsPhotoInfo>();
		String photosPath = note.getPhotosPath();
		for (int i = 0; i < photosArray.size(); i++) {
			BbsPhotoInfo photoInfo = new BbsPhotoInfo();
			photoInfo.setPhotosPath(photosPath);
			photoInfo.setUrl(photosArray.getString(i));
			bbsPhotoInfos.add(photoInfo);
		}

		return bbsPhotoInfos;
	}

	/**
	 * 解析网络传送过来的发帖URL地址
	 */
	private List<BbsPhotoInfo> parsePhotosJson(BbsInfoResult note, String photosJson) {
		List<BbsPhotoInfo> bbsPhotoInfos = new ArrayList<BbsPhotoInfo>();
		JSONArray photosArray = JSON.parseArray(photosJson);
		String photosPath = note.getPhotosPath();
		// A null or empty parse result gives an empty list rather than null.
		if ( photosArray != null && photosArray.size() > 0) {
			for (int i = 0; i < photosArray.size(); i++) {
				BbsPhotoInfo photoInfo = new BbsPhotoInfo();
				photoInfo.setPhotosPath(photosPath);
				photoInfo.setUrl(photosArray.getString(i));
				bbsPhotoInfos.add(photoInfo);
			}
		}
		return bbsPhotoInfos;
	}

	/**
	 * 显示帖子图片列表
	 * 
	 * @param position
	 * @param pathArray
	 */
	private void showImages(int position, String[] pathArray) {
		// The context is cast to Activity, so the adapter must be built with an Activity context
		// for the image viewer to start.
		ImageViewPagerActivity.startFromActivity((Activity)context, position, pathArray);
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? VIEW_TYPE_TOPIC : VIEW_TYPE_REPLY;
	}

	@Override
	public int getCount() {
		// With no post set the list is empty, even if replies are loaded.
		if (note == null) {
			return 0;
		}

		// With no ordinary replies, one extra trailing row carries the "all replies" bar alone.
		// Example: 3 hot and 0 ordinary give 3 + 2 = 5 rows: the post, three hot replies, then the
		// bar. With 2 hot and 4 ordinary the count is 6 + 1 = 7.
		if (replies.size() - hotCount == 0) {
			return hotCount + 2;
		} else {
			return replies.size() + 1;
		}

	}

	@Override
	public Object getItem(int position) {
		if (position == 0) {
			return note;
		}
		// Returns null for the trailing bar-only row, whose position is replies.size() + 1.
		return position <= replies.size() ? replies.get(position - 1) : null;
	}

	/**
	 * 只看楼主按钮等
	 */
	private View.OnClickListener headerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (listener == null) {
				return;
			}
			switch (v.getId()) {
			case R.id.bbs_note_detail_sort:
			case R.id.tv_sort:
				// Sorting is left to the listener: the flag flips and a reload is requested, and
				// the shown rows keep their order until new data comes through setReplyList.
				newestFirst = !newestFirst;
				listener.onLoadingChanged(newestFirst);
				break;
			case R.id.bbs_note_detail_onlyAuthor:
			case R.id.tv_onlyAuthor:
				onlyAuthor = !onlyAuthor;
				// Filtering is local, so the rows are rebuilt from replyList and the list is
				// redrawn at once.
				rebuildList();
				notifyDataSetChanged();
				break;
			case R.id.bbs_note_praise_num: // 点赞
				listener.toggleLike(note);
				break;

			case R.id.bbs_author_img:
				listener.openUserHomePage(note.getUserId());
				break;
			}

		}
	};

	public BbsDetailAdapter(Context context) {
		this.context = context;
		this.emojiParser = new SpanCache<Long>(context);
		// 读取自身信息
		this.loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
	}

	private class DetailHolder {
		BbsListItemView headView; // 帖子主体视图
		TextView replyCountView, sortView, onlyAuthorView; // 帖子副文本视图
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		boolean isTopic = getItemViewType(position) == VIEW_TYPE_TOPIC;

		if (isTopic) {
			DetailHolder holder;
			View onCreatedView = convertView;
			if (onCreatedView == null) {
				holder = new DetailHolder();// 缓存帖子主题
				onCreatedView = LayoutInflater.from(context).inflate(R.layout.item_bbs_note_floor_topic, null);
				holder.headView = (BbsListItemView) onCreatedView.findViewById(R.id.bbs_note_detail_headContent);
				// The wrapper reads replyClickListener at click time, so setReplyClickListener
				// still takes effect after this row was created.
				holder.headView.setOnReplayNumberClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (replyClickListener != null) {
							replyClickListener.onClick(v);
						}
					}
				});
				holder.replyCountView = (TextView) onCreatedView.findViewById(R.id.bbs_note_detail_replynum);
				holder.sortView = (TextView) onCreatedView.findViewById(R.id.bbs_note_detail_sort);
				holder.sortView.setOnClickListener(headerClickListener);
				holder.onlyAuthorView = (TextView) onCreatedView.findViewById(R.id.bbs_note_detail_onlyAuthor);
				holder.onlyAuthorView.setOnClickListener(headerClickListener);
				onCreatedView.setTag(holder);
			} else {
				holder = (DetailHolder) convertView.getTag();
			}

			// 帖子详情
			if (note != null) {
				holder.headView.setIsShowPictureDetail(true);
				
				holder.headView.bindData(note, position);
				holder.headView.setPageName("帖子详情");
				holder.replyCountView.setText("全部评论(" + note.getReply() + ")");
				// Labels and icons are reapplied on every bind so the header follows the current
				// flags after a toggle.
				holder.sortView.setText(newestFirst ? "倒序查看" : "正序查看");
				if (newestFirst) {
					holder.sortView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bbs_note_detail_desc, 0, 0, 0);
				} else {
					holder.sortView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bbs_note_detail_sort, 0, 0, 0);
				}
				holder.onlyAuthorView.setText(onlyAuthor ? "查看全部" : "只看楼主");
				if (onlyAuthor) {
					holder.onlyAuthorView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bbs_note_detail_all, 0, 0, 0);
				} else {
					holder.onlyAuthorView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bbs_note_detail_only, 0, 0, 0);
				}
			}
			return onCreatedView;
		} else {
			// 评论内容
			if (null == convertView) {
				convertView = new BbsReplyInfoView(context);
			}
			BbsReplyInfoView replyView = (BbsReplyInfoView) convertView;

			// 评论在列表中的下标
			final int replyIndex = position - 1;
			// 当前评论
			final BbsReplayItemInfo reply = (BbsReplayItemInfo) getItem(position);

			// This is the trailing row that getCount adds when there are no ordinary replies. Only
			// the bar is shown and the content is hidden; reply is null here, so nothing is bound.
			if (position == getCount() - 1 && replies.size() - hotCount == 0) {
				replyView.setHotLayoutShow(false);
				replyView.setAllReplyLoyoutShow(true);
				replyView.setReplyContentShow(false);
				replyView.setIsOnlyAuthor(onlyAuthor);
				replyView.setOnlyAuthorListener(headerClickListener);
				replyView.setSort(newestFirst);
				replyView.setSortListener(headerClickListener);
				replyView.setReplyNumber(note.getReply());
			} else {
				replyView.bindReply(reply, note);
				
				replyView.setReplyContent(emojiParser.getOrCreate(reply.getId(), reply.getContent()));
				if (reply.getReplySub() != null && reply.getReplySub().getTotalCount() > 0) {

					replyView.getComman_list().setVisibility(View.VISIBLE);
					// A fresh sub-reply adapter is built on each bind and shows at most two
					// sub-replies plus a "more" row. With reply mode off, taps on it reach the
					// more listener, which opens the reply detail.
					BbsSubReplyAdapter subReplyAdapter = new BbsSubReplyAdapter(context);
					// 默认只显示2条回复
					subReplyAdapter.setMoreIndex(2);
					subReplyAdapter.setTotalCount(reply.getReplySub().getTotalCount());
					subReplyAdapter.setListener(listener);
					subReplyAdapter.replaceItems(reply.getReplySub().getRows());
					subReplyAdapter.setReplyMode(false);
					subReplyAdapter.setMoreListener(new BbsSubReplyAdapter.OnMoreClickListener() {
						@Override
						public void onMoreClick() {
							listener.openReplyDetail(note.getId(), reply.getId());
						}
					});
					replyView.getComman_list().setAdapter(subReplyAdapter);
				} else {
					// Clearing the adapter and hiding the list keeps a recycled row from showing
					// another reply's sub-replies.
					replyView.getComman_list().setAdapter(null);
					replyView.getComman_list().setVisibility(View.GONE);
				}
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onItemActionRequested(v, note, reply, replyIndex);
						}
					}
				});

				// The finger lift on the sub-reply list is consumed and opens the reply detail;
				// other events return false so the list still receives them.
				replyView.getComman_list().setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							if (listener != null) {
								listener.openReplyDetail(note.getId(), reply.getId());
							}
							return true;
						}
						return false;
					}
				});

				// 首条热门评论显示热门标题，首条普通评论显示全部评论栏
				if (position == 1 && hotCount > 0) {
					replyView.setAllReplyLoyoutShow(false);
					replyView.setHotLayoutShow(true);

				} else if (position == hotCount + 1) {
					replyView.setAllReplyLoyoutShow(true);
					replyView.setHotLayoutShow(false);
					replyView.setIsOnlyAuthor(onlyAuthor);
					replyView.setOnlyAuthorListener(headerClickListener);
					replyView.setSort(newestFirst);
					replyView.setSortListener(headerClickListener);
					replyView.setReplyNumber(note.getReply());
				} else {
					replyView.setAllReplyLoyoutShow(false);
					replyView.setHotLayoutShow(false);
				}
				// Needed because the bar-only branch hides content on the same kind of recycled
				// view.
				replyView.setReplyContentShow(true);
			}
		}

		return convertView;
	}

	public void addReply(BbsReplayItemInfo reply) {
		// Requires setReplyList to have run, since this appends to replyList's own rows. The new
		// reply ends up after the other ordinary rows; in only-author mode it is not shown unless
		// it is by the post author.
		replyList.getRows().add(reply);
		rebuildList();
		notifyDataSetChanged();
	}

	public void appendReplies(BbsReplayListResult result) {
		// Same precondition as addReply; the page's rows are appended after the existing ordinary
		// rows.
		replyList.getRows().addAll(result.getRows());
		rebuildList();
		notifyDataSetChanged();
	}

	public void clearReplies() {
		// Leaves hotCount unchanged and does not notify the list; a later setReplyList rebuilds
		// both.
		replyList = null;
		replies.clear();
	}

	public int getHotCount() {
		return hotCount;
	}

	public boolean isOnlyAuthor() {
		return onlyAuthor;
	}

	public BbsReplayListResult getReplyList() {
		return replyList;
	}

	public void setNote(BbsInfoResult note) {
		this.note = note;
		notifyDataSetChanged();
	}

	public void setListener(BbsActionListener listener) {
		this.listener = listener;
	}

	public void setSortListener(OnSortChangedListener sortListener) {
		this.sortListener = sortListener;
	}

	public void setReplyClickListener(View.OnClickListener replyClickListener) {
		this.replyClickListener = replyClickListener;
	}

	/**
	 * 获得除去热门、重复的评论总数
	 * 
	 * @return
	 */
	public int getNormalCount() {
		// Count of ordinary rows after filtering; when it is zero, getCount adds the trailing bar
		// row.
		return replies.size() - hotCount;
	}

	public boolean isNewestFirst() {
		return newestFirst;
	}

	public void setReplyList(BbsReplayListResult response) {
		this.replyList = response;
		rebuildList();
		notifyDataSetChanged();
	}
}
