/*
 * Shows one feed type's posts in a pull-to-refresh XListView, backed by a local post/like cache
 * and a remote list endpoint. initView reads the type from the fragment arguments, builds the
 * views, registers a broadcast receiver, shows cached posts and then starts an automatic refresh.
 * Refresh and load-more set loadType and currPage before requestBbsList runs, and the callbacks
 * use those same two fields to stop the right indicator and merge rows into the adapter. The
 * receiver edits the adapter's item list in place for published, updated, failed, deleted and
 * re-liked posts. pendingPublishList keeps locally inserted posts so that a later refresh shows
 * them above the server rows.
 */
package com.belvaza.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.beldatix.common.utils.AppUtils;
import com.beldatix.common.view.XListView;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessor;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.bbs.BbsIndexListRequest;
import com.belvaza.rest.entities.bbs.BbsIndexListResponse;
import com.belvaza.rest.entities.bbs.BbsIndexListResult;
import com.belvaza.rest.entities.bbs.BbsInfoResult;
import com.belvaza.rest.entities.bbs.LikeBbsReqData;
import com.belvaza.rest.entities.bbs.LikeBbsResponse;
import com.belvaza.rest.entities.bbs.LikeBbsResult;
import com.belvaza.rest.entities.bbs.LikeListItem;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.support.SystemApplication;
import com.belvaza.ui.activity.bbs.BbsHomePageActivity;
import com.belvaza.ui.activity.bbs.BbsLikerDetailActivity;
import com.belvaza.ui.activity.bbs.BbsListAdapter;
import com.belvaza.ui.activity.bbs.BbsNoteDetailActivity;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.ui.common.BaseFragment;
import com.belvaza.utils.TraceLog;

import app.bbs.BbsListDao;
import app.bbs.LikeListDao;

import java.util.ArrayList;
import java.util.List;

public class FragmentBbsListItem extends BaseFragment {

    public static final String ACTION_PUBLISH_BBS_UPDATE = "ACTION_PUBLISH_BBS_UPDATE";

    public static final String ACTION_PUBLISH_BBS_UPDATE_FEED = "ACTION_PUBLISH_BBS_UPDATE_FEED";

    public static final String ACTION_PUBLISH_BBS_UPDATE_NEW = "ACTION_PUBLISH_BBS_UPDATE_NEW";

    public static final String BUNDLE_KEY_PUBLISH_BBS = "BUNDLE_KEY_PUBLISH_BBS";

    public static final String BUNDLE_PUBLISH_TYPE = "BUNDLE_PUBLISH_TYPE";

    private static final String BUNDLE_BBS_TYPE = "BUNDLE_BBS_TYPE";

    public static final String BUNDLE_UPDATE_ASYNC_BBS = "BUNDLE_UPDATE_ASYNC_BBS";
    // 更新的时候需要对应的时间戳，以此定位
    public static final String BUNDLE_UPDATE_ASYNC_BBS_TIME_STAMP = "BUNDLE_UPDATE_ASYNC_BBS_TIME_STAMP";

    public static final String ACTION_UPDATE_ASYNC_BBS = "ACTION_UPDATE_ASYNC_BBS";

    public static final String ACTION_UPDATE_ASYNC_BBS_FAILED = "ACTION_UPDATE_ASYNC_BBS_FAILED";

    /**
     * loadType starts at -1 before any request; stopRefreshing ignores that value.
     */
    private static final int TYPE_REFRESH = 1;

    private static final int TYPE_LOAD_MORE = 2;

    /**
     * The type string is sent as the request type, keys the post and like caches, and is compared
     * with the "bbs_type" extra of feed broadcasts.
     */
    public static enum Bbs_Type {
        ALL("all"), HOT("hot"), SCHOOL("school");
        Bbs_Type(String value) {
            this.type_value = value;
        }

        private String type_value;

        public String getTypeValue() {
            return type_value;
        }
    }

    private ListItemReceiver receiver;

    private BbsListAdapter adapter;

    private int pageSize = 20;

    /**
     * Reset to 1 by refresh and incremented by load-more; a failed or empty load-more steps it
     * back, so after a failed page 3 the next load-more asks for page 3 again.
     */
    private int currPage = 1;

    private int loadType = -1;

    private String bbsType = null;

    private XListView listView;

    private TextView emptyView2;

    private BbsListDao bbsCache;

    private LikeListDao likeCache;

    /**
     * Resolved once in the constructor; its id keys every cache read and write in this fragment.
     */
    private LoginUserResult loginUser;

    /**
     * Blocks a second like request until the running one reaches its failed or success callback,
     * which both clear the flag.
     */
    private boolean likeInProgress;

    /**
     * The system uses this constructor when it recreates the fragment; the feed type is then
     * recovered from the arguments in initView.
     */
    public FragmentBbsListItem() {
        bbsCache = new BbsListDao();
        likeCache = new LikeListDao();
        loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
    }

    public String getBbsType() {
        return bbsType;
    }

    public void scrollToTop() {

        // listView exists only after initView, so an earlier call does nothing.
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    /**
     * 已加入列表用来存放已经加入到adapter中的
     */
    private List<BbsInfoResult> pendingPublishList = new ArrayList<BbsInfoResult>();

    protected void requestBbsList() {
        BbsIndexListRequest request = new BbsIndexListRequest();
        request.setCurrPage(currPage);
        if (TYPE_LOAD_MORE == loadType) {
            // Load-more pages continue after the id of the last shown post. Load-more is enabled
            // only after a page with rows has been merged, so the adapter is non-empty here.
            request.setLastId(adapter.getItems().get(adapter.getItems().size() - 1).getId());
        }
        request.setType(bbsType);
        request.setPageSize(pageSize);
        requestText(request, new TextTaskCallback<BbsIndexListResult>() {
            @Override
            protected void failed(String errorMsg) {
                super.failed(errorMsg);
                stopRefreshing();
                if (loadType == TYPE_LOAD_MORE) {
                    // Rolls back the page advanced by onLoadMore so the same page is requested
                    // again.
                    currPage--;
                }
            }

            @Override
            public boolean isServerFailed() {
                // Stops the indicator before deferring to the base callback's decision.
                stopRefreshing();
                return super.isServerFailed();
            }

            @Override
            protected ResponseData<BbsIndexListResult> createResponseData(String content) {
                return new BbsIndexListResponse();
            }

            @Override
            protected void success(BbsIndexListResult result) {
                stopRefreshing();
                // A null result or null row list ends load-more and, for load-more, undoes the
                // page advance.
                if (result == null || result.getRows() == null) {
                    if (loadType == TYPE_LOAD_MORE) {
                        currPage--;
                    }
                    listView.setPullLoadEnable(false);
                } else {
                    emptyView2.setVisibility(View.GONE);
                    handleListResult(result);
                    if (result.getRows().size() > 0) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                    // Only the first page replaces the cache for this user and type, so
                    // loadCachedBbs shows the newest top page on the next open.
                    if (currPage == 1) {
                        bbsCache.replaceList(loginUser.getId(), result.getRows(), bbsType);
                    }
                }
                // The empty view follows the adapter count, not the response, so cached or pending
                // posts keep it hidden even when the server returns nothing.
                if (adapter.getCount() == 0) {
                    emptyView2.setVisibility(View.VISIBLE);
                } else {
                    emptyView2.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * On refresh, pending posts come first and the server rows follow; one pending post plus 20
     * rows gives 21 items with the pending post at index 0. On load-more, rows already in the
     * adapter are removed before appending.
     */
    private void handleListResult(BbsIndexListResult result) {
        if (loadType == TYPE_REFRESH) {
            // 先添加之前的加入列表
            if (pendingPublishList != null && pendingPublishList.size() > 0) {
                adapter.replaceItems(pendingPublishList);
                adapter.addItems(result.getRows());
            } else {
                adapter.replaceItems(result.getRows());
            }
        } else if (loadType == TYPE_LOAD_MORE) {
            adapter.addItems(removeDuplicates(result.getRows()));
        }
    }

    /**
     * Edits and returns the same list. A row whose id is already in the adapter is removed, and i
     * steps back so the row that shifts into that slot is checked next.
     */
    private List<BbsInfoResult> removeDuplicates(List<BbsInfoResult> rows) {
        for (int i = 0; i < rows.size(); i++) {
            BbsInfoResult bbsInfoResult = rows.get(i);
            long id = bbsInfoResult.getId();
            for (int j = 0; j < adapter.getItems().size(); j++) {
                BbsInfoResult infoResult = adapter.getItems().get(j);
                if (infoResult.getId() == id) {
                    rows.remove(bbsInfoResult);
                    i--;
                    break;
                }
            }
            if (rows.size() == 1) {
                break;
            }
        }
        return rows;
    }

    /**
     * Picks the header or footer indicator to stop according to the request kind that just
     * finished.
     */
    private void stopRefreshing() {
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

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_comman_xlistview;
    }

    @Override
    protected void initView() {
        // The type must be read first, because the adapter and both caches are keyed by it.
        bbsType = getArguments().getString(BUNDLE_BBS_TYPE);
        initViews();
        registerReceiver3();
        // Cached posts appear at once; the auto-refresh that follows replaces them through the
        // refresh path.
        loadCachedBbs();
        listView.autoRefresh();
    }

    private void loadCachedBbs() {
        List<BbsInfoResult> bbsInfoResults = bbsCache.queryList(loginUser.getId(), bbsType);
        // The adapter is replaced only when the cache has posts; each post gets the like rows
        // cached under this user, post id and type.
        if (bbsInfoResults != null && bbsInfoResults.size() > 0) {
            for (BbsInfoResult result : bbsInfoResults) {
                result.getLikeList().setRows(likeCache.getLikes(loginUser.getId(), result.getId(), bbsType));
            }
            adapter.replaceItems(bbsInfoResults);
        }
    }

    private void initViews() {
        emptyView2 = (TextView) getViewById(R.id.myText);
        // The icon is drawn above the empty-state text.
        emptyView2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_content_null, 0, 0);
        emptyView2.setCompoundDrawablePadding(55);
        listView = (XListView) getViewById(R.id.xflash_list);
        // Load-more stays off until a request returns a non-empty row list.
        listView.setPullLoadEnable(false);
        listView.setRefreshTime("刚刚");
        adapter = new BbsListAdapter(getActivity(), bbsType);
        listView.setAdapter(adapter);

        adapter.setTopListener(new BbsListAdapter.OnIdClickListener() {

            @Override
            public void onIdClick(long id) {

                Bundle bundle = new Bundle();
                bundle.putLong("bbsId", id);
                AppUtils.openActivity(getContext(), BbsNoteDetailActivity.class, bundle);
            }
        });
        listView.setXListViewListener(new XListView.XListViewListener() {

            @Override
            public void onRefresh() {
                loadType = TYPE_REFRESH;
                currPage = 1;
                requestBbsList();
            }

            @Override
            public void onLoadMore() {
                loadType = TYPE_LOAD_MORE;
                currPage++;
                requestBbsList();
            }
        });

        adapter.setItemListener(new BbsListAdapter.OnBbsActionListener() {

            @Override
            public void onShareClick(BbsInfoResult item) {
            }

            @Override
            public void onCommentClick(long bbsId) {
            }

            @Override
            public void onLikeClick(long bbsId) {
                // Delegates to the object overload for the first adapter item with the clicked id;
                // an id not in the list is ignored.
                for (BbsInfoResult item : adapter.getItems()) {
                    if (item.getId() == bbsId) {
                        onLikeClick(item);
                        break;
                    }
                }
            }

            public void onUserClick(long userId) {

                Intent intent = new Intent(getActivity(), BbsHomePageActivity.class);
                intent.putExtra("flag", R.id.my_top);
                intent.putExtra("user_id", userId);
                AppUtils.startActivity(getActivity(), intent);
            }

            public void onLikersClick(long bbsId) {

                AppBaseActivity activity = (AppBaseActivity) getActivity();
                Bundle bundle = new Bundle();
                bundle.putLong("BUNDLE_KEY_SHAREID", bbsId);
                activity.openActivity(BbsLikerDetailActivity.class, bundle);
            }

            // Toggles the like: action -1 when the post is already liked, otherwise 1. The local
            // like list changes only after the server reports success.
            public void onLikeClick(final BbsInfoResult result) {
                if (likeInProgress) {
                    return;
                }
                likeInProgress = true;
                final long userId = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class).getId();
                final int action = result.getLikeList().getIsLike()?-1:1;
                LikeBbsReqData req = new LikeBbsReqData();
                req.setShareId(result.getId());
                req.setAction(action);
                BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class).sendAsync(req.getRequestMethod(), null, req.toJsonString(),
                        new TextTaskCallback<LikeBbsResult>() {
                            @Override
                            protected ResponseData<LikeBbsResult> createResponseData(String content) {
                                return new LikeBbsResponse();
                            }

                            @Override
                            protected void failed(String errorMsg) {
                                likeInProgress = false;
                                super.failed(errorMsg);
                            }

                            @Override
                            protected void success(LikeBbsResult result1) {
                                // Unliking decrements the total and removes the first like row of
                                // the current user, so a count of 5 becomes 4. Liking increments
                                // the total and puts the user's own row at the front.
                                if (action != 1) {
                                    // 减去就行了
                                    result.getLikeList().setTotalCount(result.getLikeList().getTotalCount() - 1);
                                    for (LikeListItem inner : result.getLikeList().getRows()) {
                                        if (inner.getUserId() == userId) {
                                            result.getLikeList().getRows().remove(inner);
                                            break;
                                        }
                                    }
                                    result.getLikeList().setIsLike(false);
                                } else {
                                    // 点赞了 但是没被点赞 自己登录不仅要添加这个列表还要也加要点赞的数量;
                                    result.getLikeList().setTotalCount(result.getLikeList().getTotalCount() + 1);
                                    result.getLikeList().getRows().add(0, buildSelfLikeItem());
                                    result.getLikeList().setIsLike(true);
                                }
                                likeInProgress = false;
                                refreshAdapter();
                                TextUtils.isEmpty(result1.getScore());
                            }
                        });
            }
        });
    }

    /**
     * Builds the like row from the logged-in user bean as it is at call time.
     */
    private LikeListItem buildSelfLikeItem(){
        LoginUserResult user = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
        LikeListItem item = new LikeListItem();
        item.setCustomAvatar(user.getCustomAvatar());
        item.setIcon(user.getCustomPicPath());
        item.setUserId(user.getId());
        return item;
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    private void registerReceiver3() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_PUBLISH_BBS_UPDATE);
        intentFilter.addAction(ACTION_PUBLISH_BBS_UPDATE_FEED);
        intentFilter.addAction(ACTION_PUBLISH_BBS_UPDATE_NEW);
        intentFilter.addAction(ACTION_UPDATE_ASYNC_BBS);
        intentFilter.addAction(ACTION_UPDATE_ASYNC_BBS_FAILED);
        intentFilter.addAction("ACTION_UPDATE_DELETE_BBS");
        intentFilter.addAction("ACTION_UPDATE_LIKE_PERSON");
        // The receiver is created once and reused, so onDestroy unregisters the same instance that
        // was registered here.
        if (receiver == null) {
            receiver = new ListItemReceiver();
        }
        // From API 33 the receiver is registered as not exported. Earlier versions register it
        // with the application's permission, so only senders holding that permission reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, intentFilter, SystemApplication.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
        TraceLog.error("-----------------------》" + bbsType+"注册同学圈刷新广播");
    }

    private class ListItemReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                boolean refresh = false;
                // Routing for a published post: a missing or false publish-type extra refreshes
                // only the school tab; true refreshes the all and school tabs. A hot tab never
                // refreshes here.
                if (intent.getAction().equals(ACTION_PUBLISH_BBS_UPDATE)) {
                    boolean isSchool = false;
                    if (intent.hasExtra(BUNDLE_PUBLISH_TYPE)) {
                        isSchool = intent.getBooleanExtra(BUNDLE_PUBLISH_TYPE, false);
                    }
                    if (!isSchool) {
                        if (bbsType.equals(Bbs_Type.SCHOOL.getTypeValue())) {
                            refresh = true;
                        }
                    } else {
                        if (bbsType.equals(Bbs_Type.ALL.getTypeValue())) {
                            refresh = true;
                        } else if (bbsType.equals(Bbs_Type.SCHOOL.getTypeValue())) {
                            refresh = true;
                        }
                    }
                    if (refresh) {
                        listView.autoRefresh();
                    }
                } else if (intent.getAction().equals(ACTION_PUBLISH_BBS_UPDATE_NEW)) {
                    boolean isSchool = false;
                    if (intent.hasExtra(BUNDLE_PUBLISH_TYPE)) {
                        isSchool = intent.getBooleanExtra(BUNDLE_PUBLISH_TYPE, false);
                    }
                    BbsInfoResult publishBbs = (BbsInfoResult) intent.getSerializableExtra(BUNDLE_KEY_PUBLISH_BBS);
                    if (publishBbs == null)
                        return;
                    if (!isSchool) {
                        if (bbsType.equals(Bbs_Type.SCHOOL.getTypeValue())) {
                            adapter.getItems().add(0, publishBbs);
                            adapter.notifyDataSetInvalidated();
                            pendingPublishList.add(publishBbs);
                        }
                    } else {
                        if (bbsType.equals(Bbs_Type.ALL.getTypeValue())) {
                            adapter.getItems().add(0, publishBbs);
                            adapter.notifyDataSetInvalidated();
                            pendingPublishList.add(publishBbs);
                        } else if (bbsType.equals(Bbs_Type.SCHOOL.getTypeValue())) {
                            adapter.getItems().add(0, publishBbs);
                            adapter.notifyDataSetInvalidated();
                            pendingPublishList.add(publishBbs);
                        }
                    }
                    listView.setSelection(0);
                } else if (intent.getAction().equals(ACTION_UPDATE_ASYNC_BBS)) {
                    boolean isSchool = false;
                    if (intent.hasExtra(BUNDLE_PUBLISH_TYPE)) {
                        isSchool = intent.getBooleanExtra(BUNDLE_PUBLISH_TYPE, false);
                    }
                    BbsInfoResult updateBbs = (BbsInfoResult) intent.getSerializableExtra(BUNDLE_UPDATE_ASYNC_BBS);
                    long lastUpdateTime = intent.getLongExtra(BUNDLE_UPDATE_ASYNC_BBS_TIME_STAMP, 0L);
                    if (updateBbs == null)
                        return;
                    if (!isSchool) {
                        // 不是校内
                        if (bbsType.equals(Bbs_Type.SCHOOL.getTypeValue())) {
                            if (lastUpdateTime == 0)
                                return;
                            replaceBbsById(updateBbs, lastUpdateTime);
                        }
                    } else {
                        if (bbsType.equals(Bbs_Type.ALL.getTypeValue())) {
                            if (lastUpdateTime == 0)
                                return;
                            replaceBbsById(updateBbs, lastUpdateTime);
                        } else if (bbsType.equals(Bbs_Type.SCHOOL.getTypeValue())) {
                            if (lastUpdateTime == 0)
                                return;
                            replaceBbsById(updateBbs, lastUpdateTime);
                        }
                    }
                    // Drops the pending entries for that timestamp so later refreshes stop
                    // re-inserting the placeholder; j steps back after each removal.
                    for (int j = 0; j < pendingPublishList.size(); j++) {
                        BbsInfoResult infoResult = pendingPublishList.get(j);
                        if (infoResult.getId() == (lastUpdateTime)) {
                            pendingPublishList.remove(infoResult);
                            j--;
                        }
                    }
                } else if (intent.getAction().equals(ACTION_UPDATE_ASYNC_BBS_FAILED)) {
                    long lastUpdateTime = intent.getLongExtra(BUNDLE_UPDATE_ASYNC_BBS_TIME_STAMP, 0L);
                    if (lastUpdateTime == 0)
                        return;
                    markAdapterAsyncFailed(lastUpdateTime);
                    markPendingAsyncFailed(lastUpdateTime);
                } else if (intent.getAction().equals(ACTION_PUBLISH_BBS_UPDATE_FEED)) {
                    String feedType = intent.getStringExtra("bbs_type");
                    if (bbsType.equals(feedType)) {
                        listView.autoRefresh();
                    }
                } else if (intent.getAction()
                        .equals("ACTION_UPDATE_LIKE_PERSON")) {
                    BbsInfoResult result = (BbsInfoResult) intent.getExtras().getSerializable(
                            "BUNDLE_KEY_BBS_PRAISE");
                    if (result == null)
                        return;
                    // Copies the received like list onto every shown item with the same post id.
                    if (adapter != null) {
                        long shareId = result.getId();
                        for (int i = 0; i < adapter.getItems().size(); i++) {
                            BbsInfoResult infoResult = adapter.getItems().get(i);
                            if (infoResult.getId() == shareId) {
                                infoResult.setLikeList(result.getLikeList());
                                adapter.notifyDataSetInvalidated();
                            }
                        }
                    }
                } else if (intent.getAction().equals("ACTION_UPDATE_DELETE_BBS")
                        && intent.hasExtra("BUNDLE_KEY_DELETE_BBS_ID")) {
                    long bbsId = intent.getLongExtra("BUNDLE_KEY_DELETE_BBS_ID", 0);
                    if (bbsId == 0L)
                        return;
                    for (int i = 0; i < adapter.getItems().size(); i++) {
                        BbsInfoResult result1 = adapter.getItems().get(i);
                        if (result1.getId() == bbsId) {
                            adapter.getItems().remove(i);
                            adapter.notifyDataSetInvalidated();
                            i--;
                        }
                    }

                }
            }
        }
    }

    /**
     * Removing and re-adding at the same index keeps the updated post in the placeholder's
     * position.
     */
    private void replaceBbsById(BbsInfoResult updateBbs, long lastUpdateTime) {
        for (int i = 0; i < adapter.getItems().size(); i++) {
            BbsInfoResult infoResult = adapter.getItems().get(i);
            if (infoResult.getId() == lastUpdateTime) {
                adapter.getItems().remove(infoResult);
                adapter.getItems().add(i, updateBbs);
                adapter.notifyDataSetInvalidated();
            }
        }
    }

    private void markAdapterAsyncFailed(long lastUpdateTime) {
        for (int i = 0; i < adapter.getItems().size(); i++) {
            BbsInfoResult infoResult = adapter.getItems().get(i);
            if (infoResult.getId() == lastUpdateTime) {
                infoResult.setIsAsyncPublishFailed(true);
                adapter.notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Only sets the flag; pending posts are not drawn until a refresh merges them into the
     * adapter.
     */
    private void markPendingAsyncFailed(long lastUpdateTime) {
        for (int i = 0; i < pendingPublishList.size(); i++) {
            BbsInfoResult infoResult = pendingPublishList.get(i);
            if (infoResult.getId() == (lastUpdateTime)) {
                infoResult.setIsAsyncPublishFailed(true);
            }
        }
    }

    /**
     * The lint check for non-default fragment constructors is suppressed.
     */
    @SuppressLint("ValidFragment")
    public FragmentBbsListItem(Bbs_Type type) {
        this();
        bbsType = type.getTypeValue();
        // 系统重建页面时用无参构造，类型从参数中取回
        Bundle args = new Bundle();
        args.putString(BUNDLE_BBS_TYPE, bbsType);
        setArguments(args);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver3; the receiver is registered on the activity, so it is
        // unregistered there too.
        if (receiver != null)
            getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onPause() {
        trackPageEnabled = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        trackPageEnabled = false;
        super.onResume();
    }
}
