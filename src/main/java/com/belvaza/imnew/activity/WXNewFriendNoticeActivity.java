/*
 * Lists incoming, outgoing and decided friend requests, lets the user delete them in edit mode,
 * and opens a profile page when one is tapped. onCreate starts a list refresh, and the list's
 * refresh and load-more callbacks both call loadNotices, which resets the new-friend unread count
 * and asks FriendRequestPresenter for requests. The presenter answers through onRequestsLoaded,
 * which refills the shared futureItems list behind the adapter and then loads profile data for the
 * collected identifiers. The activity observes FriendshipEvent only between onResume and onPause,
 * reloading one second after an ADD_REQ notice. Deletions call the Tencent IM friendship manager
 * and drop the row only when the call succeeds.
 */
package com.belvaza.imnew.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMFutureFriendType;
import com.tencent.TIMPendencyGetType;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.beldatix.common.view.XListView;
import com.belvaza.enterprise.standard.R;
import com.belvaza.imnew.model.ContactProfile;
import com.belvaza.imnew.model.FriendRequestItem;
import com.belvaza.ui.activity.BaseActivity;
import com.belvaza.ui.activity.bbs.BbsHomePageActivity;
import com.belvaza.ui.widget.TitleView;
import com.belvaza.utils.TraceLog;

import app.chat.task.UnreadSyncThread;
import app.im.chat.FriendInfoLoader;
import app.im.adapter.NoticeListAdapter;
import app.core.im.chat.tencent.FriendRequestPresenter;
import app.friend.ui.FriendRequestCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 新好友通知列表
 */
public class WXNewFriendNoticeActivity extends BaseActivity implements FriendRequestCallback,Observer {
	/**
	 * These two values record which gesture started a load so stopLoading ends the matching
	 * indicator.
	 */
	private static final int REFRESH_TYPE = 1;
	private static final int LOAD_MORE_TYPE = 2;
	Context context = this;
	private TitleView titleView;
	private TextView emptyText;
	private XListView listView;
	private NoticeListAdapter adapter;
	/**
	 * onActivityResult acts only on results returned with this code.
	 */
	private final int REQUEST_CODE = 100;
	private int position;
	/**
	 * The adapter is constructed on this exact list, so onRequestsLoaded clears and refills it in
	 * place and then only needs notifyDataSetChanged.
	 */
	private List<FriendRequestItem> futureItems = new ArrayList<>();

	private String lastIdentifier;

	/**
	 * -1 means no gesture has been recorded yet; stopLoading then stops nothing.
	 */
	private int loadType = -1;

	private FriendRequestPresenter presenter;

	/**
	 * Collects the identifier of each loaded request and is handed to FriendInfoLoader so profile
	 * data can fill the rows.
	 */
	List<String> identifiers=new ArrayList<>();

	/**
	 * 删除好友通知消息
	 */
	private void deleteFriendNotice(final int position) {

		TraceLog.debug("删除好友消息：" + position);
		// position comes from the delete button's tag, and the identifier list below holds only
		// this one entry.
		FriendRequestItem _notice = (FriendRequestItem) adapter.getItem(position);

		TraceLog.debug("删除好友消息类型：" + _notice.getType());

		List<String> identifiers = new ArrayList<String>();
		identifiers.add(_notice.getIdentifier());
		// The notice type picks the server call: incoming pendency, outgoing pendency or decided
		// record; any other type does nothing.
		switch (_notice.getType()) {
			case TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE:
				TraceLog.debug("删除好友消息类型：in");
				TIMFriendshipManager.getInstance().deletePendency(
						TIMPendencyGetType.TIM_PENDENCY_GET_COME_IN, identifiers,
						new TIMValueCallBack<List<TIMFriendResult>>() {

							@Override
							public void onError(int code, String desc) {
								// On failure the error is only logged and the row stays in the
								// list.
								TraceLog.verbose("删除未决好友通知失败：" + desc);
							}

							@Override
							public void onSuccess(List<TIMFriendResult> result) {
								// The row is removed only after the server confirms, using the
								// position captured when the button was tapped; the empty text
								// appears once the last row goes.
								adapter.removeItemAt(position);
								adapter.notifyDataSetChanged();
								if (adapter.getItems().size() > 0) {
									emptyText.setVisibility(View.GONE);
								} else {
									emptyText.setVisibility(View.VISIBLE);
								}
								showCustomToast("删除成功");
							}
						});
				break;
			case TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE:
				TraceLog.debug("删除好友消息类型：out");
				TIMFriendshipManager.getInstance().deletePendency(
						TIMPendencyGetType.TIM_PENDENCY_GET_SEND_OUT, identifiers,
						new TIMValueCallBack<List<TIMFriendResult>>() {

							@Override
							public void onError(int code, String desc) {
								TraceLog.verbose("删除未决好友通知失败：" + desc);
							}

							@Override
							public void onSuccess(List<TIMFriendResult> result) {

								adapter.removeItemAt(position);
								adapter.notifyDataSetChanged();
								if (adapter.getItems().size() > 0) {
									emptyText.setVisibility(View.GONE);
								} else {
									emptyText.setVisibility(View.VISIBLE);
								}
								showCustomToast("删除成功");
							}
						});
				break;
			case TIM_FUTURE_FRIEND_DECIDE_TYPE:
				TIMFriendshipManager.getInstance().deleteDecide(identifiers,
						new TIMValueCallBack<List<TIMFriendResult>>() {
							@Override
							public void onError(int code, String desc) {
								TraceLog.verbose("删除已决好友通知失败：" + desc);
							}

							@Override
							public void onSuccess(List<TIMFriendResult> result) {
								adapter.removeItemAt(position);
								adapter.notifyDataSetChanged();
								if (adapter.getItems().size() > 0) {
									emptyText.setVisibility(View.GONE);
								} else {
									emptyText.setVisibility(View.VISIBLE);
								}
								showCustomToast("删除成功");
							}
						});
				break;
		}
	}

	private void initTitleBar() {
		titleView = (TitleView) findViewById(R.id.tv_titleView);
		titleView.setTitle("新的好友");
		titleView.getLeftImageView().setVisibility(View.VISIBLE);
		titleView.getLeftImageView().setImageResource(R.drawable.image_head_back);
		titleView.getLeftLayout().setVisibility(View.VISIBLE);
		titleView.getLeftLayout().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageView rightBtn = titleView.getRightImageView();
		rightBtn.setImageResource(R.drawable.icon_del_topbar);
		rightBtn.setVisibility(View.VISIBLE);
		titleView.getRightLayout().setVisibility(View.VISIBLE);
		titleView.getRightLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each tap flips edit mode and redraws every row so the adapter can show or hide
				// its per-row delete controls.
				if (adapter.isEditMode()) {
					adapter.setEditMode(false);
					adapter.notifyDataSetChanged();
				} else {
					adapter.setEditMode(true);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void initListView() {
		emptyText = (TextView) findView(R.id.myText);
		listView = (XListView) findView(R.id.xflash_list);
		adapter = new NoticeListAdapter(context, futureItems);
		listView.setAdapter(adapter);
		// Pull-up loading is turned off, though onLoadMore is still wired to the same load path.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XListView.XListViewListener() {

			@Override
			public void onRefresh() {
				loadType = REFRESH_TYPE;
				loadNotices();
			}

			@Override
			public void onLoadMore() {
				loadType = LOAD_MORE_TYPE;
				loadNotices();
			}
		});

		adapter.setDeleteClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter stores each row's position in its delete button's tag; the cast
				// unboxes it.
				int position = (int) v.getTag();
				deleteFriendNotice(position);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Click positions are treated as one ahead of futureItems indexes, so the first
				// data row, position 1, reads index 0.
				ContactProfile profile = ContactProfile.createFromKey(futureItems.get(position-1).getIdentifier());
				Intent it = new Intent(context, BbsHomePageActivity.class);
				it.putExtra("flag", R.id.my_top);
				// The profile name is parsed as a numeric user id; a non-numeric name makes
				// Long.parseLong throw NumberFormatException.
				it.putExtra("user_id", Long.parseLong(profile.getName()));
				// user_flag is true only when the name is exactly "66".
				it.putExtra("user_flag", "66".equals(String.valueOf(profile.getName())));
				it.putExtra("position", position);
				context.startActivity(it);
			}
		});
	}

	private void stopLoading() {
		// Stops only the indicator for the recorded gesture; with loadType still -1 neither is
		// stopped.
		switch (loadType) {
			case REFRESH_TYPE:
				listView.stopRefresh();
				break;
			case LOAD_MORE_TYPE:
				listView.stopLoadMore();
				break;
		}
	}

	/**
	 * 加载通知通知列表
	 */
	public void loadNotices() {
		// 新好友未读计数置零
		ContentValues cv = new ContentValues();
		cv.put("new_friend", "");
		UnreadSyncThread.updateUnreadCount(cv);

		presenter.loadRequests();

		// Runs right after the request is issued, not from onRequestsLoaded.
		stopLoading();
	}

	@Override
	public void onRequestsLoaded(List<TIMFriendFutureItem> items) {
		// Cleared in place so the adapter, which holds this same list, sees the new contents.
		futureItems.clear();


		if (items != null && items.size() != 0) {
			for (TIMFriendFutureItem item : items) {
				futureItems.add(new FriendRequestItem(item));
				// After the loop lastIdentifier holds the identifier of the final item.
				lastIdentifier = item.getIdentifier();
				identifiers.add(lastIdentifier);
			}
			// Asks the presenter for requests older than the first item's add time.
			presenter.loadRequestsBefore(items.get(0).getAddTime());
		}

		// The adapter reads futureItems, so this check follows the count just loaded; empty input
		// leaves the empty text visible.
		if (adapter.getItems().size() > 0) {
			emptyText.setVisibility(View.GONE);
		} else {
			emptyText.setVisibility(View.VISIBLE);
		}

		adapter.notifyDataSetChanged();


		// 加载好友资料后刷新列表
		new FriendInfoLoader().loadFriendInfo(identifiers,true,new FriendInfoLoader.FriendInfoCallback() {
			@Override
			public void success() {
				// Profile data arrives after the rows are drawn, so the list is redrawn once more
				// to show it.
				adapter.notifyDataSetChanged();
			}
		});


	}

	@Override
	public void onRequestHandled(TIMFriendFutureItem item, long resultCode) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Acts only on a successful result for REQUEST_CODE whose stored position is inside
		// futureItems.
		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			if (position >= 0 && position < futureItems.size()) {
				// A missing "operate" extra counts as true, so the item is marked decided; false
				// removes it.
				if (data.getBooleanExtra("operate", true)) {
					futureItems.get(position).setType(TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE);
				} else {
					futureItems.remove(position);
				}

				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_new_xlistview);

		initTitleBar();
		initListView();
		presenter = new FriendRequestPresenter(this);
		listView.startRefresh();


	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering on pause means friendship notices sent while the page is in the background
		// are not handled here.
		FriendshipEvent.getInstance().deleteObserver(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		FriendshipEvent.getInstance().addObserver(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		if (observable instanceof FriendshipEvent
				&& data instanceof FriendshipEvent.NotifyCmd) {
			FriendshipEvent.NotifyCmd cmd = (FriendshipEvent.NotifyCmd) data;
			TraceLog.debug("WXNewFriendNoticeActivity","好友关系刷新:"+cmd.type);
			switch (cmd.type) {
				case ADD_REQ:
					// 延迟一秒后重新加载通知列表
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							loadNotices();
						}
					}, 1000);

					break;
			}
		}
	}
}
