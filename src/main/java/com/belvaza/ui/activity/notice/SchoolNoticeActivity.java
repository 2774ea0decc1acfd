package com.belvaza.ui.activity.notice;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.common.view.XListView;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.util.StringUtils;
import com.beldatix.remote.RemoteAccessorException;
import com.beldatix.remote.support.TextProgressTaskCallback;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.DefaultResResult;
import com.belvaza.rest.entities.DefaultResponseData;
import com.belvaza.rest.entities.message.DeleteSchoolNoticeReqData;
import com.belvaza.rest.entities.message.SchoolNoticeInfoResult;
import com.belvaza.rest.entities.message.XXXXTZ001ReqData;
import com.belvaza.rest.entities.message.XXXXTZ001ResponseData;
import com.belvaza.rest.entities.message.XXXXTZ001Result;
import com.belvaza.ui.activity.bbs.BbsNoteDetailActivity;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.utils.CacheUtils;
import app.chat.task.UnreadSyncThread;

import java.util.List;

/**
 * Lists school notices with paging and a cached first page, the same flow as the friend list. This
 * one is cached through CacheUtils and paged by messId.
 */
public class SchoolNoticeActivity extends AppBaseActivity {
    Context mContext;
    private XListView listView;
    private TextView emptyView;

    private SchoolNoticeAdapter adapter;

    /**
     * 0 until the first refresh and reset to 0 on every refresh. Load-more sets it to the messId
     * of the last row.
     */
    private long lastId;
    private int pageSize = 10;

    private static final int TYPE_REFRESH = 1, TYPE_LOAD_MORE = 2;
    private int loadType = -1;

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            stopLoading();
        }
    };

    public SchoolNoticeActivity() {
        mContext = this;
    }

    /**
     * Deletes by messId, sent as a string in ids. The cache is re-saved only when the removed row
     * was within the first page.
     */
    private void deleteNotice(final int position) {
        DeleteSchoolNoticeReqData reqData = new DeleteSchoolNoticeReqData();
        reqData.setIds(String.valueOf(adapter.getItems().get(position).getMessId()));
        requestRemoteText(reqData, this, new TextProgressTaskCallback<DefaultResResult>() {

            @Override
            protected ResponseData<DefaultResResult> createResponseData(String resultContent) {
                return new DefaultResponseData();
            }

            @Override
            protected void success(DefaultResResult result) {
                adapter.getItems().remove(position);
                adapter.notifyDataSetChanged();
                if (position < pageSize)
                    saveCache();
                showToastMessage("删除成功");
            }
        });
    }

    private void setupHeader() {
        setTitleMessage("学校通知");
        setBackSetVisiablity(true);
        setHeadSettingImage(R.drawable.icon_del_topbar);

        setHeadTitleSetClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.isShowDelete()) {  //如果是显示删除图标，点击取消删除，如果不显示，则显示
                    adapter.setShowDelete(false);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.setShowDelete(true);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        loadCache();
        listView.startRefresh();
    }

    private void dispatchResult(XXXXTZ001Result result) {
        if (loadType == TYPE_REFRESH) {
            adapter.replaceItems(result.getRows());
        } else if (loadType == TYPE_LOAD_MORE) {
            adapter.addItems(result.getRows());
        }
    }

    /**
     * Stores at most pageSize rows. For example, 25 loaded rows cache only the first 10.
     */
    private void saveCache() {
        List<SchoolNoticeInfoResult> rows = adapter.getItems();
        if (rows.size() > pageSize) {
            rows = rows.subList(0, pageSize);
        }
        JSONArray array = new JSONArray();
        array.addAll(rows);
        array.listIterator();
        CacheUtils.saveSchoolNotices(array.toJSONString());
    }

    /**
     * An empty or missing cache leaves the adapter as it is.
     */
    private void loadCache() {
        String data = CacheUtils.getSchoolNotices();
        if (StringUtils.isNotEmpty(data)) {
            List<SchoolNoticeInfoResult> rows = JSON.parseArray(data, SchoolNoticeInfoResult.class);
            adapter.replaceItems(rows);
        }
    }

    private void requestSchoolNotices() {
        XXXXTZ001ReqData reqData = new XXXXTZ001ReqData();
        reqData.setPageSize(pageSize);
        reqData.setLastId(lastId);
        requestRemoteText(reqData, mContext, new TextTaskCallback<XXXXTZ001Result>() {

            @Override
            protected ResponseData<XXXXTZ001Result> createResponseData(String resultContent) {
                return new XXXXTZ001ResponseData();
            }

            @Override
            public void error(RemoteAccessorException exception) {
                super.error(exception);
                handler.sendEmptyMessage(0);
            }

            @Override
            protected void failed(String resultContent) {
                stopLoading();
            }

            @Override
            protected void success(XXXXTZ001Result result) {
                stopLoading();
                if (result != null && result.getRows() != null && result.getRows().size() > 0) {
                    dispatchResult(result);
                    // The full-page test uses the page size the server returns, not the local
                    // pageSize.
                    if (result.getRows().size() == result.getPageSize()) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                } else {
                    listView.setPullLoadEnable(false);
                }
                // Saved even when no rows arrived, so the cache follows the current list.
                saveCache();
                if (adapter.getItems().size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                // The badge is cleared only after a successful load.
                clearSchoolBadge();
            }
        });
    }

    private void stopLoading() {
        switch (loadType) {
            case TYPE_REFRESH:
                listView.stopRefresh();
                break;
            case TYPE_LOAD_MORE:
                listView.stopLoadMore();
                break;
            default:
                break;
        }
    }


    private void clearSchoolBadge() {
        ContentValues values = new ContentValues();
        values.put("school", 0);
        UnreadSyncThread.updateUnreadCount(values);
    }

    private void initView() {
        // This title is replaced by setupHeader, which onCreate runs after initView.
        setTitleMessage("应用通知");
        emptyView = (TextView) getViewById(R.id.myText);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_content_null, 0, 0);
        emptyView.setCompoundDrawablePadding(55);

        listView = (XListView) getViewById(R.id.xflash_list);
        listView.setDivider(getResources().getDrawable(R.color.listDivider));
        listView.setDividerHeight(1);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        adapter = new SchoolNoticeAdapter(mContext);
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                loadType = TYPE_REFRESH;
                lastId = 0;
                requestSchoolNotices();
            }

            @Override
            public void onLoadMore() {
                // Load-more is enabled only after a full page, so the list is not empty here.
                loadType = TYPE_LOAD_MORE;
                List<SchoolNoticeInfoResult> items = adapter.getItems();
                lastId = items.get(items.size() - 1).getMessId();
                requestSchoolNotices();
            }
        });

        adapter.setDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = (Integer) v.getTag();
                deleteNotice(position);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position counts one leading row of the list view, so the adapter index is one
                // less.
                SchoolNoticeInfoResult item = adapter.getItems().get(position - 1);
                Bundle bundle = new Bundle();
                // The detail screen is opened by id, not by messId.
                bundle.putLong("bbsId", item.getId());
                AppUtils.startActivity(SchoolNoticeActivity.this, BbsNoteDetailActivity.class, bundle);
            }
        });

        // Clears the dividers set earlier, so the list ends up without any.
        listView.setDivider(null);
        listView.setDividerHeight(0);
    }

    @Override
    protected void onCreate() {
        // initView must run first, because loadCache and startRefresh in setupHeader use the
        // adapter and list created there.
        initView();
        setupHeader();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        listView.startRefresh();
    }

    @Override
    protected int setContentViewId() {
        return R.layout.layout_comman_xlistview;
    }

}
