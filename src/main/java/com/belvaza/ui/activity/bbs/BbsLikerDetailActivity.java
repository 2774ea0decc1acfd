/*
 * Shows the paged list of people who liked a share. The share id comes from the launching intent.
 * Each pull-to-refresh or load-more adjusts currPage, lastId and loadMode and then calls
 * loadPraiseList. Its callback fills or extends the adapter, stops the matching list indicator,
 * and updates the title, empty text and load-more switch. Tapping a row opens that user's home
 * page.
 */
package com.belvaza.ui.activity.bbs;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.beldatix.common.view.XListView;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.bbs.BbsPraiseListRequest;
import com.belvaza.rest.entities.bbs.BbsPraiseListResponse;
import com.belvaza.rest.entities.bbs.BbsPraiseListResult;
import com.belvaza.rest.entities.bbs.BbsPraisePersonInfo;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.ui.helper.DateUtil2;

public class BbsLikerDetailActivity extends AppBaseActivity {

    public static final String EXTRA_SHARE_ID = "BUNDLE_KEY_SHAREID";

    /**
     * Read from EXTRA_SHARE_ID in parseIntent; stays 0 when the extra is absent.
     */
    private long shareId;

    private static final int MODE_REFRESH = 1;

    private static final int MODE_LOAD_MORE = 2;

    private XListView listView;

    private PraisePersonAdapter adapter;

    private TextView emptyText;

    private int currPage = 1;

    private int pageSize = 10;

    /**
     * Chooses which indicator finishLoading stops; the initial -1 matches neither mode, so nothing
     * is stopped until a refresh or load-more sets it.
     */
    private int loadMode = -1;

    /**
     * Cursor sent with every request and set to the id of the last row received; onRefresh resets
     * it to 0, which success reads as replace the list rather than append to it.
     */
    private long lastId = -1;

    private void setupViews() {
        parseIntent();
        setTitleMessage("点赞的人");
        listView = (XListView) this.findViewById(R.id.xflash_list);
        listView.setDivider(getResources().getDrawable(R.color.listDivider));
        listView.setDividerHeight(1);
        listView.setPadding(0, 10, 0, 0);

        // Load-more stays off until a response arrives with a full page.
        listView.setPullLoadEnable(false);
        emptyText = (TextView) findViewById(R.id.myText);
        adapter = new PraisePersonAdapter(getApplicationContext());
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.XListViewListener() {

            @Override
            public void onLoadMore() {
                currPage++;
                loadMode = MODE_LOAD_MORE;
                loadPraiseList();
            }

            @Override
            public void onRefresh() {
                currPage = 1;
                loadMode = MODE_REFRESH;
                lastId = 0;
                loadPraiseList();
            }
        });
        // No-op placeholder; every successful load replaces it with a listener that opens the
        // tapped user's page.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    private void parseIntent() {
        if (getIntent().hasExtra(EXTRA_SHARE_ID)) {
            shareId = getIntent().getLongExtra(EXTRA_SHARE_ID, 0);
        }
    }

    private void loadPraiseList() {
        BbsPraiseListRequest request = new BbsPraiseListRequest();
        request.setShareId(shareId);
        request.setLastId(lastId);
        request.setCurrPage(currPage);
        request.setPageSize(pageSize);
        requestRemoteText(request, this, new TextTaskCallback<BbsPraiseListResult>() {
            @Override
            protected ResponseData<BbsPraiseListResult> createResponseData(String source) {
                return new BbsPraiseListResponse();
            }

            @Override
            protected void success(BbsPraiseListResult rd) {
                finishLoading();
                if (rd != null && rd.getRows() != null && rd.getRows().size() > 0) {
                    // Example: totalCount 12 gives 点赞的人(12), while 0 gives the bare title; the
                    // title only changes when the page has rows.
                    setTitleMessage("点赞的人" + (rd.getTotalCount() > 0 ? "(" + rd.getTotalCount() + ")" : "") + "");
                    if (lastId == 0) {
                        adapter.replaceItems(rd.getRows());
                    } else {
                        adapter.addItems(rd.getRows());
                    }
                    // A short page ends paging: with a response pageSize of 10, 7 rows turns
                    // load-more off and 10 rows turns it on.
                    if (rd.getRows().size() < rd.getPageSize()) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                } else {
                    listView.setPullLoadEnable(false);
                }
                // The cursor only advances on a non-empty page, so an empty response leaves it
                // where it was for the next attempt.
                if (rd != null && rd.getRows() != null && rd.getRows().size() > 0) {
                    lastId = rd.getRows().get(rd.getRows().size() - 1).getId();
                }
                // Based on the adapter's total count, so an empty load-more page keeps the earlier
                // rows visible and the empty text hidden.
                if (adapter.getCount() > 0) {
                    emptyText.setVisibility(View.GONE);
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                }
                listView.setRefreshTime(DateUtil2.formatOrEmpty(System.currentTimeMillis()));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // List positions run one ahead of item indexes here, so tapping position 3
                        // opens the user at items[2].
                        BbsPraisePersonInfo info = adapter.getItems().get(position - 1);
                        if (info == null) {
                            return;
                        }

                        Intent intent = new Intent(BbsLikerDetailActivity.this, BbsHomePageActivity.class);
                        intent.putExtra("flag", R.id.my_top);
                        intent.putExtra("user_id", info.getUserId());
                        startActivity(intent);
                    }
                });

            }
        });
    }

    /**
     * 数据请求完成后处理
     */
    private void finishLoading() {
        switch (loadMode) {
        case MODE_REFRESH:
            listView.stopRefresh();
            break;
        case MODE_LOAD_MORE:
            listView.stopLoadMore();
            break;
        }
    }

    @Override
    protected int setContentViewId() {

        return R.layout.layout_comman_xlistview;
    }

    @Override
    protected void onCreate() {
        setupViews();

        listView.autoRefresh();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only shareId is refreshed; the list is not reloaded until the next refresh or load-more.
        parseIntent();
    }
}
