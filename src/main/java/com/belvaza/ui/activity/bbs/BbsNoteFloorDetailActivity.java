/*
 * Shows one floor (a top-level reply) of a post with its sub-replies, and lets the signed-in user
 * reply to the floor or to a sub-reply, or delete one. onCreate reads the share id, floor id and
 * source from the intent, builds the list and auto-refreshes. loadReplies fetches a page and
 * rebuilds a one-element result list whose only item carries the accumulated replies list.
 * replyToSubId, replyToUserId and replyToName hold the current reply target, which the adapter
 * callback sets. sendReply and deleteReply change replies locally and write it back into the
 * adapter's first item instead of reloading.
 */
package com.belvaza.ui.activity.bbs;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.beldatix.common.utils.AppUtils;
import com.beldatix.common.view.XListView;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.support.TextProgressTaskCallback;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.emoji.EmojiEditText;
import com.belvaza.emoji.EmojiInputActivity;
import com.belvaza.emoji.FaceRelativeLayout;
import com.belvaza.rest.entities.DefaultResResult;
import com.belvaza.rest.entities.DefaultResponseData;
import com.belvaza.rest.entities.bbs.BbsReplaySubItemInfo;
import com.belvaza.rest.entities.bbs.BbsSubReplayListRequest;
import com.belvaza.rest.entities.bbs.BbsSubReplayListResponse;
import com.belvaza.rest.entities.bbs.BbsSubReplayListResult;
import com.belvaza.rest.entities.bbs.DeleteBbsReqData;
import com.belvaza.rest.entities.bbs.ReplyBbsReqData;
import com.belvaza.rest.entities.bbs.ReplyBbsResponseData;
import com.belvaza.rest.entities.bbs.ReplyBbsResult;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.ui.helper.DateUtil2;
import com.belvaza.ui.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

import net.drarara.pay.lib.R;

public class BbsNoteFloorDetailActivity extends EmojiInputActivity implements View.OnClickListener {

    public static final String FROM_MESSAGE = "from_message";

    private static final int MODE_REFRESH = 1;

    private static final int MODE_LOAD_MORE = 2;

    public static final String EXTRA_SHARE_ID = "BUNDLE_KEY_SHAREID";

    public static final String EXTRA_REPLAY_ID = "BUNDLE_KEY_REPLAYID";

    public static final String EXTRA_FROM = "BUNDLE_KEY_FROM";

    private ReplyFloorAdapter adapter;

    private Button sendButton;

    /**
     * Selects between replacing and appending in loadReplies and which indicator finishLoading
     * stops; its initial 0 matches neither mode.
     */
    private int loadMode;

    private int page = 1;

    private int pageSize = 20;

    /**
     * Id of the last sub-reply received; it is sent as the cursor only on load-more requests.
     */
    private long lastSubId;

    private long shareId;

    /**
     * 楼层（回复）ID
     */
    private long replyId;

    /**
     * 用户发表二级回复时，回复的目标
     */
    private long replyToSubId;

    /**
     * 楼层的用户ID
     */
    private long floorUserId;

    /**
     * 楼层的用户名
     */
    private String floorUserName;

    /**
     * 登录用户的ID
     */
    private long userId;

    /**
     * 登录用户的用户名
     */
    private String userName;

    /**
     * Compared with FROM_MESSAGE; when equal, a header button opening the whole post is added.
     */
    private String source;

    /**
     * 用户发表二级回复时，回复的目标用户ID
     */
    private long replyToUserId;

    /**
     * 用户发表二级回复时，回复的目标用户用户名
     */
    private String replyToName;

    private XListView listView;

    private TextView emptyText;

    /**
     * Container handed to the adapter; each successful load clears it and refills it with just the
     * floor received.
     */
    private List<BbsSubReplayListResult> resultList;

    /**
     * Sub-replies accumulated across pages; after every load, send and delete it is set as the
     * rows of the adapter's first item.
     */
    private List<BbsReplaySubItemInfo> replies;

    private void initContentViews() {
        setTitleMessage("回复详情");
        if (FROM_MESSAGE.equals(source)) {
            this.setBackSetVisiablity(true);
            this.setSetImageViewVisiablity(false);
            this.setSetTextViewVisiablity(true);
            setSetTextViewContent("查看原帖");
            setHeadTitleSetClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BbsNoteFloorDetailActivity.this, BbsNoteDetailActivity.class);
                    intent.putExtra("bbsId", shareId);
                    startActivity(intent);
                }
            });
        }
        listView = (XListView) this.getViewById(com.belvaza.enterprise.standard.R.id.xflash_list);
        listView.setBackgroundResource(R.color.white);
        emptyText = (TextView) this.getViewById(com.belvaza.enterprise.standard.R.id.myText);
        // 不启用上拉加载
        listView.setPullLoadEnable(false);
        adapter = new ReplyFloorAdapter(this);
        listView.setAdapter(adapter);
        listView.setInterceptTouchEvent(touchInterceptor);
        replies = new ArrayList<BbsReplaySubItemInfo>();
        // The logged-in user's id and nickname are read once here; they label the rows built
        // locally after a successful send.
        userId = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class).getId();
        userName = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class).getNickname();
        // onReply records the target for the next sendReply and points the hint at that user;
        // onMore pages the same way as the list's own load-more.
        adapter.setReplyCallback(new BbsSubReplyAdapter.OnSubReplyActionListener() {
            @Override
            public void onDelete(BbsReplaySubItemInfo reply) {
                deleteReply(reply);
            }

            @Override
            public void onReply(long replySubId, String target, long toUserId) {
                replyToSubId = replySubId;
                replyToUserId = toUserId;
                showSoftKeyboard();
                editText.requestFocus();
                editText.setHint("回复" + target);
                replyToName = target;
            }

            @Override
            public void onMore() {
                loadMode = MODE_LOAD_MORE;
                page++;
                loadReplies();
            }

            @Override
            public void onUserClick(long userId) {
                Intent intent = new Intent(BbsNoteFloorDetailActivity.this, BbsHomePageActivity.class);
                intent.putExtra("flag", com.belvaza.enterprise.standard.R.id.my_top);
                intent.putExtra("user_id", userId);
                AppUtils.startActivity(BbsNoteFloorDetailActivity.this, intent);
            }
        });
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onLoadMore() {
                loadMode = MODE_LOAD_MORE;
                page++;
                loadReplies();
            }

            @Override
            public void onRefresh() {
                loadMode = MODE_REFRESH;
                page = 1;
                loadReplies();
            }
        });

    }

    private void parseIntent() {
        if (getIntent().hasExtra(EXTRA_SHARE_ID)) {
            shareId = getIntent().getLongExtra(EXTRA_SHARE_ID, 0);
        }
        if (getIntent().hasExtra(EXTRA_REPLAY_ID)) {
            replyId = getIntent().getLongExtra(EXTRA_REPLAY_ID, 0);
        }
        source = getIntent().getStringExtra(EXTRA_FROM);
    }

    private void loadReplies() {
        if (resultList == null) {
            resultList = new ArrayList<BbsSubReplayListResult>();
        }
        BbsSubReplayListRequest request = new BbsSubReplayListRequest();
        request.setCurrPage(page);
        request.setPageSize(pageSize);
        request.setShareId(shareId);
        request.setReplayId(replyId);
        // A refresh sends no cursor, so results start again from page 1.
        if (loadMode == MODE_LOAD_MORE) {
            request.setLastId(lastSubId);
        }
        requestRemoteText(request, this, new TextTaskCallback<BbsSubReplayListResult>() {
            @Override
            protected ResponseData<BbsSubReplayListResult> createResponseData(String source) {
                return new BbsSubReplayListResponse();
            }

            @Override
            protected void success(BbsSubReplayListResult rd) {
                finishLoading();
                // Keeps resultList at exactly one element, the floor in this response.
                resultList.clear();
                if (rd != null) {
                    setTitleMessage(rd.getFloor() + "楼");
                    emptyText.setVisibility(View.GONE);
                    List<BbsReplaySubItemInfo> tempReplies = rd.getReplySub().getRows();
                    // A refresh takes the server page as the new replies list and load-more
                    // appends to it, e.g. 20 held plus 20 new shows 40.
                    if(loadMode == MODE_REFRESH){
                        replies = tempReplies;
                    }else{
                        replies.addAll(tempReplies);
                    }
                    if (tempReplies != null && tempReplies.size() > 0) {
                        lastSubId = tempReplies.get(tempReplies.size() - 1).getId();
                    }
                    floorUserId = rd.getUserId();
                    floorUserName = rd.getName();
                    // The accumulated list replaces the single page inside the response, so the
                    // floor item displays every loaded reply.
                    rd.getReplySub().setRows(replies);
                    resultList.add(rd);
                    listView.setAdapter(adapter);
                    adapter.replaceItems(resultList);
                } else {
                    // An empty response during load-more keeps existing content showing; only a
                    // refresh reveals the empty text.
                    if (loadMode == MODE_REFRESH) {
                        emptyText.setVisibility(View.VISIBLE);
                    }
                }
                listView.setRefreshTime(DateUtil2.formatOrEmpty(System.currentTimeMillis()));
            }
        });
    }

    @Override
    protected void initViews() {
        sendButton = (Button) findViewById(com.belvaza.enterprise.standard.R.id.btnSendContent);
        sendButton.setOnClickListener(this);

        editText = (EmojiEditText) findViewById(com.belvaza.enterprise.standard.R.id.bbs_note_post_edit);
        editText.setHint("发表回复");
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        imageButton = (ImageButton) findViewById(com.belvaza.enterprise.standard.R.id.bottom_emoji_onclick);
        faceLayout = (FaceRelativeLayout) findViewById(com.belvaza.enterprise.standard.R.id.layout_keyboard_container);
    }

    @Override
    protected int setContentViewId() {
        return com.belvaza.enterprise.standard.R.layout.layout_bbs_subply_detail;
    }

    @Override
    protected void onCreate() {
        // The intent is parsed first because initContentViews reads the source to decide whether to show
        // the "查看原帖" button. autoRefresh then needs the list view created there.
        parseIntent();
        initContentViews();
        listView.autoRefresh();
        super.onCreate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back first closes an open emoji panel and drops the reply target, consuming the key;
            // otherwise normal back handling runs.
            if (faceLayout.getVisibility() == View.VISIBLE) {
                faceLayout.setVisibility(View.GONE);
                replyToUserId = 0;
                replyToSubId = 0;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void sendReply() {
        ReplyBbsReqData data = new ReplyBbsReqData();
        data.setShareId(shareId);
        // 楼层（回复）ID
        data.setReplyId(replyId);
        // 如果是发表二级回复，选择回复的那条回复的ID
        data.setReplySubId(replyToSubId);
        data.setContent(editText.getText().toString());
        requestRemoteText(data, this, new TextProgressTaskCallback<ReplyBbsResult>() {
            @Override
            protected ResponseData<ReplyBbsResult> createResponseData(String source) {
                return new ReplyBbsResponseData();
            }

            @Override
            protected void success(ReplyBbsResult rd) {
                showToastMessage("发表回复成功");
                // The response supplies only the id and time, so the rest of the row comes from
                // local state; the content is copied from the edit box here, before it is cleared
                // below.
                BbsReplaySubItemInfo reply = new BbsReplaySubItemInfo();
                reply.setId(rd.getId());
                reply.setUserId(userId);
                reply.setName(userName);
                reply.setTime(String.valueOf(rd.getTime()));
                if (replyToSubId == 0) {
                    // 回复楼主
                    reply.setToUserId(floorUserId);
                    reply.setToName(floorUserName);
                } else {
                    // 回复其他人
                    reply.setToUserId(replyToUserId);
                    reply.setToName(replyToName);
                }
                reply.setContent(editText.getEditableText().toString());
                replies.add(reply);
                // The reply is appended locally and the total is raised by one, e.g. 5 to 6,
                // without a reload; the guard covers an adapter that has no loaded floor yet.
                if (adapter.getItems() != null && !adapter.getItems().isEmpty()) {
                    adapter.getItems().get(0).getReplySub().setRows(replies);
                    adapter.getItems().get(0).getReplySub()
                            .setTotalCount(adapter.getItems().get(0).getReplySub().getTotalCount() + 1);
                }
                adapter.notifyDataSetChanged();
                // Reset so the next send targets the floor owner unless another sub-reply is
                // picked.
                replyToSubId = 0;
                editText.setText("");
                editText.setHint("");
                closeSoftKeyboard();
                faceLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns false, letting the list handle the touch, only when the emoji panel is hidden, no
     * keyboard was open and no sub-reply target is set. Otherwise the touch is consumed to dismiss
     * input and clear the target. The hideSoftKeyboard call also closes the keyboard as a side
     * effect.
     */
    private XListView.OnTouchInterceptor touchInterceptor = new XListView.OnTouchInterceptor() {
        @Override
        public boolean onInterceptTouch() {
            if (faceLayout.getVisibility() != View.VISIBLE) {
                if (!hideSoftKeyboard()){
                    // 表情面板未显示、键盘未收起且没有二级回复目标时返回false
                    if(replyToSubId == 0) {
                        return false;
                    }
                }
            }
            cancelReplyTarget();
            return true;
        }

    };

    private void deleteReply(final BbsReplaySubItemInfo reply) {
        DeleteBbsReqData data = new DeleteBbsReqData();
        data.setType(DeleteBbsReqData.DeleteType.reply);
        data.setShareId(shareId);
        data.setId(reply.getId());
        requestRemoteText(data, this, new TextProgressTaskCallback<DefaultResResult>() {
            @Override
            protected ResponseData<DefaultResResult> createResponseData(String source) {
                return new DefaultResponseData();
            }

            @Override
            protected void success(DefaultResResult rd) {
                // The deleted row leaves the shared list before that list is written back into the
                // floor item.
                if (replies.contains(reply)) {
                    replies.remove(reply);
                }
                adapter.getItems().get(0).getReplySub().setRows(replies);
                adapter.getItems().get(0).getReplySub()
                        .setTotalCount(replies.size() > 1 ? replies.size() - 1 : 0);
                // Re-setting the adapter and invalidating its data makes the list rebuild its rows
                // from the changed floor item.
                listView.setAdapter(adapter);
                adapter.notifyDataSetInvalidated();
            }
        });
    }

    /**
     * Clears the sub-reply target, so the next send goes to the floor owner, and restores the
     * default hint.
     */
    private void cancelReplyTarget() {
        faceLayout.setVisibility(View.GONE);
        closeSoftKeyboard();
        replyToSubId = 0;
        editText.setHint("发表回复");
    }

    private void showSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state rather than only opening it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏软键盘
     *
     * @return true：键盘已经显示 false：键盘未显示
     */
    public boolean hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // True when a keyboard was open and has now been hidden; the touch interceptor branches on
        // this.
        return inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 关闭软键盘
     */
    public void closeSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void finishLoading() {
        // Stops only the indicator belonging to the request that just finished.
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
    public void onClick(View v) {
        if (sendButton.getId() == v.getId()) {
            // Users flagged isStudentCircle get a toast and the reply is not sent.
            if (BeanFactoryHelper.getInstance().getBean(LoginUserResult.class).isStudentCircle()) {
                CustomToast.showResText(this, com.belvaza.enterprise.standard.R.string.isStudentCircle);
                return;
            }
            sendReply();
        }
    }
}
