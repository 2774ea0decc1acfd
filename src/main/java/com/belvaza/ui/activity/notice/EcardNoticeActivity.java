/*
 * Shows campus card notices, keeping up to 100 of them cached as a JSON string so the list fills
 * from the cache before the server answers. onCreate builds the views and adapter first, then the
 * title bar setup loads the cache and starts a refresh; each refresh puts the server's rows ahead
 * of those already shown. Any change to the list, whether new rows or a deletion in edit mode, is
 * written back to the cache. Error and failure callbacks hand their message to a Handler, which
 * stops the refresh and shows a toast.
 */
package com.belvaza.ui.activity.notice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.beldatix.common.view.XListView;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.util.StringUtils;
import com.beldatix.remote.RemoteAccessorException;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.message.EcardNoticeInfoResult;
import com.belvaza.rest.entities.message.XXXYKTZ001ReqData;
import com.belvaza.rest.entities.message.XXXYKTZ001ResponseData;
import com.belvaza.rest.entities.message.XXXYKTZ001Result;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.utils.CacheUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EcardNoticeActivity extends AppBaseActivity {

    private XListView listView;

    private EcardNoticeAdapter adapter;

    private TextView emptyView;

    // 上下文类型
    Context context = this;

    // 设置缓存条目
    private int maxCacheSize = 100;

    /**
     * Error and failure callbacks post here to call listView.stopRefresh() and toast the message. A null
     * message shows as "null".
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) { // 处理返回的Msg
            super.handleMessage(msg);
            listView.stopRefresh();
            showToastMessage(msg.obj + "");
        }

    };

    /**
     * 模拟数据
     */
    @SuppressWarnings("unused")
    private XXXYKTZ001Result buildSampleResult() {
        // Builds five rows titled title0 to title4, each stamped with the current time.
        XXXYKTZ001Result result = new XXXYKTZ001Result();
        List<EcardNoticeInfoResult> rows = new ArrayList<EcardNoticeInfoResult>();
        for (int i = 0; i < 5; i++) {
            EcardNoticeInfoResult resultTmp = new EcardNoticeInfoResult();
            resultTmp.setTitle("title" + i);
            resultTmp.setContent("Content" + i);
            resultTmp.setTime(Calendar.getInstance().getTimeInMillis());
            rows.add(resultTmp);
        }
        result.setRows(rows);
        return result;
    }

    /**
     * 设置顶部视图
     */
    private void setupTitleBar() {
        setTitleMessage("校园卡通知");
        setBackSetVisiablity(true);// 返回键
        // 设置图片
        setHeadSettingImage(R.drawable.icon_del_topbar);
        // The header image toggles the adapter's edit mode and redraws the rows; deletions are
        // handled by the listener set in initView.
        setHeadTitleSetClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (adapter.isEditMode()) {
                    adapter.setEditMode(false);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.setEditMode(true);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Needs the adapter from initView; cached rows appear before the refresh below asks the
        // server.
        loadCachedNotices();
        listView.startRefresh();
    }

    private void loadCachedNotices() {
        String jsonString = CacheUtils.getCardNotices();
        if (StringUtils.isNotEmpty(jsonString)) {
            // The cached string is parsed as a JSON array of notices that replaces whatever the
            // adapter holds.
            List<EcardNoticeInfoResult> noticeInfoItems = JSON.parseArray(jsonString, EcardNoticeInfoResult.class);
            adapter.replaceItems(noticeInfoItems);
        }
    }

    /**
     * 请求校园卡通知列表
     */
    private void requestNotices() {

        XXXYKTZ001ReqData requestData = new XXXYKTZ001ReqData();

        requestRemoteText(requestData, context, new TextTaskCallback<XXXYKTZ001Result>() {

            @Override
            protected ResponseData<XXXYKTZ001Result> createResponseData(String resultString) {
                return new XXXYKTZ001ResponseData();
            }

            @Override
            protected void success(XXXYKTZ001Result result) {

                // Non-empty rows replace an empty list or are inserted at index 0 ahead of
                // existing rows, e.g. 3 new rows over 5 shown gives 8, with the new 3 on top. An
                // empty or null result only turns off pull-up loading.
                if ((result != null) && (result.getRows() != null) && (result.getRows().size() > 0)) {
                    if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                        adapter.replaceItems(result.getRows());
                    } else {
                        adapter.getItems().addAll(0, result.getRows());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    listView.setPullLoadEnable(false);
                }
                // The cache is rewritten after every success, even when nothing new arrived.
                saveCachedNotices();
                if (adapter.getItems().size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                listView.stopRefresh();
            }

            @Override
            public void error(RemoteAccessorException e) {
                // Unlike failed, this also runs the base callback before posting the message.
                super.error(e);
                Message msg = new Message(); // 创建Msg
                msg.obj = e.getMessage();
                handler.sendMessage(msg);
            }

            @Override
            protected void failed(String msg) {
                Message message = new Message(); // 创建Msg
                message.obj = msg;
                handler.sendMessage(message);
            }
        });
    }

    private void saveCachedNotices() {
        List<EcardNoticeInfoResult> items = adapter.getItems();
        // Trimming keeps the head of the list, where new rows are inserted: with 105 rows the
        // first 100 are saved, and the last 5 leave the cache only, not the adapter.
        int originalSize = items.size();
        if (originalSize > maxCacheSize) {
            // subList is a view over the adapter's list, not a copy, and is only read here.
            items = items.subList(0, maxCacheSize);
        }

        JSONArray jsonArray = new JSONArray();
        jsonArray.addAll(items);
        jsonArray.listIterator();
        CacheUtils.setCardNotices(jsonArray.toJSONString());
    }

    /**
     * 初始化界面
     */
    private void initView() {
        emptyView = (TextView) getViewById(R.id.myText);
        // Puts the empty-state icon above the text with 55 px between them.
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_content_null, 0, 0);
        emptyView.setCompoundDrawablePadding(55);

        listView = (XListView) getViewById(R.id.xflash_list);

        // Pull-up loading never turns on here, since onLoadMore does nothing and each request
        // fetches the list in one call.
        listView.setPullLoadEnable(false);

        adapter = new EcardNoticeAdapter(context);

        listView.setAdapter(adapter);

        listView.setXListViewListener(new XListView.XListViewListener() {

            @Override
            public void onRefresh() {
                requestNotices();
            }

            @Override public void onLoadMore() {}
        });

        adapter.setDeleteListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The clicked view's tag must hold the row's non-null Integer position. That row
                // is removed, the list redrawn and the cache rewritten, so the deletion also
                // reaches the cached copy.
                int pos = (Integer) v.getTag();
                adapter.getItems().remove(pos);
                adapter.notifyDataSetChanged();
                saveCachedNotices();
            }
        });
    }

    @Override
    protected int setContentViewId() {
        return R.layout.layout_comman_xlistview;
    }

    @Override
    protected void onCreate() {
        // Order matters: setupTitleBar reads the cache into the adapter and starts the refresh,
        // and both need the views from initView.
        initView();
        setupTitleBar();
    }

}
