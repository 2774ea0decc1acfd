/*
 * Shows one kind of card notice, chosen by the "notice_type" extra: account, app or announcement.
 * It pages like the app notice list, with a shared loadMode field set by the list gestures and
 * read again in the callbacks to pick replace or append and the indicator to stop. Tapping a row
 * whose item carries app JSON parses it into a SubApp and launches it through AppLauncher. Each
 * success sets the unread count under the "ecard" key to zero.
 */
package com.belvaza.ui.activity.notice;

import android.content.ContentValues;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.chat.task.UnreadSyncThread;

import com.alibaba.fastjson.JSON;
import com.beldatix.common.view.XListView;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.index.SubApp;
import com.belvaza.rest.entities.message.EcardNoticeItem;
import com.belvaza.rest.entities.message.EcardNoticeReqData;
import com.belvaza.rest.entities.message.EcardNoticeResponseData;
import com.belvaza.rest.entities.message.EcardNoticeResult;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.ui.fragment.AppLauncher;

import java.util.ArrayList;

public class EcardNoticeActivityNew extends AppBaseActivity {

    /**
     * Notice types sent in the request and read from the "notice_type" extra; the title uses the
     * announcement text for any value other than 0 or 1.
     */
    public static final int TYPE_ACCOUNT = 0;
    public static final int TYPE_APP = 1;
    public static final int TYPE_NOTICE = 2;

    private static final int MODE_REFRESH = 1;
    private static final int MODE_LOAD_MORE = 2;

    private XListView listView;

    private TextView emptyView;

    private EcardNoticeAdapter2 adapter;

    private int loadMode;

    /**
     * A page of at least 20 rows enables pull-up loading, and fewer disables it.
     */
    private final int pageSize = 20;

    private int noticeType = TYPE_ACCOUNT;

    public EcardNoticeActivityNew() {
    }

    private void updateEmptyView() {
        if (adapter.getCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void requestNotices() {

        EcardNoticeReqData requestData = new EcardNoticeReqData();
        requestData.setType(noticeType);
        // Only load-more sets a last id, taken from the adapter's last item; a refresh leaves the
        // request's own default.
        if (loadMode == MODE_LOAD_MORE) {
            requestData.setLastId(adapter.getLastItemId());
        }
        requestData.setPageSize(pageSize);
        requestRemoteText(requestData, this, new TextTaskCallback<EcardNoticeResult>() {

            @Override
            protected ResponseData<EcardNoticeResult> createResponseData(String resultString) {
                return new EcardNoticeResponseData();
            }

            @Override
            protected void success(EcardNoticeResult result) {

                // Stops the indicator that loadMode names when the response arrives.
                finishLoading();

                if (result != null) {
                    if (result.getRows() != null && result.getRows().size() >= pageSize) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                    if (result.getRows() != null) {
                        if (loadMode == MODE_REFRESH) {
                            adapter.replaceItems(result.getRows());
                        } else if (loadMode == MODE_LOAD_MORE) {
                            adapter.addItems(result.getRows());
                        }
                    }
                }
                // These run even for a null result, so the unread count is reset on any success.
                updateEmptyView();
                markRead();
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
                // Unlike failure, an empty response also shows a toast saying the server returned
                // empty data.
                showToastMessage("服务端返回空数据");
                finishLoading();
                updateEmptyView();
            }
        });

    }

    private void finishLoading() {
        if (loadMode == MODE_REFRESH) {
            listView.stopRefresh();
        } else if (loadMode == MODE_LOAD_MORE) {
            listView.stopLoadMore();
        }
    }

    private void markRead() {
        ContentValues values = new ContentValues();
        values.put("ecard", 0);
        UnreadSyncThread.updateUnreadCount(values);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // A missing extra defaults to TYPE_ACCOUNT, so the activity shows account notices when
        // started without it.
        noticeType = getIntent().getIntExtra("notice_type", TYPE_ACCOUNT);
        if (noticeType == TYPE_ACCOUNT)
            setTitleMessage("账户通知");
        else if (noticeType == TYPE_APP) {
            setTitleMessage("应用通知");
        } else {
            setTitleMessage("公告通知");
        }

        setBackSetVisiablity(true);
        setSetTextViewVisiablity(false);
        setSetImageViewVisiablity(false);

        emptyView = (TextView) getViewById(R.id.myText);
        listView = (XListView) getViewById(R.id.xflash_list);
        listView.setDivider(getResources().getDrawable(R.color.listDivider));
        // A divider height of 0 hides the divider between rows.
        listView.setDividerHeight(0);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);

        listView.setXListViewListener(new XListView.XListViewListener() {

            @Override
            public void onRefresh() {
                loadMode = MODE_REFRESH;
                requestNotices();
            }

            @Override
            public void onLoadMore() {
                // 上拉加载更多
                loadMode = MODE_LOAD_MORE;
                requestNotices();
            }
        });

        adapter = new EcardNoticeAdapter2(EcardNoticeActivityNew.this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is shifted down by one before indexing the adapter, which assumes
                // one row ahead of the notices. Rows with no app JSON, or JSON that parses to
                // null, do nothing on tap.
                EcardNoticeItem result = (EcardNoticeItem) adapter.getItem(position - 1);
                if (result != null && result.getApp() != null) {
                    SubApp subApp = JSON.parseObject(result.getApp(), SubApp.class);
                    if (subApp != null) {
                        AppLauncher launcher = new AppLauncher(EcardNoticeActivityNew.this);
                        launcher.launchApp(subApp);
                    }
                }
            }
        });
        // Gives the adapter an empty list before the first response.
        adapter.replaceItems(new ArrayList<EcardNoticeItem>(10));
    }

    @Override
    protected int setContentViewId() {
        return R.layout.layout_comman_xlistview;
    }

    @Override
    protected void onCreate() {
        initView();
        // Starts the refresh only after initView has set up the listener and adapter.
        listView.startRefresh();
    }

}
