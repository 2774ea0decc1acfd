package app.chat.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.beldatix.app.support.BaseApp;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessor;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.rest.entities.my.FriendInfo;
import com.belvaza.rest.entities.my.MyHy001ReqData;
import com.belvaza.rest.entities.my.MyHy001ResponseData;
import com.belvaza.rest.entities.my.MyHy001Result;

import java.util.Collections;
import java.util.List;

import app.bbs.FriendDao;

/**
 * 同步好友列表: fetches the friends changed since the stored time into FriendDao, then tells
 * the contact screens to refresh.
 */
public class SyncFriendsTask extends AsyncTask<Void, Void, Boolean> {

	public static final String REFRESH_ACTION = "com.drarara.mobile.ncp.friend.refresh";

	@Override
	protected Boolean doInBackground(Void... params) {
		LoginUserResult user = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
		RemoteAccessor remoteAccessor = BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class);
		if (user == null || user.getId() == null || remoteAccessor == null) {
			return false;
		}
		FriendDao friendDao = new FriendDao();
		MyHy001ReqData reqData = new MyHy001ReqData();
		reqData.setTime(friendDao.getLastTime(user.getId()));
		MyHy001Result result = remoteAccessor.execute(reqData.getRequestMethod(), null, reqData.toJsonString(),
				new MyHy001ResponseData());
		if (result == null || result.getFriends() == null) {
			return false;
		}
		List<FriendInfo> friends = result.getFriends();
		Collections.sort(friends);
		friendDao.syncFriends(user.getId(), friends);
		return true;
	}

	@Override
	protected void onPostExecute(Boolean synced) {
		Context context = BaseApp.getInstance();
		if (synced && context != null) {
			Intent intent = new Intent(REFRESH_ACTION);
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		}
	}
}
