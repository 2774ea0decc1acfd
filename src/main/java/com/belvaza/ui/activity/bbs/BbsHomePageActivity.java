/*
 * Shows a paged list of forum posts in one of three modes chosen by the FLAG_KEY extra: another
 * user's home page, the signed-in user's own posts, or posts that user liked. In home-page mode it
 * also loads that user's profile and friend state. onCreate reads the extras, then builds the list
 * and adapter, creates the friend manager, and lastly sets the title, which registers the delete
 * receiver and starts the first refresh. loadBbsList pages with the shared page and lastId fields.
 * Friend checks, adds and deletes go through the TIM SDK and the friend manager, and their
 * callbacks update the adapter's chat mode and the header icons.
 */
package com.belvaza.ui.activity.bbs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.tencent.TIMFriendStatus;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.common.view.XListView;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.support.TextProgressTaskCallback;
import com.belvaza.enterprise.standard.R;
import com.belvaza.imnew.activity.WXChatActivity;
import com.belvaza.rest.entities.BaseLoginServiceRequest;
import com.belvaza.rest.entities.DefaultResResult;
import com.belvaza.rest.entities.DefaultResponseData;
import com.belvaza.rest.entities.bbs.BbsActionHandler;
import com.belvaza.rest.entities.bbs.BbsActionListener;
import com.belvaza.rest.entities.bbs.BbsAddGoodFriendRequest;
import com.belvaza.rest.entities.bbs.BbsDeleteGoodFriendRequest;
import com.belvaza.rest.entities.bbs.BbsIndexListResponse;
import com.belvaza.rest.entities.bbs.BbsIndexListResult;
import com.belvaza.rest.entities.bbs.BbsInfoResult;
import com.belvaza.rest.entities.bbs.BbsReplayItemInfo;
import com.belvaza.rest.entities.bbs.BbsUserInfoRequest;
import com.belvaza.rest.entities.bbs.BbsUserInfoResponse;
import com.belvaza.rest.entities.bbs.BbsUserInfoResult;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.rest.entities.my.MyBbsListReqData;
import com.belvaza.rest.entities.my.MyLikeBbsListReqData;
import com.belvaza.support.SystemApplication;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.ui.widget.AddFriendView;
import com.belvaza.ui.widget.EmptyTextView;
import com.belvaza.ui.widget.MessageDialog;

import app.bbs.ChatMessageDao;
import app.bbs.FriendDao;
import app.bbs.RecentContactsDao;
import app.chat.task.ToastTaskCallback;
import app.friend.ui.FriendStatusCallback;
import app.core.im.friend.tencent.TencentFriendManager;
import app.im.chat2.FriendManager;

import java.util.Iterator;
import java.util.List;

/**
 * 个人主页(别人的，自己的) 同时还适用于查看我的帖子、查看点赞的帖子，所以请求传入的参数需要按列表类型进行条件判断赋值
 * 
 */
public class BbsHomePageActivity extends AppBaseActivity implements OnClickListener, FriendStatusCallback {

    /* 列表类型：个人主页、我的帖子、我点赞的帖子 */
    public final static int        MY_TOP_ID                = R.id.my_top;
    /**
     * The list-mode values are layout view ids reused as plain ints; a caller passes one of them
     * under FLAG_KEY.
     */
    public final static int        MY_NOTES_ID              = R.id.my_notes;
    public final static int        MY_NOTES_LIKE_ID         = R.id.my_notes_like;
    public final static String     FLAG_KEY                 = "flag";
    public final static String     USER_ID_KEY              = "user_id";
    public final static String     USER_FLAG_KEY              = "user_flag";
    /**
     * Holds the 1-based number of the next page to request. A refresh resets it to 1, and it is
     * incremented only after a full page arrives.
     */
    private int                    page                     = 1;
    /**
     * When FLAG_KEY is missing, the screen runs in home-page mode.
     */
    private int                    listType                 = MY_TOP_ID;
    /**
     * When true, the adapter hides its follow control, a refresh does not reload the profile, and
     * setupHeaderForFriend returns before it installs the settings click for a friend.
     */
    private boolean                userFlag                 = false;
    private XListView              listView;
    private BbsHomePageAdapter     adapter;
    private MessageDialog          addFriendDialog;
    private String                 friendMessage;
    private TextView               emptyView;
    /**
     * Read from USER_ID_KEY, and -1 when that extra is absent. It is the profile owner in
     * home-page mode and the target of every friend action.
     */
    private long                   userId;
    /**
     * The paging cursor sent with every page after the first. It holds the last row's post id in
     * the home and my-posts modes, and the last row's like id in the liked mode.
     */
    private long                   lastId;
    private LoginUserResult        loginUser;
    /**
     * Created in initPresenter with this activity as its FriendStatusCallback.
     */
    private FriendManager          presenter;
    private MessageDialog          deleteFriendDialog;

    /**
     * The receiver is registered only in the my-posts and home modes; see registerDeleteReceiver.
     */
    private BroadcastReceiver      deleteBbsReceiver        = new BroadcastReceiver() {

                                                                @Override
                                                                public void onReceive(Context context, Intent intent) {
                                                                    if (intent.hasExtra("BUNDLE_KEY_DELETE_BBS_ID")) {
                                                                        long id = intent.getLongExtra("BUNDLE_KEY_DELETE_BBS_ID", 0);
                                                                        // An id of 0 is treated as no id, and the method
                                                                        // returns before touching the list.
                                                                        if (id == 0) {
                                                                            return;
                                                                        }
                                                                        // Stepping i back after a removal rechecks the row
                                                                        // that shifts into that slot, so every match is
                                                                        // removed. Example with id 5 and ids [5,7,5]: index
                                                                        // 0 is removed, then 7 is kept, then the second 5 is
                                                                        // removed, leaving [7].
                                                                        for (int i = 0; i < adapter.getBbsList().size(); i++) {
                                                                            if (adapter.getBbsList().get(i).getId() == id) {
                                                                                adapter.getBbsList().remove(i);
                                                                                i--;
                                                                            }
                                                                        }
                                                                        // The adapter's selected position holds the server's
                                                                        // total count, set in loadBbsList's success, and
                                                                        // each delete broadcast lowers it by one.
                                                                        adapter.setSelectedPosition(adapter.getSelectedPosition() - 1);
                                                                        adapter.notifyDataSetInvalidated();
                                                                    }
                                                                }
                                                            };

    /**
     * Of these hooks, only refreshLikeState does any work; it redraws the list after a like
     * changes. The other overrides do nothing here.
     */
    private BbsActionListener      itemCallback             = new BbsActionHandler(BbsHomePageActivity.this) {

                                                                @Override
                                                                protected void refreshContent() {
                                                                }

                                                                @Override
                                                                protected void refreshLikeState() {
                                                                    adapter.notifyDataSetChanged();
                                                                }

                                                                @Override
                                                                public void onItemActionRequested(View v, BbsInfoResult item, BbsReplayItemInfo reply,
                                                                        int actionMode) {

                                                                }

                                                                @Override
                                                                public void onLoadingChanged(boolean state) {
                                                                }
                                                            };

    /**
     * 发送添加好友的请求
     */
    private void showAddFriendDialog() {
        // The dialog and its AddFriendView are built once and reused, so later shows keep the same
        // view.
        if (addFriendDialog == null) {
            addFriendDialog = new MessageDialog(BbsHomePageActivity.this);
            final AddFriendView addFriendView = new AddFriendView(BbsHomePageActivity.this);
            addFriendDialog.setCustomView(addFriendView);
            addFriendDialog.setPositiveButton("取消", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    addFriendDialog.dismiss();
                }
            });

            addFriendDialog.setNegativeButton("确定", new OnClickListener() {

                @Override
                public void onClick(View v) {
                    addFriendDialog.dismiss();
                    // The message is kept in a field so that onStatusQueried can resend it when
                    // the status comes back as unknown.
                    friendMessage = addFriendView.getContent();
                    sendFriendRequest(String.valueOf(userId), friendMessage);
                }
            });
        }
        addFriendDialog.show();
    }

    /**
     * 删除好友
     * 
     * @param id
     */
    private void deleteFriend(String id) {
        presenter.deleteFriend(id, null);
    }

    /**
     * 加载我的帖子/别人帖子/点赞的帖子列表
     */
    private void loadBbsList() {
        BaseLoginServiceRequest req = null;
        // Home-page mode requests the posts of the userId from the intent.
        if (listType == MY_TOP_ID) {//别人的个人主页接口
            MyBbsListReqData myRequest = new MyBbsListReqData();
            req = myRequest;
            myRequest.setCurrPage(page);
            // The page size is fixed at 10. Paging stops later by comparing the returned row count
            // with the page size the server reports.
            myRequest.setPageSize(10);
            myRequest.setUserId(userId);
            // The cursor is sent only after the first page, so a refresh always starts from the
            // top.
            if (page > 1) {
                myRequest.setLastId(lastId);
            }
        } else if (listType == MY_NOTES_ID) {//查看我的帖子接口
            // My-posts mode asks for the signed-in user's own id instead of the intent's userId.
            LoginUserResult user = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
            MyBbsListReqData myRequest = new MyBbsListReqData();
            req = myRequest;
            myRequest.setCurrPage(page);
            myRequest.setPageSize(10);
            myRequest.setUserId(user.getId());   //查看我发的帖子  我的userid
            if (page > 1) {
                myRequest.setLastId(lastId);
            }
        } else if (listType == MY_NOTES_LIKE_ID) {//查看我赞的帖子接口
            MyLikeBbsListReqData myRequest = new MyLikeBbsListReqData();
            req = myRequest;
            myRequest.setCurrPage(page);
            myRequest.setPageSize(10);
            if (page > 1) {
                myRequest.setLastId(lastId);
            }
        }
        // Any other listType sends no request, and the list stays empty.
        if (req == null) {
            return;
        }
        requestRemoteText(req, this, new ToastTaskCallback<BbsIndexListResult>() {

            @Override
            protected ResponseData<BbsIndexListResult> createResponseData(String responseText) {
                return new BbsIndexListResponse();
            }

            // Ends the pull-to-refresh indicator and recomputes the empty hint when the callback
            // shows a message instead of data.
            @Override
            protected void showMessage(String message) {
                super.showMessage(message);
                listView.stopRefresh();
                updateEmptyVisibility();
            }

            @Override
            protected void success(BbsIndexListResult data) {
                // page still holds the number of the page just fetched, because it is only
                // advanced further below.
                if (page == 1) {
                    listView.stopRefresh();
                } else {
                    listView.stopLoadMore();
                }

                if (data != null) {
                    // The total count is stored as the adapter's selected position; the delete
                    // receiver later lowers it.
                    adapter.setSelectedPosition(data.getTotalCount());
                    if (page == 1) {
                        adapter.setBbsList(data.getRows());
                    } else {
                        adapter.appendBbsList(data.getRows());
                    }

                    // The cursor comes from the last row. Example: rows with post ids 40 down to
                    // 31 set lastId to 31 for the next request.
                    if (data.getRows() != null && data.getRows().size() > 0) {
                        if (listType == MY_TOP_ID || listType == MY_NOTES_ID) {
                            lastId = data.getRows().get(data.getRows().size() - 1).getId();
                        } else {
                            lastId = data.getRows().get(data.getRows().size() - 1).getLikeId();
                        }
                    }

                    // A short or empty page ends paging. Example: if the server reports a page
                    // size of 10 and returns 7 rows, load-more is turned off and page stays put;
                    // with 10 rows, load-more is turned on and page moves from 1 to 2.
                    if (data.getRows() == null || data.getRows().size() == 0 || data.getRows().size() < data.getPageSize()) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                        page++;
                    }

                    updateEmptyVisibility();
                    // Home-page mode shows the list's own empty message, while the other modes use
                    // emptyView through updateEmptyVisibility.
                    if (listType == MY_TOP_ID) {
                        if (data.getTotalCount() == 0) {
                            listView.showEmptyMessage("这里暂时没有内容╮(╯▽╰)╭，先去其他地方看看吧");
                        }
                    }
                }
            }
        });
    }

    /**
     * 加载用户资料，别人的
     */
    private void loadUserInfo() {
        BbsUserInfoRequest req = new BbsUserInfoRequest();
        req.setUserId(userId);
        requestRemoteText(req, BbsHomePageActivity.this, new TextProgressTaskCallback<BbsUserInfoResult>() {

            @Override
            protected ResponseData<BbsUserInfoResult> createResponseData(String responseText) {
                return new BbsUserInfoResponse();
            }

            @Override
            protected void success(final BbsUserInfoResult data) {
                // After the profile arrives, the TIM friend list decides the header and the
                // adapter's chat mode, so both update only once that second async call returns.
                checkFriend(String.valueOf(userId), new FriendCheckCallback() {

                    @Override
                    public void onResult(boolean result) {
                        setupHeaderForFriend(result, data);
                        adapter.setChatMode(result);
                        adapter.setUserInfo(data);
                    }
                });
            }
        });
    }

    /**
     * 打开与该用户的聊天
     */
    private void openChat() {
        WXChatActivity.startChat(this, String.valueOf(userId));
    }

    /**
     * 初始化
     */
    private void initListView() {
        // emptyView is toggled only in the modes other than home page.
        emptyView = (TextView) getViewById(R.id.myText);
        emptyView.setCompoundDrawablePadding(55);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_content_null, 0, 0);
        listView = (XListView) getViewById(R.id.xflash_list);
        listView.setPullLoadEnable(false);
        // The adapter is built with listType and userId, so onCreate must read the extras before
        // calling this method.
        adapter = new BbsHomePageAdapter(this, listType, itemCallback, userId);
        listView.setAdapter(adapter);
        adapter.setHideFollow(userFlag);
        adapter.setItemClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The view's tag holds the row position, used as an index into the adapter's
                // items.
                int position = (Integer) v.getTag();
                BbsInfoResult note = (BbsInfoResult) (BbsHomePageActivity.this.adapter.getItems().get(position));
                Bundle bundle = new Bundle();
                bundle.putLong("bbsId", note.getId());
                AppUtils.openActivity(getBaseContext(), BbsNoteDetailActivity.class, bundle);
            }
        });
        adapter.setChatListener(new BbsHomePageAdapter.OnChatClickListener() {

            @Override
            public void onChatClick(boolean isChat) {
                // True opens a chat with the profile owner; false offers the add-friend dialog
                // instead.
                if(isChat){
                    openChat();
                }else{
                    showAddFriendDialog();
                }
            }
        });
        listView.setXListViewListener(new XListView.XListViewListener() {

            @Override
            public void onRefresh() {
                // Resetting page to 1 makes the success path replace the list instead of appending
                // to it.
                page = 1;
                loadBbsList();
                // The profile is reloaded only in home-page mode, when userFlag is false and the
                // page belongs to someone other than the signed-in user.
                if (!userFlag && loginUser.getId() != userId && listType != MY_NOTES_ID && listType != MY_NOTES_LIKE_ID) {
                    loadUserInfo();
                }
            }

            @Override
            public void onLoadMore() {
                // Load-more reuses the current page and lastId that the last full page left
                // behind.
                loadBbsList();
            }
        });
    }

    /**
     * 设置列表的空内容提示
     */
    private void setEmptyView() {
        EmptyTextView emptyTextView = new EmptyTextView(this);
        emptyTextView.setEmptyTips("这里暂时没有内容╮(╯▽╰)╭，先去其他地方看看吧");
        emptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_content_null, 0, 0);
        listView.setEmptyViewContent(emptyTextView);
    }

    /**
     * 更新空内容提示的显示状态
     */
    private void updateEmptyVisibility() {
        // Home-page mode is skipped here. In the other modes, an adapter count of 0 or 1 shows the
        // empty hint.
        if (listType != MY_TOP_ID) {
            if (adapter.getCount() > 1) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        // Registration must come before the first refresh, and it follows the same mode test that
        // onDestroy uses to unregister.
        registerDeleteReceiver();
        if (listType == MY_TOP_ID) {//别人的个人主页接口
            setTitleMessage("个人主页");
            // Home-page mode loads the profile and the list. The final else branch sets only the
            // title and loads nothing.
            loadUserInfo();
            listView.startRefresh();
        } else if (listType == MY_NOTES_ID) {//查看我的帖子接口
            setTitleMessage("我的帖子");
            listView.startRefresh();
        } else if (listType == MY_NOTES_LIKE_ID) {//查看我赞的帖子接口
            setTitleMessage("我点赞的帖子");
            listView.startRefresh();
        } else {
            setTitleMessage("个人主页");
        }
        setHeadBackClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The header back click only sets the result and does not finish the screen by
                // itself.
                setResult(RESULT_OK);
            }
        });
    }

    private void registerDeleteReceiver() {
        if (listType == MY_NOTES_ID || listType == MY_TOP_ID) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_UPDATE_DELETE_BBS");
            // On Android 13 and later the receiver is flagged not exported; older versions
            // restrict senders with the app's permission string instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(deleteBbsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(deleteBbsReceiver, filter, SystemApplication.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            
        }
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_bbs_home_page;
    }

    @Override
    protected void onCreate() {
        // The extras are read first, because initListView builds the adapter from listType and
        // userFlag.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(FLAG_KEY)) {
            listType = getIntent().getExtras().getInt(FLAG_KEY);
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(USER_FLAG_KEY)) {
            userFlag = getIntent().getExtras().getBoolean(USER_FLAG_KEY);
        }
        loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
        userId = getIntent().getLongExtra(USER_ID_KEY, -1);

        // initListView must run before initTitle, because initTitle calls startRefresh on
        // listView. The presenter is created before any friend action can fire.
        initListView();
        initPresenter();
        initTitle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This uses the same mode test as registerDeleteReceiver, and listType does not change
        // after onCreate, so only a registered receiver is unregistered.
        if (listType == MY_NOTES_ID || listType == MY_TOP_ID) {
            unregisterReceiver(deleteBbsReceiver);
        }
    }

    // 发送添加好友请求

    public void sendFriendRequest(String id, String msg) {
        // The two middle arguments are passed as empty strings, and the outcome statuses are
        // handled in onStatusQueried.
        presenter.addFriend(id, "", "", msg);
    }

    /**
     * Removes the friend through the server API. On success it marks the profile type as 1, hides
     * the header settings icon, and clears local chat data through notifyChatUpdate.
     */
    protected void deleteGoodFriend(final BbsUserInfoResult currUser) {
        BbsDeleteGoodFriendRequest req = new BbsDeleteGoodFriendRequest();
        req.setDeletedFriendId(String.valueOf(userId));
        requestRemoteText(req, this, new TextProgressTaskCallback<DefaultResResult>() {

            @Override
            public void closeUI() {
                super.closeUI();
                // This relies on deleteFriendDialog having been created by showDeleteFriendDialog.
                deleteFriendDialog.dismiss();
            }

            @Override
            protected ResponseData<DefaultResResult> createResponseData(String responseText) {
                return new DefaultResponseData();
            }

            @Override
            protected void success(DefaultResResult data) {
                showToastMessage(data.getMessage_());
                adapter.getUserInfo().setType(1);
                adapter.notifyDataSetChanged();
                setBackSetVisiablity(false);
                notifyChatUpdate();
                setResult(RESULT_OK);
            }
        });
    }

    @Override
    public void onStatusFailed(TIMFriendStatus status, String errorMsg) {

    }

    @Override
    public void onStatusChanged(TIMFriendStatus status) {
        // Reached as the outcome of a delete, so the adapter leaves chat mode and the header
        // settings icon is hidden.
        showToastMessage("删除成功");
        setBackSetVisiablity(false);
        adapter.setChatMode(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStatusQueried(TIMFriendStatus status) {
        Log.w("11111111111", "status=" + status);
        // For a success status, the adapter switches to chat mode and both header icons are shown.
        // Pending, forbidden and blacklisted statuses only show a toast, and any status not listed
        // shows a generic error toast.
        switch (status) {
            case TIM_FRIEND_STATUS_SUCC:
                showToastMessage(getResources().getString(R.string.add_friend_added));
                adapter.setChatMode(true);
                adapter.notifyDataSetChanged();
                setBackSetVisiablity(true);
                setSetImageViewVisiablity(true);
                break;
            case TIM_FRIEND_STATUS_UNKNOWN:
                // An unknown status resends the request with the message last typed into the
                // add-friend dialog.
                sendFriendRequest(String.valueOf(userId), friendMessage);
                break;
            case TIM_ADD_FRIEND_STATUS_PENDING:
                showToastMessage(getResources().getString(R.string.add_friend_succeed));
                break;
            case TIM_ADD_FRIEND_STATUS_FRIEND_SIDE_FORBID_ADD:
                showToastMessage(getResources().getString(R.string.add_friend_refuse_all));
                break;
            case TIM_ADD_FRIEND_STATUS_IN_OTHER_SIDE_BLACK_LIST:
                showToastMessage(getResources().getString(R.string.add_friend_to_blacklist));
                break;
            default:
                showToastMessage(getResources().getString(R.string.add_friend_error));
                break;
        }

    }

    public void initPresenter() {
        presenter = new TencentFriendManager(this);
    }

    @Override
    protected boolean onBackClick() {
        // Both back paths set RESULT_OK, so the caller gets a result however the user leaves.
        setResult(RESULT_OK);
        return super.onBackClick();
    }
    
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    protected void setupHeader(final BbsUserInfoResult data) {
        // When the profile type is 3, both header icons are shown, and the settings click opens
        // the delete dialog unless userFlag is set.
        if (3 == data.getType()) {
            setBackSetVisiablity(true);
            setSetImageViewVisiablity(true);
            if (userFlag) {
                return;
            }
            setHeadTitleSetClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showDeleteFriendDialog(data);
                }
            });
        } else {
            setBackSetVisiablity(false);
        }
    }

    /**
     * For a friend, both icons are shown, and userFlag returns before the listener is installed.
     * For a non-friend, the back-set icon is hidden, but the delete click listener is still
     * installed.
     */
    protected void setupHeaderForFriend(final boolean isFriend, final BbsUserInfoResult data) {
        if (isFriend) {
            setBackSetVisiablity(true);
            setSetImageViewVisiablity(true);
            if (userFlag) {
                return;
            }
        } else {
            setBackSetVisiablity(false);
        }
        setHeadTitleSetClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDeleteFriendDialog(data);
            }
        });
    }

    public void checkFriend(String id, final FriendCheckCallback callback) {
        // This fetches the signed-in user's whole TIM friend list and searches it for the id. An
        // error counts as not a friend, and the callback runs asynchronously.
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMUserProfile>>() {

            @Override
            public void onSuccess(List<TIMUserProfile> data) {
                boolean isFriend = false;
                Iterator<TIMUserProfile> it = data.iterator();
                while (it.hasNext()) {
                    // The identifier is compared by string equality with the decimal form of
                    // userId.
                    if (it.next().getIdentifier().equals(id)) {
                        isFriend = true;
                        break;
                    }
                }

                if (callback != null) {
                    callback.onResult(isFriend);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }

    protected void showDeleteFriendDialog(final BbsUserInfoResult data) {
        // One dialog is reused, but its text and buttons are reset on every show, so it always
        // names the current nickname.
        if (deleteFriendDialog == null) {
            deleteFriendDialog = new MessageDialog(BbsHomePageActivity.this);
        }

        deleteFriendDialog.setCancelable(true);
        deleteFriendDialog.hideLineDivider(true);
        deleteFriendDialog.setContentText("你确定要删除 " + data.getNickName() + "？");
        deleteFriendDialog.setTopAligned(true);
        deleteFriendDialog.setPositiveButton("再看看", new OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteFriendDialog.dismiss();
            }
        });

        deleteFriendDialog.setNegativeButton("确定", new OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteFriendDialog.dismiss();
                // The delete goes through the friend manager, whose status callbacks update this
                // screen.
                deleteFriend(String.valueOf(userId));
            }
        });
        deleteFriendDialog.show();
    }

    interface FriendCheckCallback {

        void onResult(boolean result);
    }

    /**
     * Sends a friend request through the server API. On success it marks the profile type as 2 and
     * redraws the list, and closeUI dismisses addFriendDialog, which showAddFriendDialog creates.
     */
    public void addGoodFriend(final String msg) {
        BbsAddGoodFriendRequest req = new BbsAddGoodFriendRequest();
        req.setFriendId(userId);
        req.setContent(msg);
        req.setGroupId(null);
        requestRemoteText(req, this, new TextProgressTaskCallback<DefaultResResult>() {

            @Override
            public void closeUI() {
                super.closeUI();
                addFriendDialog.dismiss();
            }

            @Override
            protected ResponseData<DefaultResResult> createResponseData(String responseText) {
                return new DefaultResponseData();
            }

            @Override
            protected void success(DefaultResResult data) {
                showToastMessage("已发送请求，等待对方验证。");
                adapter.getUserInfo().setType(2);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Clears local traces of the removed friend: the recent-contact entry if it exists, the stored
     * conversation, and the local friend record. It then broadcasts the signed-in user's id so the
     * chat list can reload.
     */
    protected void notifyChatUpdate() {
        RecentContactsDao dao = new RecentContactsDao();
        if (dao.existsContact(loginUser.getId(), String.valueOf(userId), false)) {
            dao.deleteContact(String.valueOf(userId), loginUser.getId(), false);
        }
        // 删除聊天记录
        ChatMessageDao cmDao = new ChatMessageDao();
        cmDao.deleteConversation(loginUser.getId(), userId);

        // 删除好友
        FriendDao friendDao = new FriendDao();
        friendDao.deleteFriend(userId, loginUser.getId());

        // 更新聊天列表信息
        Intent intent = new Intent("com.drarara.mobile.ncp.chatmsgcenter.updatemsglist");
        intent.putExtra("userId", loginUser.getId());
        sendBroadcast(intent);
    }

}
