package app.chat.task;

import android.content.ContentValues;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldatix.app.support.BaseApp;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.db.provider.NoReadNumberContentProvider;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.support.UserPreference;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import app.bbs.ChatMessageDao;

/**
 * 未读数同步线程
 * <p>
 * Merges the given counts (keys such as "friend", "ecard", "school", "app"; "new_friend" holds
 * the new-friend notice JSON) into the user's unread store, recounts the unread chat messages
 * under "chat", and notifies observers of NoReadNumberContentProvider.CONTENT_URI. An empty
 * ContentValues only recounts.
 */
public class UnreadSyncThread implements Runnable {

	public static final String KEY_CHAT = "chat";
	public static final String KEY_NEW_FRIEND = "new_friend";

	private static UnreadSyncThread instance;

	private final BlockingQueue<ContentValues> queue = new LinkedBlockingQueue<ContentValues>();
	private final Thread thread = new Thread(this, "UnreadSyncThread");
	private volatile boolean running = true;

	private UnreadSyncThread() {
		thread.setDaemon(true);
	}

	public static synchronized UnreadSyncThread getInstance() {
		if (instance == null || !instance.running) {
			instance = new UnreadSyncThread();
			instance.thread.start();
		}
		return instance;
	}

	/**
	 * 异步更新未读数
	 */
	public static void updateUnreadCount(ContentValues values) {
		getInstance().queue.offer(values == null ? new ContentValues() : values);
	}

	/**
	 * 在当前线程更新未读数
	 */
	public static void execute(ContentValues values) {
		sync(values == null ? new ContentValues() : values);
	}

	public void stop() {
		running = false;
		thread.interrupt();
	}

	@Override
	public void run() {
		while (running) {
			try {
				sync(queue.take());
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static synchronized void sync(ContentValues values) {
		UserPreference preference = BeanFactoryHelper.getInstance().getBean(UserPreference.class);
		LoginUserResult user = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
		if (preference == null || user == null || user.getId() == null) {
			return;
		}
		String stored = preference.getNoReadNumberBody();
		JSONObject body = stored == null || stored.length() == 0 ? new JSONObject() : JSON.parseObject(stored);
		for (String key : values.keySet()) {
			if (KEY_NEW_FRIEND.equals(key)) {
				preference.setNewImFriendNotice(values.getAsString(key));
			} else {
				body.put(key, values.getAsInteger(key));
			}
		}
		body.put(KEY_CHAT, new ChatMessageDao().countUnreadReceived(user.getId()));
		preference.setNoReadNumberBody(body.toJSONString());

		Context context = BaseApp.getInstance();
		if (context != null) {
			context.getContentResolver().notifyChange(NoReadNumberContentProvider.CONTENT_URI, null);
		}
	}
}
