/*
 * Shows one topic's detail together with the paginated posts filed under it, plus a share menu
 * opened from the header. A refresh first fetches the topic detail and hands it to the adapter. It
 * then resets the paging cursor and fetches the first page of posts; load-more fetches the page
 * after lastId. loadMode is set by the list listener before each request, and the shared callbacks
 * read it to decide whether to replace or append rows and which spinner to stop. A broadcast
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.belvaza.ui.activity.bbs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.beldatix.common.view.XListView;
import com.beldatix.mobile.client.ResponseData;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.bbs.TopicBbsListReqData;
import com.belvaza.rest.entities.bbs.TopicBbsListResponseData;
import com.belvaza.rest.entities.bbs.TopicBbsListResult;
import com.belvaza.rest.entities.bbs.TopicDetailReqData;
import com.belvaza.rest.entities.bbs.TopicDetailResponseData;
import com.belvaza.rest.entities.bbs.TopicDetailResult;
import com.belvaza.ui.activity.share.ShareMenu;
import com.belvaza.ui.common.ShareBaseActivity;
import com.belvaza.ui.share.ShareService;

import app.chat.task.ToastTaskCallback;

public class TopicDetailActivity extends ShareBaseActivity implements
		View.OnClickListener {

	/**
	 * onCreate reads this as a long, falling back to -1 when the extra is absent.
	 */
	public static final String EXTRA_TOPIC_ID = "topic_id";
	private static final int MODE_REFRESH = 0;
	private static final int MODE_LOAD_MORE = 1;
	/**
	 * Number of rows requested per page. Paging ends when a response holds fewer rows than the
	 * pageSize it reports.
	 */
	private static final int PAGE_SIZE = 10;
	/**
	 * Written by createIntent alongside the topic id.
	 */
	public static final String EXTRA_TOPIC_TEXT = "topic_text";

	private TextView emptyView;
	private XListView listView;
	private BbsDetailAdapter2 adapter;
	private long topicId;
	/**
	 * Set by the list listener before each request and read when the response arrives. It starts
	 * at 0, which equals MODE_REFRESH.
	 */
	private int loadMode;
	/**
	 * A value of -1 means no cursor, because loadTopicBbsList sends lastId only when it is above
	 * 0. It is reset to -1 after every detail load, and set to the last row's id after every full
	 * page.
	 */
	private long lastId = -1;
	/**
	 * Stays null until the first successful detail load; each share handler falls back to fixed
	 * text while it is null.
	 */
	private TopicDetailResult topicDetail;
	private BroadcastReceiver refreshReceiver;

	/**
	 * Copy, warn, delete and chat do nothing here. Each network share handler builds the share url
	 * from topicId and derives its title and text from topicDetail when that is loaded.
	 */
	private ShareMenu.ShareActionListener shareListener = new ShareMenu.ShareActionListener() {

		@Override
		public void onCopy() {
		}

		@Override
		public void onWarn() {
		}

		@Override
		public void onSinaWeibo() {

			// Unlike the other handlers, this one appends the url to the description and passes a
			// null link. With no detail loaded, the fallback text carries no url.
			String shareUrl = "http://server.campus.example/YKT_Interface/v2/plugs/topicShare/index.html?id=" + topicId;
			String shareText = topicDetail == null ? "“同一个话题，不同的心情，参与讨论，认识更多朋友。 " : topicDetail.getDescription() + shareUrl;
			// The template is filled with the topic title only when the detail is loaded;
			// otherwise the template string itself becomes the title.
			String shareTitle = topicDetail != null ?
					String.format("我们都在讨论%s，你也来参与吧", topicDetail.getTitle()) :
					"我们都在讨论%s，你也来参与吧";

			// Typed as Object because it holds either a drawable resource id or whatever
			// getTopicImage returns.
			Object sharePicture = topicDetail == null ? R.drawable.share_log
					: topicDetail.getTopicImage();
			ShareService.ShareBean shareBean = new ShareService.ShareBean(shareTitle, shareText, null,
					sharePicture);
			ShareService.share(TopicDetailActivity.this, ShareService.ShareType.SinA, shareBean, null);
		}

		@Override
		public void onQzone() {
			// 空间
			String shareUrl = "http://server.campus.example/YKT_Interface/v2/plugs/topicShare/index.html?id=" + topicId;
			String shareText = topicDetail == null ? "“同一个话题，不同的心情，参与讨论，认识更多朋友。 " : topicDetail
					.getDescription();
			String shareTitle = topicDetail != null ?
					String.format("我们都在讨论%s，你也来参与吧", topicDetail.getTitle()) :
					"我们都在讨论%s，你也来参与吧";

			// The QQZone, QQ, WeiXinCircle and WeiXin handlers differ only in ShareType. Each
			// passes shareUrl as the link and always uses the logo drawable, never the topic
			// image.
			ShareService.ShareBean shareBean = new ShareService.ShareBean(
					shareTitle, shareText, shareUrl, R.drawable.share_log);
			ShareService.share(TopicDetailActivity.this, ShareService.ShareType.QQZone, shareBean, null);
		}

		@Override
		public void onQq() {
			String shareUrl = "http://server.campus.example/YKT_Interface/v2/plugs/topicShare/index.html?id="
					+ topicId;
			String shareText = topicDetail == null ? "“同一个话题，不同的心情，参与讨论，认识更多朋友。 " : topicDetail
					.getDescription();
			String shareTitle = topicDetail != null ?
					String.format("我们都在讨论%s，你也来参与吧", topicDetail.getTitle()) :
					"我们都在讨论%s，你也来参与吧";

			ShareService.ShareBean shareBean = new ShareService.ShareBean(
					shareTitle, shareText, shareUrl, R.drawable.share_log);
			ShareService.share(TopicDetailActivity.this, ShareService.ShareType.QQ, shareBean, null);
		}

		@Override
		public void onWeixinCircle() {
			String shareUrl = "http://server.campus.example/YKT_Interface/v2/plugs/topicShare/index.html?id=" + topicId;
			String shareText = topicDetail == null ? "“同一个话题，不同的心情，参与讨论，认识更多朋友。 " : topicDetail
					.getDescription();
			String shareTitle = topicDetail != null ?
					String.format("我们都在讨论%s，你也来参与吧", topicDetail.getTitle()) :
					"我们都在讨论%s，你也来参与吧";

			ShareService.ShareBean shareBean = new ShareService.ShareBean(
					shareTitle, shareText, shareUrl, R.drawable.share_log);
			ShareService.share(TopicDetailActivity.this, ShareService.ShareType.WeiXinCircle, shareBean, null);
		}

		@Override
		public void onWeixin() {
			String shareUrl = "http://server.campus.example/YKT_Interface/v2/plugs/topicShare/index.html?id="
					+ topicId;
			String shareText = topicDetail == null ? "“同一个话题，不同的心情，参与讨论，认识更多朋友。 " : topicDetail
					.getDescription();
			String shareTitle = topicDetail != null ?
					String.format("我们都在讨论%s，你也来参与吧", topicDetail.getTitle()) :
					"我们都在讨论%s，你也来参与吧";

			ShareService.ShareBean shareBean = new ShareService.ShareBean(
					shareTitle, shareText, shareUrl, R.drawable.share_log);
			ShareService.share(TopicDetailActivity.this, ShareService.ShareType.WeiXin, shareBean, null);
		}

		@Override
		public void onDelete() {
		}

		@Override
		public void onChat() {
		}
	};

	/**
	 * Packs the topic id and text into the extras this activity defines.
	 */
	public static Intent createIntent(Context context, long topicId,
			String content) {
		Intent intent = new Intent(context, TopicDetailActivity.class);
		intent.putExtra(EXTRA_TOPIC_ID, topicId);
		intent.putExtra(EXTRA_TOPIC_TEXT, content);
		return intent;
	}

	@Override
	protected void onCreate() {
		setTitleMessage(getResources().getString(R.string.topic_detail));
		setHeadSettingImage(R.drawable.icon_topbar_menu);
		setBackSetVisiablity(true);
		setHeadTitleSetClickListener(this);

		Intent intent = getIntent();
		// With no extra this stays -1, and -1 is still sent to the server as the topic id.
		topicId = intent.getLongExtra(EXTRA_TOPIC_ID, -1);

		emptyView = (TextView) findViewById(R.id.tv_empty);
		adapter = new BbsDetailAdapter2(this);
		listView = (XListView) findViewById(R.id.xflash_list);
		// Load-more starts disabled; it is turned on only after a page of posts comes back.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Setting the mode before the request lets the later callbacks replace rows and
				// stop the refresh spinner.
				loadMode = MODE_REFRESH;
				loadTopicDetail();
			}

			@Override
			public void onLoadMore() {
				// Load-more skips the detail request and continues from the current lastId.
				loadMode = MODE_LOAD_MORE;
				loadTopicBbsList();
			}
		});

		listView.setAdapter(adapter);
		listView.startRefresh();

		// registerRefreshReceiver
		registerRefreshReceiver();
	}

	@Override
	protected int setContentViewId() {
		return R.layout.activity_topic_detail;
	}

	/**
	 * Stops only the indicator that matches the mode that started the current request.
	 */
	private void stopListRefresh() {
		if (loadMode == MODE_REFRESH) {
			listView.stopRefresh();
		} else if (loadMode == MODE_LOAD_MORE) {
			listView.stopLoadMore();
		}
	}

	/**
	 * First step of a refresh. On success it stores the detail, resets lastId so the list request
	 * starts from the first page, and then loads posts. On failure it only stops the spinner, so
	 * existing rows stay on screen.
	 */
	private void loadTopicDetail() {

		TopicDetailReqData reqData = new TopicDetailReqData();
		reqData.setId(topicId);
		requestRemoteText(reqData, this,
				new ToastTaskCallback<TopicDetailResult>() {

					@Override
					protected ResponseData<TopicDetailResult> createResponseData(
							String responseText) {
						return new TopicDetailResponseData();
					}

					@Override
					protected void success(TopicDetailResult response) {
						topicDetail = response;
						adapter.setTopicDetail(topicDetail);
						lastId = -1;
						loadTopicBbsList();
					}

					@Override
					protected void failed(String message) {
						stopListRefresh();
					}
				});
	}

	/**
	 * The cursor is sent only when it is positive, so the first page after a refresh goes out with
	 * no lastId.
	 */
	private void loadTopicBbsList() {

		TopicBbsListReqData reqData = new TopicBbsListReqData();
		reqData.setPageSize(PAGE_SIZE);
		if (lastId > 0) {
			reqData.setLastId(lastId);
		}
		reqData.setTopicId(topicId);

		requestRemoteText(reqData, this,
				new ToastTaskCallback<TopicBbsListResult>() {

					@Override
					protected ResponseData<TopicBbsListResult> createResponseData(
							String responseText) {
						return new TopicBbsListResponseData();
					}

					@Override
					protected void success(TopicBbsListResult response) {
						// The spinner stops before anything else. A null response skips both the
						// row update and the paging check, and falls through to re-enable
						// load-more.
						stopListRefresh();
						if (response != null) {
							if (loadMode == MODE_REFRESH) {
								adapter.setBbsList(response.getRows());
								adapter.notifyDataSetChanged();
							} else if (loadMode == MODE_LOAD_MORE) {
								adapter.appendBbsList(response.getRows());
								adapter.notifyDataSetChanged();
							}

							// Compares against the pageSize the server reports, not PAGE_SIZE.
							// With pageSize 10, a 10-row reply stores the last row's id and
							// enables load-more. A 7-row reply disables load-more and returns
							// early. Null rows leave lastId as it was and enable load-more.
							if (response.getRows() != null) {
								if (response.getRows().size() < response
										.getPageSize()) {
									listView.setPullLoadEnable(false);
									return;
								} else {
									if (response.getRows().size() > 0) {
										lastId = response.getRows()
												.get(response.getRows().size() - 1)
												.getId();
									}
								}
							}
						}

						listView.setPullLoadEnable(true);
					}

					@Override
					protected void failed(String message) {
						stopListRefresh();
					}
				});
	}

	private void registerRefreshReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("ACTION_CHANGE_CURRENT_ITEM");
		// Any ACTION_CHANGE_CURRENT_ITEM broadcast restarts the list refresh, until onDestroy
		// unregisters the receiver.
		refreshReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				listView.startRefresh();
			}
		};
		registerReceiver(refreshReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// refreshReceiver is assigned only by registerRefreshReceiver in onCreate; this call
		// relies on that having run.
		unregisterReceiver(refreshReceiver);
	}

	@Override
	public void onClick(View v) {
		// The header settings image was given this listener in onCreate; tapping it opens the
		// share menu anchored to that view.
		switch (v.getId()) {
		case R.id.activity_head_linea_settig:
			new ShareMenu(this, true, shareListener).show(v);
			break;
		default:
			break;
		}
	}
}
