/*
 * Lets the user pick a topic and returns it to the caller as an activity result. On start it
 * fetches hot topics and shows them. Each change to the search text clears the list: an empty
 * query shows the cached hot topics again, and any other query starts a paged title search from
 * page index 0. keyword, pageIndex and hotResult are shared between the search listener and the
 * request callbacks. Replies whose key differs from the current keyword are ignored, so a late
 * reply to an older query does not change the list. Choosing a row finishes with that topic's id
 * and title.
 */
package com.belvaza.ui.activity.bbs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldatix.common.view.XListView;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.remote.support.TextProgressTaskCallback;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.bbs.TopicHotReqData;
import com.belvaza.rest.entities.bbs.TopicHotResponseData;
import com.belvaza.rest.entities.bbs.TopicHotResult;
import com.belvaza.rest.entities.bbs.TopicItem;
import com.belvaza.rest.entities.bbs.TopicSearchReqData;
import com.belvaza.rest.entities.bbs.TopicSearchResponseData;
import com.belvaza.rest.entities.bbs.TopicSearchResult;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.ui.widget.SearchView;

import app.chat.task.ToastTaskCallback;

import java.util.ArrayList;

public class TopicSelectActivity extends AppBaseActivity {

	private SearchView searchView;
	private LinearLayout progressLayout;
	private ProgressBar progressBar;
	private XListView topicList;
	private TextView titleText;

	private TopicSearchAdapter adapter;

	/**
	 * Cached so that clearing the query can show hot topics again without a new request.
	 */
	private TopicHotResult hotResult;
	private TopicSearchResult searchResult;

	/**
	 * Zero-based count of result pages already received for the current keyword. Requests send
	 * pageIndex + 1, so the first request asks for page 1.
	 */
	private int pageIndex = 0;
	/**
	 * Used for both the hot-topic request and each search page.
	 */
	private int pageSize = 20;

	/**
	 * Latest query text, compared against the key of each search response; it stays null until the
	 * first query change.
	 */
	private String keyword;

	public static Intent createIntent(Context context) {
		return new Intent(context, TopicSelectActivity.class);
	}

	@Override
	protected void onCreate() {

		setTitleMessage(R.string.topic_select);

		searchView = (SearchView) findViewById(R.id.searchView1);
		progressLayout = (LinearLayout) findViewById(R.id.layout_progressBar);
		progressLayout.setVisibility(View.GONE);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);

		topicList = (XListView) findViewById(R.id.listview_topic);
		// Both pull gestures start off. Load-more is enabled only by a search result, and only
		// onLoadMore does anything here.
		topicList.setPullRefreshEnable(false);
		topicList.setPullLoadEnable(false);
		topicList.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				searchTopics();
			}
		});

		titleText = (TextView) findViewById(R.id.textView);

		searchView.setHint(getResources().getString(R.string.topic_search_hit));
		searchView
				.setOnSearchListener(new SearchView.OnSearchListener() {

					@Override
					public void onQueryChanged(String query) {
						keyword = query;
						adapter.clearItems();
						if (TextUtils.isEmpty(query)) {
							topicList.setPullLoadEnable(false);
							showHotTopics();
						} else {
							// A new non-empty query restarts paging at index 0, which also makes
							// searchTopics show the progress layout.
							pageIndex = 0;
							searchTopics();
						}
					}
				});

		adapter = new TopicSearchAdapter(this);

		topicList.setAdapter(adapter);
		topicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are offset by one from adapter indices, so tapping position 1
				// picks item 0.
				TopicItem topic = adapter.getItem(position - 1);
				finishWithTopic(topic);
			}
		});

		loadHotTopics();
	}

	@Override
	protected int setContentViewId() {
		return R.layout.activity_topic_select;
	}

	/**
	 * Fetches hot topics with the same page size used for search; on success setResponseData
	 * caches the result and shows it.
	 */
	private void loadHotTopics() {

		TopicHotReqData reqData = new TopicHotReqData();
		reqData.setPageSize(pageSize);

		requestRemoteText(reqData, this,
				new TextProgressTaskCallback<TopicHotResult>() {

					@Override
					protected ResponseData<TopicHotResult> createResponseData(
							String responseText) {
						return new TopicHotResponseData();
					}

					@Override
					protected void success(TopicHotResult response) {
						setResponseData(response);
					}
				});
	}

	private void setResponseData(TopicHotResult response) {
		hotResult = response;
		showHotTopics();
	}

	private void searchTopics() {
		// A blank or whitespace-only keyword sends no request.
		if (TextUtils.isEmpty(keyword.trim())) {
			return;
		}

		titleText.setText(R.string.topic_search_result);
		// Only the first page shows the progress layout; later pages rely on the list's load-more
		// footer.
		if (pageIndex == 0) {
			progressLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}

		TopicSearchReqData reqData = new TopicSearchReqData();
		reqData.setCurrPage(pageIndex + 1);
		reqData.setPageSize(pageSize);
		reqData.setTitle(keyword);

		requestRemoteText(reqData, this,
				new ToastTaskCallback<TopicSearchResult>() {

					@Override
					protected ResponseData<TopicSearchResult> createResponseData(
							String responseText) {
						return new TopicSearchResponseData();
					}

					@Override
					protected void success(TopicSearchResult response) {
						// The page counter advances only when the reply matches the current
						// keyword, so a stale reply neither counts as a page nor, in
						// showSearchResult, changes the list.
						if (response != null && keyword.equals(response.getKey())) {
							pageIndex++;
						}
						showSearchResult(response);
					}

					// On failure or an empty reply, only the progress bar is hidden; the progress
					// layout's visibility is left as it was.
					@Override
					protected void failed(String message) {
						super.failed(message);
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void responseEmpty() {
						super.responseEmpty();
						progressBar.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * Acts only on a reply for the current keyword. It updates load-more, then replaces the rows
	 * for page 1 or appends them for later pages.
	 */
	private void showSearchResult(TopicSearchResult searchResult) {

		if (searchResult != null && keyword.equals(searchResult.getKey())) {

			progressBar.setVisibility(View.GONE);

			topicList.stopLoadMore();
			if (searchResult.getRows() != null) {
				// With pageSize 20, a 20-row reply enables load-more and a 12-row reply disables
				// it. Null rows also enable it.
				if (searchResult.getRows().size() < searchResult.getPageSize()) {
					topicList.setPullLoadEnable(false);
				} else {
					topicList.setPullLoadEnable(true);
				}
			} else {
				topicList.setPullLoadEnable(true);
			}

			if (searchResult.getCurrPage() == 1) {
				adapter.setKeyword(searchResult.getKey());
				// When page 1 has no matching result, an entry with id -1 and the keyword wrapped
				// in # is put at the top of the list. Choosing it returns id -1 with that title.
				// Rows are created first if null so the insert cannot fail.
				if (!searchResult.isResult()) {

					TopicItem topicItem = new TopicItem(-1l, "#" + keyword + "#");
					if (searchResult.getRows() == null) {
						searchResult.setRows(new ArrayList<TopicItem>());
					}
					searchResult.getRows().add(0, topicItem);
				}

				adapter.setFirstLoad(searchResult.isResult());
				adapter.replaceItems(searchResult.getRows());
				
			} else {
				adapter.setFirstLoad(searchResult.isResult());
				adapter.addItems(searchResult.getRows());
			}
		}
	}

	/**
	 * Switches the list back to hot mode. It resets the heading, hides the progress layout and
	 * clears the adapter's keyword, then shows the cached rows with their image base path, or
	 * empties the list if none are cached.
	 */
	private void showHotTopics() {

		titleText.setText(R.string.topic_hot);
		progressLayout.setVisibility(View.GONE);

		adapter.setFirstLoad(true);
		adapter.setKeyword("");
		if (hotResult != null && hotResult.getRows() != null
				&& hotResult.getRows().size() > 0) {
			adapter.setImageBaseUrl(hotResult.getPath());
			adapter.replaceItems(hotResult.getRows());
		} else {
			adapter.clearItems();
		}
	}

	/**
	 * Returns the chosen topic's id and title; for the synthetic search entry the id is -1.
	 */
	private void finishWithTopic(TopicItem topic) {
		Intent data = new Intent();
		data.putExtra("id", topic.getId());
		data.putExtra("title", topic.getTitle());
		setResult(RESULT_OK, data);
		finish();
	}
}
