/*
 * Lists the logged-in user's chat groups from ChatGroupDao, filters them by search text and opens
 * a group's chat on click. onCreate fetches the user, builds views, loads groups on a background
 * task, starts a sync and registers two receivers. startSync broadcasts a group_load request with
 * the user id and starts a GroupOperateWaitThread; OperateStatusReceiver stores the synced flag
 * per user on success or failure, reloads on failure, then stops the wait thread and closes the
 * progress dialog. updateReceiver reloads the list on refresh or update broadcasts, onResume
 * resyncs when the stored flag is false, and onDestroy unregisters both receivers.
 */
package com.belvaza.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.view.View;

import com.drarara.mobile.ncp.im.entities.ChatGroupInfo;
import com.drarara.mobile.ncp.im.group.GroupOperateReceiver;
import com.drarara.mobile.ncp.im.group.GroupOperateWaitHandler;
import com.drarara.mobile.ncp.im.group.GroupOperateWaitThread;
import com.beldatix.common.view.XListView;
import com.beldatix.mobile.core.ConnectStatus;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.mobile.core.util.StringUtils;
import com.belvaza.enterprise.standard.R;
import com.belvaza.im.transform.ImConstants;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.ui.widget.SearchView;

import app.bbs.ChatGroupDao;
import app.chat.list.GroupListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CataLogGroupActivity extends AppBaseActivity {

    // 组信息刷新事件的Action标识
    public static final String REFRESH_ACTION = "com.drarara.mobile.ncp.friend.refresh";

    // 记录群组信息事件的Action标识
    public static final String UPDATE_CHAT_GROUP_ACTION = "com.drarara.mobile.ncp.friend.updatechatgroup";

    private SearchView searchView; // 搜索输入框

    private XListView listView; // 群组列表

    private GroupListAdapter groupAdapter; // 分组适配器

    /**
     * Read inside loadGroups' background task, so it is created in onCreate before the first load.
     */
    private ChatGroupDao groupService;

    private LoginUserResult loginUser; // 当前登录用户

    /**
     * Last loaded list; null after a failed or empty load, in which case filterGroups does
     * nothing.
     */
    private List<ChatGroupInfo> chatGroups; // 所有群组

    /**
     * Either a new list of matches or the same list object as chatGroups when the key is empty.
     */
    private List<ChatGroupInfo> filteredGroups; // 过滤后群组

    // 网络状态
    private ConnectStatus connectStatus = null;

    // 同步状态广播接收器
    private OperateStatusReceiver operateReceiver = null;
    // 同步等待线程
    private GroupOperateWaitThread waitThread = null;
    // 同步等待线程控制器
    private GroupOperateWaitHandler waitHandler = null;

    @Override
    protected int setContentViewId() {
        return R.layout.im_cgroup_list;
    }

    @Override
    protected void onDestroy() {
        // Both receivers were registered in onCreate; the wait thread is interrupted only if it is
        // still running.
        super.onDestroy();
        // 取消注册广播事件
        unregisterReceiver(updateReceiver);
        unregisterReceiver(operateReceiver);
        // 关闭等待线程
        if (waitThread != null && waitThread.isAlive()) {
            waitThread.interrupt();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // On first start onCreate has already called startSync, so for an unsynced user this makes
        // a second call, which interrupts the first wait thread and sends the load broadcast
        // again.
        super.onResume();
        // 判断当前用户是否已经同步了群组
        boolean isSynced = getApplicationPreference().isSynchChatGroup(loginUser.getId().toString());
        if (!isSynced) {
            // 显示等待进度提示
            showProgressDialog("正在同步群聊数据...");
            // 开始加载同步群组信息任务
            startSync();
        }
    }

    // 初始化控件
    private void initViews() {
        searchView = (SearchView) findViewById(R.id.searchView1);
        // 设置搜索输入框提示字
        searchView.setHint("搜索");
        // Every change of the query text refilters the loaded groups.
        searchView.setOnSearchListener(new SearchView.OnSearchListener() {
            @Override
            public void onQueryChanged(String key) {
                filterGroups(key);
            }
        });
        listView = (XListView) findViewById(R.id.listView);
        groupAdapter = new GroupListAdapter(CataLogGroupActivity.this);
        listView.setAdapter(groupAdapter);
        // Both pull gestures are switched off here, while the listener below still maps onRefresh
        // to refreshGroups.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        // 为列表视图绑定事件
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onLoadMore() {
            }

            @Override
            public void onRefresh() {
                refreshGroups();
            }
        });
        // 为列表子项绑定单击事件
        bindItemClick();
    }

    // 初始化标题栏
    private void initTitleBar() {
        setTitleMessage("群组");
        // 左侧返回按钮显示
        setBaseBackButtonShow(true);
        // 布局体右侧“新建群聊”按钮显示
        setBackSetVisiablity(true);
        // 设置右侧文本按钮“新建群聊”
        setSetTextViewContent("群聊");
        // “新建群聊”按钮可见
        setSetTextViewVisiablity(true);
        // 图片按钮不可见
        setSetImageViewVisiablity(false);
        // 新建群聊按钮单击事件
        setHeadTitleSetClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到新建群聊页面
                openActivity(CgroupCreateActivity.class);
            }
        });
    }

    @Override
    protected void onCreate() {
        // 获得当前登录用户
        loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
        this.groupService = new ChatGroupDao();
        // Created before registerReceiver uses it further down.
        this.operateReceiver = new OperateStatusReceiver();
        // 初始化控件
        this.initViews();
        // 初始化标题栏
        this.initTitleBar();
        LogUtils.logDebug("============= 通讯录 onCreate() 调用初始化方法: initData();");
        // 加理初始数据
        this.loadGroups(loginUser.getId());
        // 开始作同步
        startSync();
        // 注册群组数据同步状态事件
        IntentFilter ft = new IntentFilter();
        // These two outcome actions are the ones OperateStatusReceiver branches on.
        ft.addAction("group.operate.success");
        ft.addAction("group.operate.failed");
        registerReceiver(this.operateReceiver, ft);
        // 注册群组Service持久后的信息异步刷新事件
        IntentFilter ft1 = new IntentFilter();
        ft1.addAction(UPDATE_CHAT_GROUP_ACTION);
        ft1.addAction(REFRESH_ACTION);
        registerReceiver(updateReceiver, ft1);
    }

    // 更新群组信息时间广播
    protected BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        // Either action triggers a fresh load of the local group table for the current user.
        @Override
        public void onReceive(Context context, Intent intent) {
            // 判断接的到的action
            if (intent.getAction().equals(UPDATE_CHAT_GROUP_ACTION) || intent.getAction().equals(REFRESH_ACTION)) {
                // 重新加载异步加载群组信息
                loadGroups(loginUser.getId());
            }
        }
    };

    // 刷新群组信息事件
    protected void refreshGroups() {
        // 显示等待提示
        showProgressDialog("正在同步群聊数据...");
        // 保存网络状态监视容器
        connectStatus = BeanFactoryHelper.getInstance().getBean(ConnectStatus.class);
        // Any connected network counts here; otherwise the sync is skipped after the toast.
        if (!connectStatus.isConnected()) {
            showToastMessage("网络未连接");
            return;
        }
        // Reached only when a network is connected.
        startSync();
    }

    /**
     * 加载群组数据
     * 
     * @param userId
     */
    private void loadGroups(final Long userId) {
        // Runs on the thread pool executor, so loads started by onCreate, the receivers and
        // failures can run side by side; each one replaces the adapter when it finishes.
        new AsyncTask<Long, Integer, List<ChatGroupInfo>>() {

            @Override
            protected List<ChatGroupInfo> doInBackground(Long... params) {
                try {
                    // 异步查询群组数据
                    return groupService.getGroups(CataLogGroupActivity.this.loginUser.getId());
                }
                catch (Exception dex) {
                    // A failed query returns null, which takes the empty branch below: an empty
                    // adapter and chatGroups set to null.
                    dex.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(java.util.List<ChatGroupInfo> result) {
                // Only a non-empty result re-enables the search view and keeps the list for
                // filtering.
                if (null != result && result.size() > 0) {
                    // 恢复数据
                    if (!searchView.isEnabled()) {
                        searchView.setEnabled(true);
                    }
                    // 创建新的适配器
                    groupAdapter = null;
                    // A new adapter has no click listener, so bindItemClick has to run again after
                    // each replacement.
                    groupAdapter = new GroupListAdapter(CataLogGroupActivity.this);
                    // 加载所有群组数据
                    chatGroups = result;
                    // 将数据设到适配器中
                    groupAdapter.setGroups(chatGroups);
                    LogUtils.logDebug("通讯录数据已重新加载。" + System.currentTimeMillis());
                    // 设改适配器
                    listView.setAdapter(groupAdapter);
                    // 最绑定子项单击事件
                    bindItemClick();

                }
                else {
                    // 创建新适配器
                    groupAdapter = new GroupListAdapter(CataLogGroupActivity.this);
                    LogUtils.logDebug("通讯录数据已重新加载。" + System.currentTimeMillis());
                    // Clearing the source list makes later search input a no-op until a load
                    // returns data.
                    chatGroups = null;
                    listView.setAdapter(groupAdapter);
                    bindItemClick();
                }

            };
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userId);

    }

    // 绑定子项单击事件
    private void bindItemClick() {
        // The row index comes from the view tag tag_childindex, parsed as an int; the click is
        // ignored when the adapter has no item at that index.
        groupAdapter.setItemClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 获得对应的单击子项索引
                int index = Integer.parseInt(v.getTag(R.id.tag_childindex).toString());
                Intent intent = new Intent(CataLogGroupActivity.this, ChatGroupOnlineActivity.class);
                ChatGroupInfo ent = (ChatGroupInfo) groupAdapter.getItem(index);
                if (null == ent) {
                    return;
                }
                // The group travels as an intent extra, so ChatGroupInfo has to be Serializable or
                // Parcelable.
                intent.putExtra(ImConstants.groupInfoKey, ent);
                startActivity(intent);
            }
        });
    }

    /**
     * 群组过滤
     * 
     * @param key
     */
    private void filterGroups(String key) {

        // Nothing to filter before a load has returned data.
        if (this.chatGroups == null) {
            return;
        }
        if (StringUtils.isNotEmpty(key)) {
            this.filteredGroups = new ArrayList<ChatGroupInfo>();
            for (ChatGroupInfo ent : this.chatGroups) {
                // Case-sensitive substring match on pinyin or name; key "ab" matches a name "xaby"
                // but not "XABY".
                if (ent.getPinyin().contains(key) || ent.getName().contains(key)) {
                    this.filteredGroups.add(ent);
                }
            }
        }
        else {
            // An empty key shows the full list again.
            this.filteredGroups = this.chatGroups;
        }
        // 设置过滤后的列表数据
        this.groupAdapter.setGroups(this.filteredGroups);
        // Setting the adapter again makes the list show the new data.
        this.listView.setAdapter(this.groupAdapter);
    }

    /**
     * 执行数据同步
     */
    private void startSync() {
        // Any earlier wait thread still running is interrupted before a new one replaces it.
        if (waitThread != null && waitThread.isAlive()) {
            waitThread.interrupt();
        }
        this.waitHandler = new GroupOperateWaitHandler(this);
        // Sync is requested by broadcast carrying the user id; its outcome is expected back as the
        // success or failure action registered in onCreate.
        Intent addintent = new Intent("com.drarara.mobile.ncp.service.group_load");
        addintent.putExtra("userId", loginUser.getId());
        sendBroadcast(addintent);
        // The thread gets the handler created just above, tied to this activity.
        this.waitThread = new GroupOperateWaitThread(waitHandler);
        waitThread.start();
    }

    // 应用群组数据同步操作状态广播接收器
    private class OperateStatusReceiver extends GroupOperateReceiver {

        /**
         * Success only saves the flag, without reloading here; failure reloads from the local
         * table and saves false so onResume retries the sync next time.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 处理同步群组操作成功事件
            if (intent.getAction().equals("group.operate.success")) {
                // 保存同步群组操作状态，存入键值对，键值为true表示已同步，为false表示未同步过
                getApplicationPreference().setSynchChatGroup(loginUser.getId().toString(), true);
            }
            // 处理同步群组操作失败事件
            else if (intent.getAction().equals("group.operate.failed")) {
                // 从本地表重新加载数据
                loadGroups(loginUser.getId());
                // 保存同步状态，存入键值对，键值为true表示已同步，为false表示未同步过
                getApplicationPreference().setSynchChatGroup(loginUser.getId().toString(), false);
                // Both branches then stop the wait thread and close the progress dialog below.
                showToastMessage("同步失败");
            }
            // 关闭等待线程
            if (waitThread != null && waitThread.isAlive()) {
                waitThread.interrupt();
            }
            // 关闭等待提示
            closeProgressDialog();
        }
    };
}
