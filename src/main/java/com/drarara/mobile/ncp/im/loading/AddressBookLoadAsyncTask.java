/*
 * Loads a user's stored contacts and groups off the main thread and attaches each contact to the
 * group whose index equals the contact's group flag. The filled group list then goes to an
 * optional listener on the main thread. A contact whose new-add value is 1 raises its group's new
 * count, and a value of 2 is reset to 0.
 */
package com.drarara.mobile.ncp.im.loading;

import android.os.AsyncTask;
import android.util.Log;

import com.drarara.mobile.ncp.im.entities.GroupInfo;
import com.drarara.mobile.ncp.im.entities.UserInfo;
import com.beldatix.mobile.core.util.LogUtils;

import app.bbs.GroupDao;
import app.bbs.StudentDao;

import java.util.Iterator;
import java.util.List;

public class AddressBookLoadAsyncTask extends AsyncTask<Long, Integer, List<GroupInfo>> {
	private OnPostExecuteCallbackListener onPostExecuteCallbackListener;
	
	public interface OnPostExecuteCallbackListener {
		void onPostExecute(List<GroupInfo> result);
	}
	
	public void setOnPostExecuteCallbackListener(OnPostExecuteCallbackListener onPostExecuteCallbackListener) {
		this.onPostExecuteCallbackListener = onPostExecuteCallbackListener;
	}
	
	@Override
	protected List<GroupInfo> doInBackground(Long... params) {
		try {
			GroupDao groupDao = new GroupDao();
			StudentDao studentDao = new StudentDao();
			
			List<UserInfo> usersInDatabase = studentDao.listByUser(params[0]);
			LogUtils.logDebug("加载所有通讯录联系人: "
					+ (null == usersInDatabase ? 0 : usersInDatabase.size()));
			
			List<GroupInfo> groups = groupDao.getGroups(params[0]);
			if (null != groups && groups.size() > 0) {
				// Move each user into the group it belongs to
				for (GroupInfo group : groups) {
					if (null != usersInDatabase) {
						for (Iterator<UserInfo> it = usersInDatabase.iterator(); it
								.hasNext();) {
							UserInfo user = it.next();
							
							Log.d("devtag", "------"+user.getName());
							
							if (user.getGroupFlag().longValue() == group
									.getIndex().longValue()) {
								if (user.getNewAdd() == 1) {
									group.setNewCount(group.getNewCount() + 1);
								} else if (user.getNewAdd() == 2) {
									user.setNewAdd(0);
								}
								group.addChildModel(user);
								it.remove();
							}
						}
					}
				}
				LogUtils.logDebug("usersInDatabase size(ensure 0) = "
						+ usersInDatabase.size());
			}
			
			
			return groups;
		} catch (Exception e) {
			return null;
		}
	}
	
	@Override
	protected void onPostExecute(List<GroupInfo> result) {
		if (null != onPostExecuteCallbackListener) {
			onPostExecuteCallbackListener.onPostExecute(result);
		}
	}
	
}
