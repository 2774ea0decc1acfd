/*
 * Searches for people by name or nickname through a paged remote request, lists the results, and
 * opens a profile page when a row is tapped. A search from the button or the keyboard's done
 * action resets paging to page one and remembers the keyword. The load-more gesture then requests
 * further pages with that keyword. The reply handler replaces or appends rows depending on the
 * page, and turns load-more on only when a full page came back. Leaving by either back path sets
 * RESULT_OK for the caller.
 */
package com.belvaza.im.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.beldatix.common.view.XListView;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.util.StringUtils;
import com.beldatix.remote.support.TextProgressTaskCallback;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.my.FriendInfo;
import com.belvaza.rest.entities.my.MyHy002ReqData;
import com.belvaza.rest.entities.my.MyHy002ResponseData;
import com.belvaza.rest.entities.my.MyHy002Result;
import com.belvaza.ui.activity.bbs.BbsHomePageActivity;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.ui.widget.SearchView;

public class FriendSearchActivity extends AppBaseActivity {

    private XListView listView;
    private FriendListAdapter adapter;
    private SearchView searchView;
    private Button searchButton;
    /**
     * Holds the page to request next; it starts at 1 and advances only after a full page arrives.
     */
    private int pageIndex = 1; // 页码
    /**
     * Sets the rows per page; a reply shorter than this ends paging.
     */
    private int pageSize = 10;

    private void initViews() {
        searchView = (SearchView) findViewById(R.id.searchView1);
        searchView.setHint("姓名/昵称");
        searchView.getTxtSearchKey().setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchButton = (Button) findViewById(R.id.btn_find);
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String match = searchView.getTxtSearchKey().getText().toString();
                startSearch(match);
            }
        });
        searchView.getTxtSearchKey().setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String match = searchView.getTxtSearchKey().getText().toString();
                    startSearch(match);
                }
                // Returning false leaves the action unconsumed, so the editor's default done
                // handling still runs.
                return false;
            }
        });
        listView = (XListView) findViewById(R.id.listView);
        adapter = new FriendListAdapter(this);
        adapter.setDeleteVisible(true);
        adapter.setShowNickName(true);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                // Pull refresh has no use here, so the callback only switches it off again.
                listView.setPullRefreshEnable(false);
            }

            @Override
            public void onLoadMore() {
                // Reuses the stored keyword rather than the box's current text, so editing the box
                // without searching does not change later pages.
                requestSearchResult(keyword);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long pos) {
                // position - 1 maps list position 1 to the first result; a null item ends the tap
                // without navigating.
                FriendInfo member = (FriendInfo) adapter.getItem(position - 1);
                boolean flag = member != null && member.getIsDefault() > 0;
                if (member == null)
                    return;
                Intent intent = new Intent(FriendSearchActivity.this, BbsHomePageActivity.class);
                intent.putExtra("flag", R.id.my_top);
                intent.putExtra("user_id", member.getId());
                intent.putExtra("user_flag", flag);
                startActivity(intent);
            }
        });
    }

    /**
     * Set only by startSearch with a non-empty query; load-more reads it.
     */
    private String keyword;

    private void requestSearchResult(String key) {
        MyHy002ReqData reqData = new MyHy002ReqData();
        reqData.setName(key);
        reqData.setCurrPage(pageIndex);
        reqData.setPageSize(pageSize);
        requestRemoteText(reqData, this,
                new TextProgressTaskCallback<MyHy002Result>() {

                    @Override
                    protected ResponseData<MyHy002Result> createResponseData(String dataText) {
                        return new MyHy002ResponseData();
                    }

                    @Override
                    protected void success(MyHy002Result data) {
                        // Page 1 replaces the rows, and later pages append to them.
                        if (pageIndex == 1) {
                            adapter.replaceItems(data.getData());
                        } else {
                            adapter.addItems(data.getData());
                        }
                        if (data.getData() == null || data.getData().size() == 0) {
                            adapter.notifyDataSetChanged();
                        }
                        // With pageSize 10, a reply of 10 rows keeps load-more on and moves
                        // pageIndex from 1 to 2. A reply of 7 rows, none, or null stops loading
                        // and turns load-more off, leaving pageIndex unchanged.
                        if (data.getData() == null || data.getData().size() == 0 || data.getData().size() < pageSize) {
                            listView.stopLoadMore();
                            listView.setPullLoadEnable(false);
                        } else {
                            listView.stopLoadMore();
                            listView.setPullLoadEnable(true);
                            pageIndex += 1;
                        }

                    }
                });

    }

    private void startSearch(String match) {
        // Empty input is ignored, keeping the current rows and paging state.
        if (StringUtils.isNotEmpty(match)) {
            pageIndex = 1;
            keyword = match;
            requestSearchResult(match);
        }
    }

    @Override
    protected boolean onBackClick() {
        // RESULT_OK is set on both the title-bar back and the system back, so a caller that
        // started this screen for result always receives success; FriendListActivity syncs again
        // on it.
        setResult(RESULT_OK);
        return super.onBackClick();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onCreate() {
        setTitleMessage("添加新朋友");
        initViews();
    }

    @Override
    protected int setContentViewId() {
        return R.layout.im_friend_search;
    }
}
