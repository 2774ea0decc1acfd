/*
 * Base screen class that keeps one static stack of created activities. Each activity is pushed in
 * onCreate and removed in onDestroy, so static helpers can finish all of them or all but one.
 * shutdownActivities finishes them and then ends the process. Each instance takes its screen size
 * from a shared ScreenInfo bean, which the first instance creates and registers. It also holds a
 * MessageManager for toasts and one alertDialog field and one progressDialog field that later
 * calls reuse or replace. Helpers read intent extras, the user folder from FolderHelper and the
 * Variable bean.
 */
package com.beldatix.mobile.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import app.core.AppBeanFactory;
import app.ecard.FolderHelper;

import com.beldatix.common.PhotoFile;
import com.beldatix.common.ScreenInfo;
import com.beldatix.mobile.core.Variable;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.mobile.core.util.StringUtils;

import java.io.File;
import java.util.Stack;

/**
 * 项目里面Activity的基类，所有Activity都应该继承该基类，并扩展一些公共的方法
 */
public abstract class AbstractActivity extends AppCompatActivity {

	public static final String PARAMETER_TYPE = "param_type";
	public static final String PARAMETER_VALUE = "param_value";
	/**
	 * 两次按返回键消息key
	 */
	public static final String MSG_KEY_AGAIN = "再按一次退出程序";
	/**
	 * Static and shared by every subclass; AbstractTabActivity also adds to it through push.
	 */
	private static Stack<Activity> activityStack = new Stack<>();//创建一个全局Activity的堆栈。
	/**
	 * Time of the last back press in milliseconds; starting at 0 makes the first press always show
	 * the hint.
	 */
	private long exitTime = 0;//主要用来点击两次返回键退出应用程序的标志
	private MessageManager message;//提示客户友好消息的管理器

	/**
	 * 关闭堆中所有的Activity
	 */
	public static void clearActivitiesFromStack() {

		Stack<Activity> stack = activityStack;
		// Walks from the top of the stack down by index, so the newest screen is finished first.
		for (int size = stack.size(); size > 0; size--) {
			Activity activity = stack.get(size - 1);
			if (activity != null) {
				LogUtils.logDebug(" current activity: " + activity.getClass().getName());
				if (activity.isFinishing()) {
					LogUtils.logDebug(activity.getClass().getName() + " 已结束...");
				} else {
					LogUtils.logDebug(activity.getClass().getName() + " 正在结束...");
				}
				// finish is called even on activities that are already finishing.
				activity.finish();
			}
		}
		// Empties the stack right away; the onDestroy calls that follow later find nothing to
		// remove.
		activityStack.clear();
	}

	/**
	 * 有时不是要清空所有的activity，而只是留下一个比较特殊的activity没有被结束，那么就调用此方法
	 * @param except 没有被结束的Activity
	 */
	public static void clearActivitiesFromStack(Activity except) {

		Stack<Activity> stack = activityStack;
		for (int size = stack.size(); size > 0; size--) {
			Activity activity = stack.get(size - 1);
			// Compared by identity; the excepted activity keeps running but is also dropped from
			// the stack by the clear below.
			if (activity != null && activity != except) {
				LogUtils.logDebug(" current activity: " + activity.getClass().getName());
				if (activity.isFinishing()) {
					LogUtils.logDebug(activity.getClass().getName() + " 已结束...");
				} else {
					LogUtils.logDebug(activity.getClass().getName() + " 正在结束...");
				}
				activity.finish();
			}
		}
		activityStack.clear();
	}

	private static boolean isEmptyStack() {
		return activityStack.empty();
	}

	/**
	 * 向Activity的堆栈中添加
	 * @param act Activity
	 */
	public final static void push(Activity act) {
		activityStack.push(act);
	}

	/**
	 *  结束所有的activity，并退出应用程序
	 */
	public final static void shutdownActivities() {
		clearActivitiesFromStack();
		LogUtils.logInfo("准备退出应用程序...");
		// Ends the process right after the finish requests are made.
		System.exit(0);
	}

	/** 屏幕的宽度 */
	protected int screenWidth = 480;
	/** 屏幕的高度 */
	protected int screenHeight = 800;
	/** 屏幕的密度 */
	protected float density;

	private void doSetScreenSize() {
		// The first instance builds ScreenInfo from the default display and registers it; later
		// instances reuse the bean. The cast requires the factory to be an AppBeanFactory.
		ScreenInfo info = BeanFactoryHelper.getInstance().getBean(ScreenInfo.class);
		if (info == null) {
			info = ScreenInfo.getInstance(getWindowManager().getDefaultDisplay());
			AppBeanFactory factory = (AppBeanFactory) BeanFactoryHelper.getInstance();
			factory.putBean(ScreenInfo.class, info);
			
		}
		// density is not set here and keeps its default.
		screenWidth = info.getScreenWidth();
		screenHeight = info.getScreenHeight();
	}

	/** 自己用的对话框，可以通过此对象关闭 */
	protected AlertDialog alertDialog;

	/**
	 * 比Toast停留时间长的提示框，内容比较重要的提示使用该提示框
	 * @param params 提示信息
	 */
	protected void showToastMessageForLong(String params) {
		// message is only assigned in onCreate, so both toast helpers depend on onCreate having
		// run.
		message.showLong(params);
	}

	protected void showToastMessageForShort(String params) {
		message.showShort(params);
	}

	/**
	 * 构造系统提示对话框
	 * @param title 标题
	 * @param message 提示信息
	 * @param okListener 确认按钮监听器
	 * @param cancel 是否显示取消按钮，点击该按钮对话框马上消失
	 */
	protected void showAlertDialog(String title, String message, DialogInterface.OnClickListener okListener, boolean cancel) {
		// When cancel is true, a cancel button that only closes the dialog is added.
		if (cancel) {
			showAlertDialog(title, message, okListener, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					closeAlertDialog();
				}
			});
		} else {
			showAlertDialog(title, message, okListener, null);
		}
	}

	protected void showAlertDialog(String title, String message, DialogInterface.OnClickListener onPositiveButton, DialogInterface.OnClickListener onNegativeButton) {

		// An empty message throws instead of showing an empty dialog.
		if (StringUtils.isEmpty(message)) {
			throw new IllegalArgumentException();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("确定", onPositiveButton);

		if (null != onNegativeButton) {
			builder.setNegativeButton("取消", onNegativeButton);
		}

		// Replaces the field, so an earlier dialog that is still showing can no longer be
		// dismissed through closeAlertDialog.
		alertDialog = builder.create();
		alertDialog.show();
	}

	protected void closeAlertDialog() {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}
	
	/*****************************  Progress Dialog start ******************************/
	protected ProgressDialog progressDialog;

	/**
	 * 关闭进度条滚轮
	 */
	public void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {//一定要判断是否对话框正在展示
			progressDialog.dismiss();
		}
	}

	/**
	 * 显示可取消的进度条滚轮
	 */
	protected void showProgressDialog(String content) {
		showProgressDialog(content, true);
	}
	
	/**
	 * 更新进度条信息，可取消
	 */
	protected void updateProgressDialog(String content) {
		updateProgressDialog(content, true);
	}
	protected void showProgressDialog(String content, boolean cacelable) {
		// Closing the old dialog first keeps at most one tracked spinner on screen.
		closeProgressDialog();//先关闭之前打开的滚轮
		// Shown as indeterminate; the cancelable value of true passed here is then replaced by
		// cacelable.
		progressDialog = ProgressDialog.show(this, null, content, true, true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(cacelable);
	}
	/*****************************  Progress Dialog end ******************************/
	
	protected void updateProgressDialog(String content, boolean cacelable) {
		// Updates the message in place when a dialog is showing, and otherwise opens a new one.
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.setMessage(content);
			progressDialog.setCancelable(cacelable);
		}else {
			showProgressDialog(content, cacelable);
		}
	}

	protected <T extends View> T getViewById(int resourceID, Class<T> clazz) {
		// The return type comes from T through findViewById's generic signature; clazz only fixes
		// T at the call site.
		return findViewById(resourceID);
	}

	/**
	 * 获取用户文件夹路径
	 */
	protected String getPersonFolderPath() {
		PhotoFile photoFile = FolderHelper.getFileManager();
		String folderPath = photoFile.getFolder();
		return folderPath;
	}

	/**
	 * 获取用户文件夹中的公共照片路径名称
	 */
	protected String getPersonPhotoPath() {
		PhotoFile photoFile = FolderHelper.getFileManager();
		String photoFileName = photoFile.getPhotoPath();
		return photoFileName;
	}

	/**
	 * 设置用户自己的文件夹，不存在时创建
	 * @param name 用户文件夹标识
	 */
	protected void setPersonFolderInfo(String name) {
		PhotoFile photoFile = FolderHelper.getFileManager();
		photoFile.setFolder(name);
		// getFolder is read again after setFolder to get the resulting path. mkdir creates only
		// the last directory level, not missing parents.
		String folderPath = photoFile.getFolder();
		File folder = new File(folderPath);
		// 初始化用户文件路径，如果不存在则创建
		if (!folder.exists()) {
			folder.mkdir();
			LogUtils.logInfo("创建了用户文件目录: " + folder.getAbsolutePath());
		}
	}

	protected int getScreenWidth() {
		return screenWidth;
	}

	protected Bundle getParameterBundle() {
		return getIntent().getExtras();
	}

	protected int getParameterInt(String key) {
		// An empty key returns -1 without reading extras. Missing extras throw, and a missing key
		// gives Bundle's default of 0.
		if (StringUtils.isEmpty(key)) {
			return -1;
		}
		Bundle bundle = getParameterBundle();
		if (null == bundle) {
			throw new IllegalArgumentException();
		}

		return bundle.getInt(key);
	}

	protected String getParameterString(String key) {
		// Same rules as getParameterInt, with null for an empty key and Bundle's null for a
		// missing key.
		if (StringUtils.isEmpty(key)) {
			return null;
		}
		Bundle bundle = getParameterBundle();
		if (null == bundle) {
			throw new IllegalArgumentException();
		}

		return bundle.getString(key);
	}

	/**
	 * 获取核心服务app调度器中的值Bean对象
	 * @return Variable
	 */
	protected Variable getCoreVariable() {
		return BeanFactoryHelper.getInstance().getBean(Variable.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen size is set before the instance is pushed and before the toast manager
		// exists.
		this.doSetScreenSize();
		// 将当前实例加入堆栈 。
		activityStack.push(this);
		this.message = MessageManager.create(this);
	}

	// 截取Activity的按钮事件，实现两次点击返回键退出应用程序
	public boolean onKeyDown0(int keyCode, KeyEvent event) {
		// Consumes the back key. Presses at 0 ms and 1500 ms exit; presses at 0 ms and 2500 ms
		// show the hint twice.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - exitTime > 2000) { //在两秒之内再次点击才有效
				showToastMessageForShort(MSG_KEY_AGAIN);
				exitTime = System.currentTimeMillis();
			} else {
				finish();//先结束当前Activity
				// Finishes this screen, then finishes every stacked activity and ends the process.
				shutdownActivities();//结束所有的Activity，并且退出应用程序
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A null handler is ignored and nothing is sent.
	 */
	protected void sendEmptyHandlerMessage(Handler handler, int what){
		if(handler != null){
			handler.sendEmptyMessage(what);
		}
	}
	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy so the stack stops tracking this instance.
		activityStack.remove(this);
		super.onDestroy();
	}
	
}
