/*
 * Refreshes friend profiles from the server on a background thread, stores them in a UserInfoDao,
 * then reports completion through a callback. When checkCache is set, it sends only the ids whose
 * cached entry is stale. The callback is posted through a Handler created in the constructor.
 */
package app.im.chat;

import android.os.Handler;

import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessor;
import com.belvaza.imnew.model.GetFriendInfoReqData;
import com.belvaza.imnew.model.GetFriendInfoResponseData;
import com.belvaza.utils.TraceLog;

import app.im.userdb.UserInfoDao;

import java.util.ArrayList;
import java.util.List;

public class FriendInfoLoader {

    private UserInfoDao friendCache;
    private Handler handler;

    public FriendInfoLoader(){
        friendCache = new UserInfoDao();
        // A no-argument Handler binds to the Looper of the constructing thread, so the callback
        // later runs on that thread; build the loader on the main thread if the callback touches
        // UI.
        handler = new Handler();
    }

    /**
     * 从服务器拉取聊天列表中的好友信息
     *
     * @param callback
     */
    public void loadFriendInfo(final List<String> ids,
                                final boolean checkCache,
                                final FriendInfoCallback callback) {
        TraceLog.debug( "---获取聊天好友信息-----"+(ids == null ? 0 : ids.size()));
        // A null or empty list completes at once, and the callback then runs synchronously on the
        // caller's thread, not through the handler.
        if(ids == null || ids.size() == 0){
            if(callback != null){
                callback.success();
            }
            return;
        }
        //从服务器获取最新的好友头像或昵称
        new Thread() {
            @Override
            public void run() {
                //检查缓存，只从网络获取需要更新的好友信息
                List<String> needLoadIds = new ArrayList<>();
                // Example: for ids [a, b, c] with only b stale, the request carries just b; if
                // none is stale, no request is made but the callback still fires.
                if(checkCache){
                    for (String id : ids) {
                        if (friendCache.isStale(id)) {
                            needLoadIds.add(id);
                        }
                    }
                }else{
                    // Without the cache check, the caller's own list is sent as it is.
                    needLoadIds = ids;
                }
                //如果有需要从网络加载的朋友信息，则进行查询
                try {
                    if (needLoadIds.size() > 0) {
                        GetFriendInfoReqData reqData = new GetFriendInfoReqData();
                        reqData.setIds(needLoadIds);
                        List friendInfoResult = BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class)
                                .execute(
                                        reqData.getRequestMethod(),
                                        null,
                                        reqData.toJsonString(),
                                        new GetFriendInfoResponseData()
                                );
                        friendCache.saveUsers(friendInfoResult);
                    }
                } catch (Exception e) {
                    // Errors are printed and swallowed; success() is posted whether or not the
                    // fetch worked.
                    e.printStackTrace();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.success();
                        }
                    }
                });
            }
        }.start();

    }
    public interface FriendInfoCallback {
        public void success();
    }

}
