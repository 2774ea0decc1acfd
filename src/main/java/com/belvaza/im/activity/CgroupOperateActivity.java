/*
 * Shows a chat group's members in a grid and lets the user rename the group, add or remove
 * members, or leave it. Each request goes out as a broadcast carrying the group's gid. It then
 * starts a GroupOperateWaitThread on the shared waitHandler and usually shows a progress dialog.
 * Results come back as "group.operate.success" or "group.operate.failed" broadcasts to the inner
 * receiver, which is registered only between onResume and onPause. The receiver dispatches them to
 * handleMemberResult or handleOperateResult. The members list and memberAdapter hold the grid
 * state. operateSucceeded decides whether the back paths report result code 1.
 */
package com.belvaza.im.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drarara.mobile.ncp.im.entities.CgroupRltUserInfo;
import com.drarara.mobile.ncp.im.entities.ChatGroupInfo;
import com.drarara.mobile.ncp.im.group.GroupOperateReceiver;
import com.drarara.mobile.ncp.im.group.GroupOperateWaitHandler;
import com.drarara.mobile.ncp.im.group.GroupOperateWaitThread;
import com.beldatix.mobile.core.ConnectStatus;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.StringUtils;
import com.belvaza.enterprise.standard.R;
import com.belvaza.im.transform.ImConstants;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.ui.activity.bbs.BbsHomePageActivity;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.ui.widget.MessageDialog;
import com.belvaza.ui.widget.MyGridView;

import app.bbs.ChatGroupDao;
import app.chat.list.GroupMemberAdapter;

import java.util.ArrayList;
import java.util.List;

import net.drarara.campus.im.message.Message;

/**
 * 群操作管理 
 * 包括：群名修改、群成员添加、群成员删除、自己退出群
 */
public class CgroupOperateActivity extends AppBaseActivity implements View.OnClickListener {

	/**
	 * Read from the launching intent under ImConstants.groupInfoKey; initViews, initTitleBar and
	 * every request dereference it, and refreshGroupInfo overwrites its name, count and admin id
	 * from the local store.
	 */
	private ChatGroupInfo groupInfo;
    private ChatGroupDao groupInfoLoader;
    private LinearLayout groupNameLayout;
    /**
     * Backing list for the grid: real members followed by the add entry and, for the admin only, a
     * delete entry, both appended by refreshMemberList.
     */
    private List<CgroupRltUserInfo> members;
    private MyGridView gridView;
    private GroupMemberAdapter memberAdapter;
    private LoginUserResult loginUser;
    private ConnectStatus connectStatus = null;
    private GroupOperateBroadcastReceiver operateReceiver = null;
    /**
     * Latest wait thread started after a request; the receiver interrupts it if it is still alive
     * once any result broadcast arrives.
     */
    private GroupOperateWaitThread waitThread = null;
    private GroupOperateWaitHandler  waitHandler = null;
    private TextView titleView;
    private Button delAndQuitButton;
    private MessageDialog quitDialog;
    private MessageDialog renameDialog;
    /**
     * Set only by a successful rename ("5"); from then on every back path returns result code 1 to
     * the caller.
     */
    private boolean operateSucceeded = false;
    
	@Override
	protected int setContentViewId() {		
		return R.layout.im_cgroup_operate;
	}
	

	@Override
	protected void onCreate() {
		
		// getExtras() must be non-null here; the key check only decides whether groupInfo gets
		// assigned.
		if (getIntent().getExtras().containsKey(ImConstants.groupInfoKey)) {
			groupInfo =  (ChatGroupInfo)getIntent().getSerializableExtra(ImConstants.groupInfoKey);
		}
        groupInfoLoader = new ChatGroupDao();	
        loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
		// initViews must run before loadGroupMembers because it creates memberAdapter, which the
		// member results later fill.
		initViews();
		initTitleBar();
		loadGroupMembers();		
		// Created here but registered only in onResume, which runs after onCreate, so the load
		// result can still be received.
		operateReceiver = new GroupOperateBroadcastReceiver();
		waitHandler = new GroupOperateWaitHandler(this);
	}
	
	
	/**
	 * Back key and header back both report result code 1 with an empty intent, but only after a
	 * successful rename; otherwise the default result stands.
	 */
	@Override
	protected boolean onBackClick() {
		if (operateSucceeded) {
			Intent intent = new Intent();
			setResult(1, intent);
		}
		return super.onBackClick();
	}
	
	
	@Override
	public void onBackPressed() {
		if (operateSucceeded) {
			Intent intent = new Intent();
			setResult(1, intent);
		}
		super.onBackPressed();
	}
	
	
	private void initViews() {		
		delAndQuitButton = (Button) findViewById(R.id.delAndQuit);
		delAndQuitButton.setOnClickListener(this);
		groupNameLayout = (LinearLayout) findViewById(R.id.llGroupName);
		groupNameLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.textView1);  
        // Names over 10 characters are cut to their first 9 plus an ellipsis, e.g. an 11-character
        // name shows as 9 characters followed by "…"; names of 10 or fewer show whole.
        String title = groupInfo.getName();
        if (title.length() > 10) {
        	title = title.substring(0, 9);
        	title = title + "…";
        }
        titleView.setText(title);
		members = new ArrayList<CgroupRltUserInfo>(0);
		gridView = (MyGridView) findViewById(R.id.gvApp);
		gridView.setNumColumns(5);		
		// Tapping empty grid space leaves delete mode and restores the full members list in the
		// adapter.
		gridView.setOnTouchBlankPositionListener(new MyGridView.OnTouchBlankPositionListener() {
			@Override
			public boolean onTouchBlank() {
				memberAdapter.replaceItems(members);
				memberAdapter.setDeleteMode(false);
				return false;
			}
		});
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int heightPixels = metrics.heightPixels;
		int widthPixels = metrics.widthPixels;		
		// Smaller screen dimension, e.g. 1080x1920 gives 1080 in either orientation, so the
		// adapter gets the same size after rotation.
		int bigThr = widthPixels > heightPixels ? heightPixels : widthPixels;
		memberAdapter = new GroupMemberAdapter(this, bigThr);		
		gridView.setAdapter(memberAdapter);
		memberAdapter.setExcludedUserId(groupInfo.getAdmin_id());
		memberAdapter.setDeleteMode(false);
		memberAdapter.setDeleteClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete buttons carry their grid position as their default tag; it is parsed back
				// into an adapter index, and a null item at that index is ignored.
				int iindex = Integer.parseInt(v.getTag().toString());			
				CgroupRltUserInfo item = (CgroupRltUserInfo) memberAdapter.getItem(iindex);
				if (item == null) {
					return;
				}
				deleteMember(item);
			}
		});
		memberAdapter.setItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Item views store their position under tag_childindex rather than the default tag
				// used by delete buttons.
				int iindex = Integer.parseInt(v.getTag(R.id.tag_childindex).toString());
				CgroupRltUserInfo item = (CgroupRltUserInfo) memberAdapter.getItem(iindex);
				onMemberAction(item);
			}
		});
	}
	
	
	/**
	 * Asks the service for this group's members using the gid and the current user id. The answer
	 * arrives as a success broadcast of type C_GROUP_MEMBER. connectStatus is fetched here and
	 * later read by rename, quit and delete.
	 */
	private void loadGroupMembers() {
		connectStatus = BeanFactoryHelper.getInstance().getBean(ConnectStatus.class);
		waitHandler  = new GroupOperateWaitHandler(this);
		// Offline, nothing is sent and no wait thread starts, so the grid stays empty.
		if (!connectStatus.isConnected()) {
			showToastMessage("网络未连接");
			return;
		}		
		Intent intent = new Intent("com.drarara.mobile.ncp.service.group_load_byGid");
		intent.putExtra("gid", groupInfo.getIndex());
		intent.putExtra("userId", loginUser.getId());
		sendBroadcast(intent);
		waitThread = new GroupOperateWaitThread(waitHandler);
		waitThread.start();
	}
	
	
	private void initTitleBar() {
		// Count comes from groupInfo as passed in; refreshGroupInfo later rewrites it from the
		// local store.
		setTitleMessage("群组信息(" + groupInfo.getItemCount() + ")");
		// 设置左侧按键
		setBackLineaVisiablity(true);
		setBackSetVisiablity(false);
		// Like the other back paths, this reports result code 1 only when a rename has succeeded.
		setHeadBackClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {			  
				if (operateSucceeded) {
					Intent intent = new Intent();
					setResult(1, intent);
				}
			}
		});
	}
	
	
	/** 执行重命名群名称 */
	private void renameGroup(String newName) {
		if (!connectStatus.isConnected()) {
			showToastMessage("网络未连接");
			return;
		}
		/*执行重命名群的指令请求，由IM服务处理*/
		Intent intent = new Intent("com.drarara.mobile.ncp.service.group_modifyname");
		intent.putExtra("gid", groupInfo.getIndex());
		intent.putExtra("gname", newName);
		sendBroadcast(intent);
		// The progress dialog shown next stays up until the receiver handles a success or failure
		// broadcast and closes it.
		waitThread = new GroupOperateWaitThread(waitHandler);
		waitThread.start();
		showProgressDialog("正在修改群名称...");
	}
	
	/** 退出群确认 */
	private void showQuitConfirm() {
		// The dialog is reused across calls, so its text and both buttons are set again on every
		// show.
		if (quitDialog == null) {
			quitDialog = new MessageDialog(this);
		}
		quitDialog.setCancelable(true);	
		quitDialog.hideLineDivider(true);
		quitDialog.setContentText("同学你确定要退出群吗?");		
		quitDialog.setTopAligned(true);
		quitDialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quitDialog.dismiss();
			}
		});
		quitDialog.setPositiveButton("确定并退出", new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				quitDialog.dismiss();
				// Leaving the group is a removal of the current user's own id.
				quitGroup(loginUser.getId());
			}
		});		
		quitDialog.show();
	}
	
	
	private void quitGroup(long mid) {	
		if (!connectStatus.isConnected()) {
			showToastMessage("网络未连接");
			return;
		}
		Intent intent = new Intent("com.drarara.mobile.ncp.service.group_quit_member");
		intent.putExtra("gid", groupInfo.getIndex());
		intent.putExtra("gname", groupInfo.getName());
		// "gmember" carries a long user id here, while deleteMember puts a Parcelable member
		// object under the same key.
		intent.putExtra("gmember", mid);
	
		sendBroadcast(intent);
		waitThread = new GroupOperateWaitThread(waitHandler);
		waitThread.start();
		showProgressDialog("正在退出群...");
	}
	
	
	/** 更新自己本地保存的群信息内容(如群名称更改等) */
	private void refreshGroupInfo() {
	  // Reads the group from the local ChatGroupDao by index, so the view shows what the store
	  // holds; getGroup must return a record for this index.
	  ChatGroupInfo db =  groupInfoLoader.getGroup(groupInfo.getIndex());
	  titleView.setText(db.getName());
	  groupInfo.setName(db.getName());
	  groupInfo.setItemCount(db.getItemCount());
	  groupInfo.setAdmin_id(db.getAdmin_id());
	  setTitleMessage("群组信息("+groupInfo.getItemCount()+")");
	}
	
	
	/**
	 * Appends the add entry always and the delete entry only when the current user is the admin,
	 * then hands the whole list to the adapter.
	 */
	private void refreshMemberList(Long myId) {
		members.add(createMemberItem(R.drawable.icon_im_add, R.string.friend_add_member));
		if (loginUser.getId().longValue() == groupInfo.getAdmin_id()) {
			members.add(createMemberItem(R.drawable.icon_im_del, R.string.friend_del_member));			
		}
		memberAdapter.replaceItems(members);		
	}
	
	
	/**
	 * Builds a grid button rather than a real member: only a localized label and an icon resource
	 * are set, and other code recognises these entries by comparing names to the same string
	 * resources.
	 */
	private CgroupRltUserInfo createMemberItem(int icon, int txtId) {
		CgroupRltUserInfo p = new CgroupRltUserInfo();
		Resources res = getResources();
		p.setName(res.getString(txtId));
		p.setIconResId(icon);
		return p;
	}

	
	/** 群操作(如修改群名、退出群)的结果处理 */
	public void handleOperateResult(String result) {
		// Result codes arrive as strings: "5" is a completed rename, "4" means the user left;
		// other values change nothing here.
		if (result.equals(String.valueOf(5))) {  // 改名成功
			refreshGroupInfo(); 
			operateSucceeded = true; 
		} else if (result.equals(String.valueOf(4))) {  // 退出群
			Intent intent = new Intent();
			Bundle data = new Bundle();
			data.putInt("chatgroup_opertype", R.string.friend_btnQuit);
			intent.putExtras(data);
			// Returns RESULT_OK with chatgroup_opertype set to the quit button's string resource
			// id so the caller can tell the screen closed because the user left.
			setResult(RESULT_OK, intent);		
			finishActivity();
		}
	}
	
	/** 带群成员数据返回的操作结果处理(加载群成员、移除群成员、退出群) */
	public void handleMemberResult(String type, String result) {
		// Three kinds are handled: the C_GROUP_MEMBER name means a full member list, "3" one
		// removed member, "4" the user left.
		if (type.equals(Message.C_GROUP_MEMBER.toString())) {
			members.clear();
			// The parsed list replaces members; each entry then gets an avatar path from
			// doRequstUserIcon before the add and delete entries are appended.
			members = JSON.parseArray(result, CgroupRltUserInfo.class);				
		    for (CgroupRltUserInfo m : members) {
		    	m.setIcon(doRequstUserIcon(m.getUserId(), loginUser.getId()));  // 设置群成员头像图片路径
		    }
		    refreshMemberList(loginUser.getId());
		    refreshGroupInfo(); // 刷新最新群信息到视图
		} else if (type.equals(String.valueOf(3))) {  // 移除群成员
				List<CgroupRltUserInfo> ms = new ArrayList<CgroupRltUserInfo>();		
				// Only the first parsed entry is taken as the removed member; the loop removes the
				// first match by user id and stops at once, so the list is not iterated after the
				// removal.
				ms = JSON.parseArray(result, CgroupRltUserInfo.class);					
				// 去掉被移除群的对象         
			    for (CgroupRltUserInfo m : members) {
			      if (m.getUserId() == ms.get(0).getUserId()) {
			    	  members.remove(m);
			    	  break;
			      }
			    }
				// The adapter is filled from members, then from its own getMembers result, and
				// then notified.
				memberAdapter.replaceItems(members);
				memberAdapter.replaceItems(memberAdapter.getMembers());
				memberAdapter.notifyDataSetChanged();
				refreshGroupInfo(); // 刷新最新群信息到视图
		} else if (type.equals(String.valueOf(4))){  // 退出群
			Intent intent = new Intent();
			Bundle data = new Bundle();
			data.putInt("chatgroup_opertype", R.string.friend_btnQuit);
			intent.putExtras(data);
			setResult(RESULT_OK, intent);
			finishActivity();
		}
	}
	
	
	/**  删除群成员 */
	private void deleteMember(CgroupRltUserInfo delMember) {
		// The add and delete entries are recognised only by their label text, so clicking either
		// does nothing here.
		if (delMember.getName().equals(
				getResources().getString(R.string.friend_add_member)) ||   // 加号
				delMember.getName().equals(
				getResources().getString(R.string.friend_del_member))) {   // 减号
			return;// 点击加减号不做移除群成员操作
		}

		if (!connectStatus.isConnected()) {
			showToastMessage("网络未连接");
			return;
		}
		Intent intent = new Intent("com.drarara.mobile.ncp.service.group_del_member");
		intent.putExtra("gid", groupInfo.getIndex());
		intent.putExtra("gname", groupInfo.getName());
		// The member is sent as a Parcelable extra; the cast throws ClassCastException at runtime
		// unless CgroupRltUserInfo implements Parcelable.
		intent.putExtra("gmember", (Parcelable) delMember);
		sendBroadcast(intent);
		waitThread = new GroupOperateWaitThread(waitHandler);
		waitThread.start();
		showProgressDialog("正在删除群成员...");
	}
	
	
	/** 点击群成员列表中的加号、减号或成员 */
	private void onMemberAction(CgroupRltUserInfo item) {
		// The add entry opens CgroupCreateActivity with request code 3, whose reply
		// onActivityResult handles. The delete entry toggles delete mode, and any other entry
		// opens that user's home page.
		if (item.getName().equals(getResources().getString(R.string.friend_add_member))) {			
			// 加号					
			Intent newGroupIntent = new Intent(this, CgroupCreateActivity.class);
			newGroupIntent.putExtra(ImConstants.groupInfoKey, groupInfo);
			// Current members go as the list's toString text, not as JSON.
			newGroupIntent.putExtra("gmembers", members.toString());
			startActivityForResult(newGroupIntent, 3);			
		} else if (item.getName().equals(getResources().getString(R.string.friend_del_member))) {			
			// 减号
			memberAdapter.replaceItems(memberAdapter.getMembers());
			memberAdapter.setDeleteMode(!memberAdapter.isDeleteMode());			
		} else {			
			// 打开成员个人主页
			Intent intent=new Intent(this,BbsHomePageActivity.class);
			intent.putExtra("flag", R.id.my_top);
			intent.putExtra("user_id",item.getUserId());
			startActivity(intent);
		}
	}
	
	
	/** 修改群名称 */
	protected void showRenameDialog() {
		if (renameDialog == null) {
			renameDialog = new MessageDialog(this);
		}
		renameDialog.setLayoutBackground(net.drarara.pay.lib.R.color.white);
		LayoutInflater inflater = getLayoutInflater();
		View conentView = inflater.inflate(R.layout.dialog_im_cgname, null);

		renameDialog.setCustomView(conentView);
		renameDialog.hideContentDivider(true);

		final EditText etRenameContent = (EditText) conentView
				.findViewById(R.id.etGroupName);
		etRenameContent.setText(groupInfo.getName());
		// 检测改名文本编辑框是否超过10个字限制
		etRenameContent.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A toast appears when the text reaches exactly 10 characters; the limit is
				// enforced when the name is confirmed.
				if (s.length() == 10) {
					showToastMessage("最多10个字符");
					etRenameContent.setEnabled(true);
				} else {
					etRenameContent.setEnabled(true);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		
		renameDialog.setPositiveButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				renameDialog.cancel();
			}
		});

		// Empty names and names over 10 characters keep the dialog open with a toast, e.g. 11
		// characters is rejected and 10 accepted. A valid, changed name goes to renameGroup, while
		// an unchanged one sends nothing. refreshGroupInfo then re-reads the store; the new name
		// appears after the success broadcast triggers another refresh.
		renameDialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(etRenameContent.getText()
						.toString())) {
					showToastMessage("群组名不能为空！");
				} else if (etRenameContent.getText().toString().length() > 10) {
					showToastMessage("群组名不能超过10个字符!");
				} else {
					if (!etRenameContent.getText().toString()
							.equals(groupInfo.getName())) {
						renameGroup(etRenameContent.getText().toString());
					}
					InputMethodManager imm = (InputMethodManager) etRenameContent
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					renameDialog.dismiss();
					refreshGroupInfo();
				}
			}
		});
		renameDialog.show();
	}
	
	
	@Override
	public void onClick(View v) {		
		// The quit button asks for confirmation first; only the admin gets the rename dialog, and
		// an open one is dismissed before it is rebuilt.
		switch (v.getId()) {
		case R.id.delAndQuit:
			showQuitConfirm();
			break;
		case R.id.llGroupName:
			/** 群主才能重命名群 */
			if (loginUser.getId().longValue() == groupInfo.getAdmin_id()) {
				if (renameDialog != null && renameDialog.isShowing()) {
					renameDialog.dismiss();
				}
				showRenameDialog();
			} else {
				showToastMessage("只有群主才能修改昵称呦~");
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so results are received only while the screen
		// is in the foreground.
		unregisterReceiver(operateReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("group.operate.success");
		filter.addAction("group.operate.failed");
		registerReceiver(operateReceiver, filter);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {		
		super.onActivityResult(requestCode, resultCode, intent);
		// Request code 3 is the add-member launch; a reply counts only with RESULT_OK and a
		// "gmembers" extra holding a JSON list of added users.
		if (resultCode == RESULT_OK
				&& requestCode == 3
				&& intent.hasExtra("gmembers")) {
			// Starts from the adapter's list: the admin uses getMembers, others
			// getMembersExceptAdd. Added users are then appended with avatars, and
			// refreshMemberList appends the add and delete entries.
			if (groupInfo.getAdmin_id() == loginUser.getId().longValue()) {
				members = memberAdapter.getMembers();
			} else {
				members = memberAdapter.getMembersExceptAdd();
			}			
			List<CgroupRltUserInfo> addMembers = JSON.parseArray(
					intent.getStringExtra("gmembers"),
					CgroupRltUserInfo.class);
			for (CgroupRltUserInfo cgroupRltUserInfo : addMembers) {
				cgroupRltUserInfo.setIcon(doRequstUserIcon(cgroupRltUserInfo.getUserId(), loginUser.getId())); // 设置群成员头像图片路径
				members.add(cgroupRltUserInfo);
			}
			refreshMemberList(loginUser.getId());
			refreshGroupInfo();
		}
	}	
	

	/**
	 * Order of checks matters: a success with both "gmembers" and "chatgroup_opertype" is member
	 * data, a success with only the type is a bare result, and a failure toasts the type and
	 * rebuilds the list. Every broadcast, matched or not, then interrupts a live wait thread and
	 * closes the progress dialog; getExtras must be non-null.
	 */
	private class GroupOperateBroadcastReceiver extends GroupOperateReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {		
			
		    if (intent.getAction().equals("group.operate.success") &&
			    intent.getExtras().containsKey("gmembers") &&  //群成员数据返回
			    intent.getExtras().containsKey("chatgroup_opertype")) {    				   
				String result = intent.getExtras().getString("gmembers");
				String type = intent.getExtras().getString("chatgroup_opertype");
				handleMemberResult(type, result);
			} else if (intent.getAction().equals("group.operate.success") &&
				intent.getExtras().containsKey("chatgroup_opertype")) {    	 // 仅返回操作类型的结果
				String result = intent.getExtras().getString("chatgroup_opertype");
				handleOperateResult(result);
			} else if (intent.getAction().equals("group.operate.failed") &&
				intent.getExtras().containsKey("chatgroup_opertype")) {   // 操作失败结果
				String type = intent.getExtras().getString("chatgroup_opertype");
				showToastMessage("本次操作标志" + type + "失败");
				refreshMemberList(loginUser.getId());  // 重新加载列表
			}
			if ((waitThread != null) && waitThread.isAlive()){
				waitThread.interrupt(); 
			}
			closeProgressDialog();
		}
	}	

}
