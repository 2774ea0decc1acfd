/*
 * Shows the signed-in user's friends from a local store, then updates that store from the server
 * and redraws the list. onCreate first shows the cached friends, then sends a remote request that
 * carries the store's last recorded time. A successful reply is sorted, synced into the store and
 * read back through refreshFriendList. The search box narrows the adapter's items in memory, and
 * the side bar letter index scrolls to the first adapter row whose pinyin starts with that letter.
 * Tapping a row opens a chat screen, tapping an avatar opens a profile page, and a RESULT_OK
 * return from a screen started for result triggers a new sync.
 */
package com.belvaza.im.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drarara.mobile.ncp.im.entities.UserInfo;
import com.beldatix.common.view.XListView;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.StringUtils;
import com.beldatix.remote.RemoteAccessorException;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.enterprise.standard.R;
import com.belvaza.im.transform.FriendInfoConverter;
import com.belvaza.im.transform.ImConstants;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.rest.entities.my.FriendInfo;
import com.belvaza.rest.entities.my.MyHy001ReqData;
import com.belvaza.rest.entities.my.MyHy001ResponseData;
import com.belvaza.rest.entities.my.MyHy001Result;
import com.belvaza.ui.activity.bbs.BbsHomePageActivity;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.ui.widget.SearchView;
import com.belvaza.ui.widget.SideBar;
import com.belvaza.utils.BehaviorAnalytics;

import app.bbs.ChatMessageDao;
import app.bbs.FriendDao;
import app.bbs.RecentContactsDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendListActivity extends AppBaseActivity {

    private FriendDao friendDao;
    private FriendListAdapter adapter;
    private XListView listView;
    private LoginUserResult loginUser;
    /**
     * Full sorted list as last read from friendDao; filtering reads it without changing it, while
     * the adapter may show a subset.
     */
    private List<FriendInfo> friends;
    private List<FriendInfo> defaultFriends;
    private SideBar sideBar;
    private TextView dialogText;
    private TextView emptyView;
    private ChatMessageDao friendStore;
    private RecentContactsDao recentContactsDao;
    private SearchView searchView;
    /**
     * Holds either a new list of matches or the same reference as friends when the query is empty.
     */
    private List<FriendInfo> filteredFriends;

    /**
     * 刷新好友列表
     */
    private void refreshFriendList() {
        // Reads back from the store instead of using the server reply, so the list shows what
        // syncFriends kept; the sort uses FriendInfo's natural order.
        friends = friendDao.getFriends(loginUser.getId());
        Collections.sort(friends);
        adapter.replaceItems(friends);
        // The empty-content view is shown only when the store holds zero friends for this user.
        if (friends.size() < 1) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 定位视图控件
     */
    private void initViews() {
        emptyView = (TextView) getViewById(R.id.myText);
        emptyView.setCompoundDrawablePadding(55);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.icon_content_null, 0, 0);

        friendStore = new ChatMessageDao();
        recentContactsDao = new RecentContactsDao();
        searchView = (SearchView) findViewById(R.id.searchView1);
        searchView.setHint("姓名/玩校昵称");
        // Each change to the query filters the list in memory; no request is sent.
        searchView.setOnSearchListener(new SearchView.OnSearchListener() {

            @Override
            public void onQueryChanged(String value) {
                filterFriends(value);
            }
        });
        dialogText = (TextView) findViewById(R.id.dialog);
        sideBar = (SideBar) findViewById(R.id.sidebar);

        sideBar.setTextView(dialogText);
        // The position comes from the adapter's items, so after filtering the jump lands within
        // the filtered rows; -1 leaves the scroll where it is.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                if (getLetterPosition(s) != -1) {
                    listView.setSelection(getLetterPosition(s));
                    // 跳转到当前选择的好友
                }
            }
        });
        listView = (XListView) findViewById(R.id.xListView1);
        adapter = new FriendListAdapter(this);
        listView.setAdapter(adapter);
        // With both pull gestures turned off, server syncs start from onCreate and
        // onActivityResult, not from gestures on the list.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(new XListView.XListViewListener() {

            @Override
            public void onRefresh() {
                requestFriendList();
            }

            @Override
            public void onLoadMore() {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (friends != null && friends.size() > 0) {
                    // The adapter item is taken at position - 1, so list position 1 maps to the
                    // first friend shown; the guard checks friends, not the adapter's items.
                    FriendInfo fi = adapter.getItems().get(position - 1);
                    UserInfo userInfo = new FriendInfoConverter().convert(fi);

                    // A friend whose ID string is "66" opens ChatOnlineNewActivity; every other
                    // friend opens ChatOnlineActivity, and both receive the converted UserInfo
                    // under ImConstants.userInfoKey.
                    if (userInfo.getID().toString().equals("66")) {
                        Intent intentAtOnline = new Intent();
                        intentAtOnline.setClass(getApplicationContext(), ChatOnlineNewActivity.class);
                        intentAtOnline.putExtra(ImConstants.userInfoKey, (Parcelable) userInfo);
                        startActivity(intentAtOnline);
                    } else {
                        Intent pustIntent = new Intent();
                        pustIntent.setClass(getApplicationContext(), ChatOnlineActivity.class);
                        pustIntent.putExtra(ImConstants.userInfoKey, (Parcelable) userInfo);
                        startActivity(pustIntent);
                    }

                }
            }
        });

        adapter.setAvatarClickListener(new FriendListAdapter.AvatarClickListener() {

            @Override
            public void onAvatarClick(long userId) {
                // The friend is looked up in the local store to set user_flag, which is true only
                // when the record exists and its isDefault is positive, and false when the record
                // is missing.
                FriendInfo fi = friendDao.getFriend(userId, loginUser.getId());
                boolean richFlag = fi == null ? false : fi.getIsDefault() > 0;
                Intent intent = new Intent(FriendListActivity.this, BbsHomePageActivity.class);
                intent.putExtra("flag", R.id.my_top);
                intent.putExtra("user_id", userId);
                intent.putExtra("user_flag", richFlag);
                // Request code 1 is used; a RESULT_OK return makes onActivityResult sync again.
                startActivityForResult(intent, 1);
            }
        });
    }

    private void requestFriendList() {
        MyHy001ReqData reqData = new MyHy001ReqData();
        // The request carries the last time the store recorded for this user.
        reqData.setTime(friendDao.getLastTime(loginUser.getId()));

        requestRemoteText(reqData, getBaseContext(),
                new TextTaskCallback<MyHy001Result>() {

                    @Override
                    protected ResponseData<MyHy001Result> createResponseData(String dataText) {
                        return new MyHy001ResponseData();
                    }

                    @Override
                    public void error(RemoteAccessorException ex) {
                        super.error(ex);
                        // Errors are posted to the handler with what = 1 and the exception message
                        // as obj.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = ex.getMessage();
                        handler.sendMessage(msg);

                    }

                    @Override
                    public void failed(String respText) {
                        super.failed(respText);
                    }

                    @Override
                    protected void success(MyHy001Result data) {
                        // A null result changes nothing; a null friend list skips sorting and
                        // saving, but the list is still read back from the store.
                        if (data != null) {
                            List<FriendInfo> fis = data.getFriends();
                            if (fis != null) {
                                Collections.sort(fis);
                            }
                            saveFriendList(fis);
                            refreshFriendList();
                        }
                    }
                });

    }

    /**
     * 在线程里的消息处理
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };

    /**
     * 保存好友列表
     */
    private void saveFriendList(List<FriendInfo> fis) {
        // A null list is ignored, so the stored friends stay as they were.
        if (fis == null) {
            return;
        }

        // The sync is scoped to the signed-in user's id, the same key that refreshFriendList reads
        // with.
        friendDao.syncFriends(loginUser.getId(), fis);

    }

    /**
     * 过滤联系人
     */
    private void filterFriends(String constraint) {
        // Before the first refresh there is no list to filter.
        if (friends == null)
            return;
        if (StringUtils.isNotEmpty(constraint)) {
            filteredFriends = new ArrayList<FriendInfo>();
            for (FriendInfo filteredFriend : friends) {
                // Matches on the name pinyin, or on the nickname pinyin when the name pinyin is
                // empty, or on the plain name or nickname. Matching is a case-sensitive substring
                // test, so "zh" matches name pinyin "zhang" but "ZH" does not.
                String name = StringUtils.isEmpty(filteredFriend.getFriendNamePinyin()) ? filteredFriend
                        .getFriendNickNamePinyin() : filteredFriend.getFriendNamePinyin();
                if (name.contains(constraint) || filteredFriend.getFriendName().contains(constraint)
                        || filteredFriend.getFriendNickName().contains(constraint)) {
                    filteredFriends.add(filteredFriend);
                }
            }
        } else {
            filteredFriends = friends;
        }
        adapter.replaceItems(filteredFriends);
        // An empty result also calls notifyDataSetChanged explicitly after replaceItems.
        if (filteredFriends.size() == 0) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 返回拼音首字母为该字母的第一个好友的位置，没有则返回 -1
     */
    public int getLetterPosition(String letter) {
        if (!TextUtils.isEmpty(letter)) {
            if (adapter.getItems().size() > 0) {
                List<FriendInfo> fis = adapter.getItems();
                for (int i = 0; i < fis.size(); i++) {
                    FriendInfo fi = fis.get(i);
                    // Uses the same pinyin fallback as filterFriends and compares only the first
                    // character, ignoring case, so "Z" matches "zhang". The scan runs in adapter
                    // order, so the first match in the sorted rows wins.
                    String name = StringUtils.isEmpty(fi.getFriendNamePinyin()) ? fi.getFriendNickNamePinyin()
                            : fi.getFriendNamePinyin();
                    if (StringUtils.isNotEmpty(name) && letter.equalsIgnoreCase(name.substring(0, 1))) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 把默认好友移到默认好友列表
     */
    public void moveDefaultFriends() {
        if (friends != null && friends.size() > 0) {

            // Items are removed while indexing, so i is stepped back after each removal to check
            // the element that shifted into slot i; for example, defaults at 0 and 1 are both
            // moved.
            for (int i = 0; i < friends.size(); i++) {
                FriendInfo fi = friends.get(i);
                if (fi.getIsDefault() != 0) {
                    defaultFriends.add(fi);
                    friends.remove(fi);
                    i--;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK return for any request code syncs again; FriendSearchActivity sets RESULT_OK
        // on both of its back paths.
        if (resultCode == RESULT_OK)
            requestFriendList();
    }

    @Override
    protected void onCreate() {
        friendDao = new FriendDao();
        // loginUser must be set before refreshFriendList and the avatar listener run, since both
        // read its id.
        loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
        setTitleMessage("我的好友");
        initViews();
        setBackSetVisiablity(true);
        setSetImageViewVisiablity(false);
        setSetTextViewContent("添加");
        setSetTextViewVisiablity(true);
        setHeadTitleSetClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BehaviorAnalytics.onFriendAddClick(FriendListActivity.this);
                openActivtyForResult(FriendSearchActivity.class, 1);
            }
        });
        // The cached list is shown before the server request is sent, so stored friends appear
        // while the reply is pending.
        refreshFriendList();
        requestFriendList();
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_im_friend_list;
    }
}
