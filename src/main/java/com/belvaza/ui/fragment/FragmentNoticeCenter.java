/*
 * Shows a paged list of circle notices with pull-to-refresh and load-more, and passes per-category
 * counts to the adapter. initView connects the reply action to the post detail screen, hooks
 * refresh and load-more to requestNotices, and makes the first request. Each refresh also calls
 * requestCounts.
 */
package com.belvaza.ui.fragment;

import android.content.Intent;

import com.beldatix.common.view.XListView;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.message.XX001ResponseData;
import com.belvaza.rest.entities.message.XXSY001ReqData;
import com.belvaza.rest.entities.message.XXSY001Result;
import com.belvaza.rest.entities.notice.BbsNoticeInfo;
import com.belvaza.rest.entities.notice.BbsNoticeReqData;
import com.belvaza.rest.entities.notice.BbsNoticeResponse;
import com.belvaza.rest.entities.notice.BbsNoticeResult;
import com.belvaza.ui.activity.bbs.BbsNoteDetailActivity;
import com.belvaza.ui.activity.message.BbsNoticeAdapter;
import com.belvaza.ui.common.BaseFragment;

import java.util.List;

/**
 * 通知中心：顶部为各类通知入口（MessageMenuView），下面是圈子消息（XX_SY003），下拉刷新、上拉加载更多
 */
public class FragmentNoticeCenter extends BaseFragment {

	/**
	 * The same page size is used in the request and to decide whether more rows may follow.
	 */
	private final int pageSize = 20;
	private XListView listView;
	private BbsNoticeAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_chat;
	}

	@Override
	protected void initView() {
		listView = getViewById(R.id.fragment_listview);
		// Load-more stays off until a response returns a full page, so an empty or short list
		// never offers it.
		listView.setPullLoadEnable(false);
		adapter = new BbsNoticeAdapter(getActivity());
		listView.setAdapter(adapter);
		// 回复：打开该帖子并弹出输入框
		adapter.setReplyListener(new BbsNoticeAdapter.ReplyListener() {

			@Override
			public void onReplyClick(BbsNoticeInfo noticeInfo, int position) {
				Intent intent = new Intent(getActivity(), BbsNoteDetailActivity.class);
				intent.putExtra(BbsNoteDetailActivity.EXTRA_BBS_ID, noticeInfo.getShare().getId());
				intent.putExtra(BbsNoteDetailActivity.EXTRA_INPUT, true);
				startActivity(intent);
			}
		});
		listView.setXListViewListener(new XListView.XListViewListener() {

			@Override
			public void onRefresh() {
				requestNotices(false);
			}

			@Override
			public void onLoadMore() {
				requestNotices(true);
			}
		});
		requestNotices(false);
	}

	/**
	 * 刷新时取最新一页，加载更多时从已显示的最后一条之后取
	 */
	private void requestNotices(final boolean loadMore) {
		if (!loadMore) {
			requestCounts();
		}
		List<BbsNoticeInfo> notices = adapter.getNotices();
		BbsNoticeReqData requestData = new BbsNoticeReqData();
		requestData.setPageSize(pageSize);
		// With 40 notices shown, load-more asks for page 3 and sends the 40th notice's id as
		// lastId. With 45 shown it also asks for page 3, because integer division drops the
		// remainder. A refresh always sends page 1 and lastId 0.
		requestData.setCurrPage(loadMore ? notices.size() / pageSize + 1 : 1);
		requestData.setLastId(loadMore && !notices.isEmpty() ? notices.get(notices.size() - 1).getId() : 0L);
		requestText(requestData, new TextTaskCallback<BbsNoticeResult>() {

			@Override
			protected ResponseData<BbsNoticeResult> createResponseData(String content) {
				return new BbsNoticeResponse();
			}

			@Override
			protected void success(BbsNoticeResult result) {
				listView.stopRefresh();
				listView.stopLoadMore();
				// A null result or a null row list leaves both the list and the load-more setting
				// unchanged.
				if (result != null && result.getRows() != null) {
					if (loadMore) {
						adapter.addNotices(result.getRows());
					} else {
						adapter.setNotices(result.getRows());
					}
					// 满一页时可能还有更多
					listView.setPullLoadEnable(result.getRows().size() >= pageSize);
				}
			}

			@Override
			protected void failed(String msg) {
				// On failure the list keeps its current rows; after the base handling runs, only
				// the indicators are reset.
				super.failed(msg);
				listView.stopRefresh();
				listView.stopLoadMore();
			}
		});
	}

	/**
	 * 顶部各类通知的数目（XX_SY001），聊天一栏打开的是新的好友，故为好友请求数
	 */
	private void requestCounts() {
		requestText(new XXSY001ReqData(), new TextTaskCallback<XXSY001Result>() {

			@Override
			protected ResponseData<XXSY001Result> createResponseData(String content) {
				return new XX001ResponseData();
			}

			@Override
			protected void success(XXSY001Result result) {
				if (result != null) {
					// Counts go to the adapter in the order e-card, school, friend request, app
					// notice. A null result leaves the previous counts in place.
					adapter.setNotifyCounts(result.getEcardNumber(), result.getSchoolNumber(), result.getFriendReqNumber(),
							result.getAppNoticeNum());
				}
			}
		});
	}
}
