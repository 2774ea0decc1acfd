/*
 * Shows a paged list of app announcements fetched from the server, with pull-to-refresh and
 * pull-up loading. Both list gestures set the shared loadMode field and call requestNotices; its
 * callbacks read loadMode again to choose between replacing or appending rows and between stopping
 * the refresh or the load-more indicator. A tapped row opens either the URI in its schema or its
 * URL in a web view, chosen by the item's flag. After a successful, non-null response the
 * empty-state text is toggled and the app unread count is set to zero.
 */
package com.belvaza.ui.activity.notice;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.chat.task.UnreadSyncThread;

import com.beldatix.common.view.XListView;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.message.AppNoticeItem;
import com.belvaza.rest.entities.message.AppNoticeReqData;
import com.belvaza.rest.entities.message.AppNoticeResponseData;
import com.belvaza.rest.entities.message.AppNoticeResult;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.web.api.JsMethodWebViewActivity;

public class AppNoticeActivity extends AppBaseActivity {

    /**
     * Values for loadMode, set by the list listener just before each request.
     */
    private static final int REFRESH_MODE = 1;
    private static final int LOAD_MORE_MODE = 2;

    private TextView emptyView;
    private XListView listView;
    private AppNoticeAdapter adapter;
    private int loadMode;
    private final int pageSize = 20;

    public static Intent newIntent(Context context) {
        return new Intent(context, AppNoticeActivity.class);
    }

    public AppNoticeActivity() {

    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_app_notice;
    }

    @Override
    protected void onCreate() {
        initView();
        // Runs after initView so the list, its listener and the adapter exist before the first
        // refresh begins.
        listView.startRefresh();
    }

    private void initView() {

        setTitleMessage("公告通知");
        setBackSetVisiablity(false);
        setSetTextViewVisiablity(false);

        emptyView = (TextView) getViewById(R.id.emtpyTextView);
        listView = (XListView) getViewById(R.id.xflash_list);
        listView.setPullRefreshEnable(true);
        // Pull-up loading stays off until a response fills a whole page.
        listView.setPullLoadEnable(false);

        listView.setXListViewListener(new XListView.XListViewListener() {

            @Override
            public void onRefresh() {
                loadMode = REFRESH_MODE;
                requestNotices();
            }

            @Override
            public void onLoadMore() {
                // 上拉加载更多
                loadMode = LOAD_MORE_MODE;
                requestNotices();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handleItemClick(position);
            }
        });

        adapter = new AppNoticeAdapter(AppNoticeActivity.this);
        listView.setAdapter(adapter);
    }

    private void handleItemClick(int position) {
        // The click position is shifted down by one before indexing the adapter, which assumes one
        // row ahead of the notices. Flag 0 with a schema fires an implicit intent for that URI,
        // flag 1 with a URL opens the web view, and any other combination does nothing.
        AppNoticeItem noticeItem = (AppNoticeItem) adapter.getItem(position - 1);
        if (noticeItem.getFlag() == 0 && !TextUtils.isEmpty(noticeItem.getSchema())) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(noticeItem.getSchema()));
            startActivity(intent);
        } else if (1 == noticeItem.getFlag() && !TextUtils.isEmpty(noticeItem.getUrl())) {
            String url = noticeItem.getUrl();
            Intent intent = new Intent(this, JsMethodWebViewActivity.class);
            intent.putExtra("webpath", url);
            // The URL travels in the "webpath" extra, and request code 0 is used for the result.
            startActivityForResult(intent, 0);
        }
    }

    private void requestNotices() {
        AppNoticeReqData requestData = new AppNoticeReqData();
        requestData.setPageSize(pageSize);
        // A refresh starts from last id 0, while loading more passes the adapter's last id, so
        // each page follows the last notice already shown.
        if (loadMode == REFRESH_MODE) {
            requestData.setLastId(0L);
        } else {
            requestData.setLastId(adapter.getLastId());
        }
        requestRemoteText(requestData, this, new TextTaskCallback<AppNoticeResult>() {

            @Override
            protected ResponseData<AppNoticeResult> createResponseData(String resultString) {
                return new AppNoticeResponseData();
            }

            @Override
            protected void success(AppNoticeResult result) {
                // Stops whichever indicator loadMode names when the response arrives, not when the
                // request was sent.
                finishLoading();
                if (result != null) {
                    // A full page suggests more may follow: 20 rows enables pull-up loading, while
                    // 7 rows disables it.
                    if (result.getRows() != null && result.getRows().size() >= pageSize) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                    if (result.getRows() != null) {
                        if (loadMode == REFRESH_MODE) {
                            adapter.replaceItems(result.getRows());
                        } else if (loadMode == LOAD_MORE_MODE) {
                            adapter.addItems(result.getRows());
                        }
                    }
                    // Only a non-null result updates the empty text and clears the unread count; a
                    // null result just stops the indicator.
                    updateEmptyView();
                    markRead();
                }
            }

            @Override
            protected void failed(String msg) {
                super.failed(msg);
                finishLoading();
                updateEmptyView();
            }

            @Override
            public void responseEmpty() {
                super.responseEmpty();
                finishLoading();
                updateEmptyView();
            }
        });

    }


    private void finishLoading() {
        if (loadMode == REFRESH_MODE) {
            listView.stopRefresh();
        } else if (loadMode == LOAD_MORE_MODE) {
            listView.stopLoadMore();
        }
    }

    private void markRead() {
        ContentValues values = new ContentValues();
        // Sets the unread count stored under the "app" key to 0 through the unread sync.
        values.put("app", 0);
        UnreadSyncThread.updateUnreadCount(values);
    }


    private void updateEmptyView() {
        // The empty text shows only when the adapter holds no rows.
        if (adapter.getCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

}
