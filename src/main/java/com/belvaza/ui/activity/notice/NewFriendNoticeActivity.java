/*
 * Shows the list of new-friend requests with pull-to-refresh and paged loading, and lets the user
 * accept or delete individual requests. On create, the first page cached in user preferences is
 * shown, then a refresh fetches the newest page; load-more sends the last item's request id as a
 * cursor. loadType decides whether results replace or append to the adapter and which loading
 * indicator stopLoading ends. Up to pageSize leading items are written back to the cache as JSON
 * after each successful load, after each accept, and after a delete within the first page.
 */
package com.belvaza.ui.activity.notice;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import app.bbs.ChatMessageDao;
import app.chat.task.SyncFriendsTask;
import app.chat.task.UnreadSyncThread;
import com.drarara.mobile.ncp.im.entities.ChatMessageInfo;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.common.view.XListView;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.StringUtils;
import com.beldatix.remote.RemoteAccessorException;
import com.beldatix.remote.support.TextProgressTaskCallback;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.enterprise.standard.R;
import com.belvaza.im.transform.ImConstants;
import com.belvaza.rest.entities.DefaultResResult;
import com.belvaza.rest.entities.DefaultResponseData;
import com.belvaza.rest.entities.message.DeleteFriendNoticeReqData;
import com.belvaza.rest.entities.message.NewFriendInfoResult;
import com.belvaza.rest.entities.message.XXHY001ReqData;
import com.belvaza.rest.entities.message.XXHY001ResponseData;
import com.belvaza.rest.entities.message.XXHY001Result;
import com.belvaza.rest.entities.message.XXHY002ReqData;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.utils.CacheUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewFriendNoticeActivity extends AppBaseActivity {
    Context mContext;
    private XListView listView;
    private TextView emptyView;

    private NewFriendNoticeAdapter adapter;

    /**
     * Serves as the page size requested, the number of rows cached, and the test for more data:
     * exactly 10 results turn load-more on.
     */
    private int pageSize = 10;
    /**
     * Paging cursor sent with each request; reset to 0 on refresh and set to the last row's
     * request id on load-more.
     */
    private long lastId = 0;

    private static final int TYPE_REFRESH = 1, TYPE_LOAD_MORE = 2;
    /**
     * Stays -1 until the first refresh or load-more, and stopLoading does nothing for that value.
     */
    private int loadType = -1;
    private final String alreadyFriendText = "我们已经是好友了！";
    /**
     * Constructed with no looper, so it binds to the thread that creates the activity; the error
     * callback posts here so the indicator is stopped through this handler.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            stopLoading();
        }
    };

    /**
     * Stored so anonymous callbacks can pass the activity as a context.
     */
    public NewFriendNoticeActivity() {
        mContext = this;
    }


    /**
     * Sends the request id of the row at the clicked position, and removes that same position from
     * the adapter only once the server reports success.
     */
    private void deleteFriendNotice(final int position) {
        DeleteFriendNoticeReqData reqData = new DeleteFriendNoticeReqData();
        reqData.setFromReqId(adapter.getItems().get(position).getFromReqId());
        requestRemoteText(reqData, this, new TextProgressTaskCallback<DefaultResResult>() {

            @Override
            protected ResponseData<DefaultResResult> createResponseData(String resultContent) {
                return new DefaultResponseData();
            }

            @Override
            protected void success(DefaultResResult result) {
                adapter.getItems().remove(position);
                adapter.notifyDataSetChanged();
                // Only the first pageSize rows are cached, so deleting row 12 with pageSize 10
                // leaves the cache as it was.
                if (position < pageSize)
                    saveCache();
                if (adapter.getItems().size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                showToastMessage("删除成功");
            }
        });
    }


    /**
     * Depends on the adapter and list view built in initView, so it has to run after it.
     */
    private void setupHeader() {
        setTitleMessage("新的好友");
        setBackSetVisiablity(true);
        setHeadSettingImage(R.drawable.icon_del_topbar);

        setHeadTitleSetClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header button flips the delete icons on or off and rebinds every row so the
                // change shows at once.
                if (adapter.isShowDelete()) {  //如果是显示删除图标，点击取消删除，如果不显示，则显示
                    adapter.setShowDelete(false);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.setShowDelete(true);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Cached rows are shown first; startRefresh then calls onRefresh, which replaces them with
        // the server's first page.
        loadCache();
        listView.startRefresh();
    }

    /**
     * A refresh replaces all rows and a load-more appends; any other loadType drops the data.
     */
    private void dispatchResult(XXHY001Result result) {
        if (loadType == TYPE_REFRESH) {
            adapter.replaceItems(result.getData());
        } else if (loadType == TYPE_LOAD_MORE) {
            adapter.addItems(result.getData());
        }
    }

    /**
     * Truncates to the leading pageSize rows, for example 25 rows store items 0 to 9, and
     * serializes them as a JSON array string.
     */
    private void saveCache() {
        List<NewFriendInfoResult> rows = adapter.getItems();
        if (rows.size() > pageSize) {
            rows = rows.subList(0, pageSize);
        }
        JSONArray array = new JSONArray();
        array.addAll(rows);
        array.listIterator();
        getUserPreference().setNewFriendNotice(array.toJSONString());
    }

    /**
     * When nothing is stored or the stored string is empty, the adapter is left untouched.
     */
    private void loadCache() {
        String data = getUserPreference().getNewFriendNotice();
        if (StringUtils.isNotEmpty(data)) {
            List<NewFriendInfoResult> rows = JSON.parseArray(data, NewFriendInfoResult.class);
            adapter.replaceItems(rows);
        }
    }

    private void requestFriendNotices() {
        XXHY001ReqData reqData = new XXHY001ReqData();
        reqData.setPageSize(pageSize);
        reqData.setLastId(lastId);
        // Uses the cursor in lastId, so onRefresh or onLoadMore must set it and loadType before
        // calling.
        requestRemoteText(reqData, mContext, new TextTaskCallback<XXHY001Result>() {

            @Override
            protected ResponseData<XXHY001Result> createResponseData(String resultContent) {
                return new XXHY001ResponseData();
            }

            @Override
            public void error(RemoteAccessorException exception) {
                super.error(exception);
                // Stops the loading indicator by posting to the handler after the base error
                // handling.
                handler.sendEmptyMessage(0);
            }

            @Override
            protected void failed(String resultContent) {
                // The server failure gets no message; only the indicator is stopped.
                stopLoading();
            }

            @Override
            protected void success(XXHY001Result result) {
                stopLoading();
                // The response path is stored and also passed to the adapter as its image prefix.
                CacheUtils.saveImagePath(result.getPath());
                adapter.setImagePrefix(result.getPath());
                if (result != null && result.getData() != null && result.getData().size() > 0) {
                    dispatchResult(result);
                    // A full page implies more may follow, so 10 of 10 enables load-more while 7
                    // disables it; an empty result disables it too.
                    if (result.getData().size() == pageSize) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                } else {
                    listView.setPullLoadEnable(false);
                }
                // Runs even when nothing new arrived, because an empty refresh skips
                // dispatchResult and leaves the existing rows in place.
                saveCache();
                if (adapter.getItems().size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setText(getResources().getString(R.string.tips_nofriends));
                    emptyView.setVisibility(View.VISIBLE);
                }
                // Each successful load resets the unread friend count to 0.
                clearFriendBadge();
            }
        });
    }


    /**
     * Ends only the indicator that matches the current loadType.
     */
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

    /**
     * Builds a chat message saying the two users are now friends, saves it through ChatMessageDao
     * on a pool thread, then broadcasts it on the main thread.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void sendFriendMessage(final long friendId) {
        new AsyncTask<Object, Integer, Map<String, Object>>() {

            @Override
            protected Map<String, Object> doInBackground(Object... arg0) {
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("chatMsg", alreadyFriendText);
                ChatMessageInfo chatMessageInfo = new ChatMessageInfo();
                chatMessageInfo.setFlg(0);
                chatMessageInfo.setRead(true);
                chatMessageInfo.setStatusCall(0);
                chatMessageInfo.setFrom(BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class).getUserInfo().getId().toString());
                chatMessageInfo.setTo(String.valueOf(friendId));
                // The current time in milliseconds doubles as the message id, and D gets the same
                // number parsed back from that id.
                chatMessageInfo.setMsgId(String.valueOf(System.currentTimeMillis()));  //自定义发送消息ID
                chatMessageInfo.setD(Long.parseLong(chatMessageInfo.getMsgId()));
                chatMessageInfo.setMessage(alreadyFriendText);
                chatMessageInfo.setOperateType(0);
                chatMessageInfo.setGroup(false);
                chatMessageInfo.setTime(System.currentTimeMillis());
                ChatMessageDao dao = new ChatMessageDao();
                // The id returned by the save is placed on the message before it is broadcast.
                Long versionOrMessageId = dao.saveReceivedMessage(chatMessageInfo);
                chatMessageInfo.setId(versionOrMessageId);
                data.put("ChatMessageInfo", chatMessageInfo);
                return data;
            }

            @Override
            protected void onPostExecute(Map<String, Object> data) {
                super.onPostExecute(data);
                if (data != null) {
                    ChatMessageInfo chatMessageInfo = (ChatMessageInfo) data.get("ChatMessageInfo");
                    // The broadcast intent carries the saved message as an extra under
                    // ImConstants.EXTRA_CHAT_MESSAGE.
                    Intent intent = new Intent("com.drarara.mobile.ncp.service.chat.msgsend");
                    intent.putExtra(ImConstants.EXTRA_CHAT_MESSAGE, chatMessageInfo);
                    sendBroadcast(intent);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void clearFriendBadge() {
        ContentValues values = new ContentValues();
        values.put("friend", 0);
        UnreadSyncThread.updateUnreadCount(values);
    }

    /**
     * On success the row is marked accepted in place and the cache is rewritten, then a
     * friend-list sync starts on the thread pool.
     */
    private void acceptFriendRequest(final long friendId, XXHY002ReqData reqData, final int position) {
        requestRemoteText(reqData, mContext, new TextTaskCallback<DefaultResResult>() {

            @Override
            protected ResponseData<DefaultResResult> createResponseData(String resultContent) {
                return new DefaultResponseData();
            }

            @Override
            protected void success(DefaultResResult result) {
                // Status 1 is the same value sent in the accept request.
                adapter.getItems().get(position).setStatus(1);
                saveCache();
                adapter.notifyDataSetChanged();
                new SyncFriendsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    /**
     * Creates the adapter and wires the refresh, load-more, agree and delete callbacks; load-more
     * stays off until a full page arrives.
     */
    private void initView() {
        emptyView = (TextView) getViewById(R.id.myText);
        listView = (XListView) getViewById(R.id.xflash_list);
        adapter = new NewFriendNoticeAdapter(mContext);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                loadType = TYPE_REFRESH;
                lastId = 0;
                requestFriendNotices();
            }

            @Override
            public void onLoadMore() {
                loadType = TYPE_LOAD_MORE;
                List<NewFriendInfoResult> items = adapter.getItems();
                // The last row's request id becomes the cursor for the next page.
                lastId = items.get(items.size() - 1).getFromReqId();
                requestFriendNotices();
            }
        });

        adapter.setAgreeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's tag is read as the row position.
                final int position = (Integer) v.getTag();
                NewFriendInfoResult item = adapter.getItems().get(position);
                XXHY002ReqData reqData = new XXHY002ReqData();
                reqData.setApplicantId(item.getFromId());
                // Accepts with group id 0, status 1 and an empty comment.
                reqData.setGroupId(Long.parseLong("0"));
                reqData.setFromReqId(item.getFromReqId());
                reqData.setStatus(1);
                reqData.setComment("");
                acceptFriendRequest(item.getFromId(), reqData, position);
            }
        });

        adapter.setDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = (Integer) v.getTag();
                deleteFriendNotice(position);
            }
        });
    }

    @Override
    protected void onCreate() {
        // initView must come first, because setupHeader uses the adapter and list view and starts
        // the first refresh.
        initView();
        setupHeader();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reopening the activity with a new intent triggers a fresh refresh.
        listView.startRefresh();
    }

    @Override
    protected int setContentViewId() {
        return R.layout.layout_comman_xlistview;
    }


}
