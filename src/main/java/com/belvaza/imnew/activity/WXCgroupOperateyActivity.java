/*
 * Shows a group's info screen, with a member grid, the group name and a quit button, and lets the
 * user add, remove and view members, rename the group or leave it. onCreate reads the "identify"
 * extra, looks up the cached group and the user's own role, registers an observer on GroupEvent
 * and then builds the views. The views must come after the role, because the adapter's add/delete
 * cells depend on it. onResume and every observed event call refreshGroupMembers, which fetches
 * members from TIMGroupManager with this activity as the callback. onSuccess then refills the
 * adapter and loads nicknames and avatars. Rename, delete and quit each go through a dialog and a
 * server call, and onDestroy removes the observer.
 */
package com.belvaza.imnew.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.TIMCallBack;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupMemberResult;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.StringUtils;
import com.belvaza.enterprise.standard.R;
import com.belvaza.imnew.model.GroupItem;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.ui.activity.bbs.BbsHomePageActivity;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.ui.widget.MessageDialog;
import com.belvaza.ui.widget.MyGridView;
import com.belvaza.utils.TraceLog;

import app.im.chat.FriendInfoLoader;
import app.im.adapter.GroupMemberAdapter;
import app.im.chat.session.impl.GroupOperator;
import app.friend.ui.GroupDetailCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 *     1.查看群成员
 *     2.查看群资料
 *     3.编辑群资料
 */
public class WXCgroupOperateyActivity extends AppBaseActivity implements View.OnClickListener, GroupDetailCallback, TIMValueCallBack<List<TIMGroupMemberInfo>> {
    /**
     * Shared by the quit dialog and the delete-member dialog; each show method resets the text and
     * both button listeners before showing it, so whichever method ran last decides what the
     * buttons do.
     */
    private MessageDialog deleteMemberDialog;
    private MessageDialog editNameDialog;
    private Button quitButton;
    private LinearLayout groupNameLayout;
    private TextView groupNameView;
    private MyGridView memberGridView;
    private GroupMemberAdapter memberAdapter;
    private GroupItem group;
    private LoginUserResult loginUser;
    /**
     * Set once in onCreate before initViews, which reads it to decide whether the grid gets the
     * owner's add and delete cells.
     */
    private TIMGroupMemberRoleType roleType; //当前角色

    /**
     * Used for member deletion; quitGroup builds its own GroupOperator instead.
     */
    private GroupOperator groupManager;   //群管理器
    /**
     * Kept in a field so onDestroy can remove the same instance it registered.
     */
    private Observer groupObserver;

    private void initViews() {
        quitButton = (Button) findViewById(R.id.delAndQuit);
        quitButton.setOnClickListener(this);
        groupNameLayout = (LinearLayout) findViewById(R.id.llGroupName);
        groupNameLayout.setOnClickListener(this);
        groupNameView = (TextView) findViewById(R.id.textView1);
        memberGridView = (MyGridView) findViewById(R.id.gvApp);
        memberGridView.setNumColumns(5);
        // Tapping empty grid space leaves delete mode and redraws; returning false leaves the
        // touch unconsumed.
        memberGridView.setOnTouchBlankPositionListener(new MyGridView.OnTouchBlankPositionListener() {
            @Override
            public boolean onTouchBlank() {
                memberAdapter.setDeleteMode(false);
                memberAdapter.notifyDataSetChanged();
                return false;
            }
        });
        memberGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TraceLog.verbose("点击位置："+position);
                if (memberAdapter.isDeleteMode()) {
                    TraceLog.verbose("删除成员："+position);
                    String memberId = memberAdapter.getItem(position).getUser();
                    // The logged-in user's numeric id is compared as a string with the member
                    // account, so tapping yourself in delete mode does nothing.
                    if (memberId.equals(String.valueOf(loginUser.getId()))) {
                        return;
                    } else {
                        showDeleteMemberDialog(position);
                    }
                } else if(memberAdapter.isCanAdd()){ //是群主
                    if (position == memberAdapter.getCount() - 2) { //添加成员
                        TraceLog.verbose("添加成员："+position);
                        // Opens the member picker for this group with request code 0; the grid is
                        // refetched by onResume when the user comes back.
                        WXCgroupCreateyActivity.startForResult(WXCgroupOperateyActivity.this, group.getIdentify(), 0);
                    }else if (position == memberAdapter.getCount() - 1) {  //删除成员
                        TraceLog.verbose("编辑模式："+position);
                        memberAdapter.setDeleteMode(true);
                        memberAdapter.notifyDataSetChanged();
                    }else{   //普通成员打开个人主页
                        TraceLog.verbose("个人主页："+position);
                        openMemberHomePage(position);
                    }
                }else {   //是普通成员
                    if ( position == memberAdapter.getCount() - 1) { //添加成员
                        TraceLog.verbose("添加成员："+position);
                        WXCgroupCreateyActivity.startForResult(WXCgroupOperateyActivity.this, group.getIdentify(), 0);
                    }else{   //打开个人主页
                        TraceLog.verbose("个人主页："+position);
                        openMemberHomePage(position);
                    }

                }
            }
        });
        // The listeners above read memberAdapter only when they fire, so creating it here is in
        // time; only the Owner role turns on the add/delete cells.
        memberAdapter = new GroupMemberAdapter(this);
        memberAdapter.setDeleteMode(false);
        memberAdapter.setCanAdd(roleType==TIMGroupMemberRoleType.Owner);
        memberGridView.setAdapter(memberAdapter);
    }

    /**
     * Shows the cached group name right away, then requests the member list asynchronously; the
     * result lands in this class's onSuccess or onError.
     */
    private void refreshGroupMembers(){
        groupNameView.setText(group.getName());
        TIMGroupManager.getInstance().getGroupMembers(group.getIdentify(), this);
    }

    private void initTitleBar() {
        setTitleMessage("群组信息");
        setBackLineaVisiablity(true);
        setBackSetVisiablity(false);
        setHeadBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    private void showQuitGroupDialog(){
        if (deleteMemberDialog == null) {
            deleteMemberDialog = new MessageDialog(this);
        }
        deleteMemberDialog.setCancelable(true);//点击外部可以取消
        deleteMemberDialog.hideLineDivider(true);//不显示分割线
        deleteMemberDialog.setContentText("同学你确定要退出群吗?");
        deleteMemberDialog.setTopAligned(true);
        // Here the positive button cancels and the negative button confirms leaving the group.
        deleteMemberDialog.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                deleteMemberDialog.dismiss();
            }
        });
        deleteMemberDialog.setNegativeButton("确定并退出", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                deleteMemberDialog.dismiss();
                quitGroup(group.getIdentify());
            }
        });
        deleteMemberDialog.show();
    }
    private void showDeleteMemberDialog(final int position){
        if (deleteMemberDialog == null) {
            deleteMemberDialog = new MessageDialog(this);
        }
        deleteMemberDialog.setCancelable(true);//点击外部可以取消
        deleteMemberDialog.hideLineDivider(true);//不显示分割线
        deleteMemberDialog.setContentText("你确定要删除此成员吗？");
        deleteMemberDialog.setTopAligned(true);
        deleteMemberDialog.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                deleteMemberDialog.dismiss();
            }
        });
        deleteMemberDialog.setNegativeButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                deleteMemberDialog.dismiss();
                TIMGroupMemberInfo memberInfo = memberAdapter.getItem(position);
                List<String> strings = new ArrayList<String>();
                strings.add(memberInfo.getUser());
                // Sends a one-element account list; on success the whole member list is refetched
                // instead of removing the item locally, and a failure is only logged.
                groupManager.deleteMembers(group.getIdentify(), strings, new TIMValueCallBack<List<TIMGroupMemberResult>>() {
                    @Override
                    public void onError(int i, String s) {
                        TraceLog.verbose("删除群成员失败："+s);
                    }

                    @Override
                    public void onSuccess(List<TIMGroupMemberResult> timGroupMemberResults) {
                        TraceLog.verbose("删除群成员成功");
                        //不做本地处理
                        refreshGroupMembers();
                    }
                });
            }
        });
        deleteMemberDialog.show();
    }
    /**
     * The member account is parsed as a long, so a non-numeric account throws, the stack trace is
     * printed and no page opens. user_flag is true only for the account "66".
     */
    private void openMemberHomePage(int position){
        try {
            TIMGroupMemberInfo memberInfo = memberAdapter.getItem(position);
            TraceLog.debug("打开好友主页："+memberInfo.getUser());
            Intent intent = new Intent(this, BbsHomePageActivity.class);
            intent.putExtra("flag", R.id.my_top);
            intent.putExtra("user_id", Long.parseLong(memberInfo.getUser()) );
            intent.putExtra("user_flag", "66".equals(memberInfo.getUser()));
            startActivity(intent);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected int setContentViewId() {
        return R.layout.im_cgroup_operate;
    }

    /**
     * On success the activity finishes, since the user is no longer in the group; on failure a
     * toast shows the server message.
     */
    private void quitGroup(String groupId) {
        GroupOperator manager = new GroupOperator(WXCgroupOperateyActivity.this);
        manager.quitGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                showToastMessage("退出群失败："+s);
            }

            @Override
            public void onSuccess() {
                showToastMessage("已退出");
                finish();
            }
        });
    }
    //编辑群名
    protected void showEditGroupNameDialog() {
        // The dialog object is reused, but a fresh view is inflated each time, prefilled with the
        // current cached name.
        if (editNameDialog == null) {
            editNameDialog = new MessageDialog(this);
        }
        editNameDialog.setLayoutBackground(net.drarara.pay.lib.R.color.white);
        View inflate = this.getLayoutInflater().inflate(R.layout.dialog_im_cgname, null);
        editNameDialog.setCustomView(inflate);
        editNameDialog.hideContentDivider(true); // 不显示中间分割线
        final EditText editText = (EditText) inflate
                .findViewById(R.id.etGroupName);
        editText.setText(group.getName());
        editNameDialog.setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editNameDialog.cancel();
            }
        });
        editNameDialog.setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final String ename = editText.getText().toString();
                // An empty name is rejected with a toast and the dialog stays open.
                if (StringUtils.isEmpty(ename)) {
                    showToastMessage("群组名不能为空！");
                    return;
                }
                // The label is updated and the dialog dismissed only after the server confirms; on
                // failure the dialog stays open with the typed text.
                TIMGroupManager.getInstance().modifyGroupName(group.getIdentify(), ename, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        showToastMessage("修改失败");
                    }

                    @Override
                    public void onSuccess() {
                        showToastMessage("修改成功");
                        groupNameView.setText(ename);
                        editNameDialog.dismiss();
                    }
                });

            }
        });
        editNameDialog.show();
    }

    @Override
    protected void onCreate() {
        // Supplies the user id that the delete-mode check compares against member accounts.
        loginUser=BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
        groupManager=new GroupOperator(this);
        //获取群数据
        String identify=getIntent().getStringExtra("identify");
        // Looks up the group in the cache under the "Private" type using the id passed by the
        // caller.
        group = com.belvaza.imnew.model.GroupManager.getInstance().getGroup("Private", identify);
        //获取自己在群里的角色
        roleType= com.belvaza.imnew.model.GroupManager.getInstance().getSelfRole(identify);
        //添加对群的观察者
        groupObserver = new Observer() {
            // Every NotifyCmd type and any RefreshEvent lead to the same full member refetch; no
            // event is applied to the grid incrementally.
            @Override
            public void update(Observable observable, Object data) {
                if(observable instanceof GroupEvent){
                    if(data instanceof GroupEvent.NotifyCmd){
                        GroupEvent.NotifyCmd notifyCmd=(GroupEvent.NotifyCmd)data;
                        switch (notifyCmd.type){
                            case REFRESH: //服务器群变化刷新
                                refreshGroupMembers();
                                break;
                            case ADD:
                            case UPDATE:
                                refreshGroupMembers();
                                break;
                            case DEL: //群删除
                                refreshGroupMembers();
                        }
                    }
                }
                else if(observable instanceof RefreshEvent){
                     //刷新消息全面业务处理
                    refreshGroupMembers();
                }
            }
        };
        // initViews comes after roleType is set, because the adapter's canAdd flag is taken from
        // it.
        GroupEvent.getInstance().addObserver(groupObserver);
        initViews();
        initTitleBar();

    }
    @Override
    public void onClick(View view) {
        int id=view.getId();
        if(id==R.id.delAndQuit){
            showQuitGroupDialog();
        }
        else if(id==R.id.llGroupName){
            showEditGroupNameDialog();
        }
    }

    /**
     * Required by GroupDetailCallback; nothing is done with loaded group details here.
     */
    @Override
    public void onGroupsLoaded(List<TIMGroupDetailInfo> timGroupDetailInfos) {

    }

    @Override
    public void onSuccess(List<TIMGroupMemberInfo> infoList) {
        if(infoList!=null){
            this.setTitleMessage("群组信息("+infoList.size()+")");
            TraceLog.verbose("获取群组成员："+infoList.size());
            memberAdapter.setNotifyOnChange(false);
            memberAdapter.clear();
            memberAdapter.setNotifyOnChange(true);
            memberAdapter.addAll(infoList);
            List<String> accounts=new ArrayList<>();
            for(TIMGroupMemberInfo info:infoList){
                accounts.add(info.getUser());
            }
            //获取成员的昵称和头像
            FriendInfoLoader friendInfoLoader=new FriendInfoLoader();
            // Member names and avatars arrive later; success only redraws, so the adapter is
            // expected to read the loaded profile data when it draws.
            friendInfoLoader.loadFriendInfo(accounts, true, new FriendInfoLoader.FriendInfoCallback() {
                @Override
                public void success() {
                    memberAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onError(int i, String s) {
        TraceLog.verbose("获取群成员失败："+s);
    }

    @Override
    protected void onResume(){
        super.onResume();
        refreshGroupMembers();
    }

    @Override
    protected void onDestroy(){
        // Removed before super.onDestroy so no later event calls refreshGroupMembers on a
        // destroyed screen.
        GroupEvent.getInstance().deleteObserver(groupObserver);
        super.onDestroy();
    }
}
