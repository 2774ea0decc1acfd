package com.belvaza.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The forum: post list, publish, post detail, like and likers. Posts live in POSTS, newest last;
 * the caller is the session's user, else the request's "userid".
 */
public class BbsHandlers implements HandlerSet {

	/** Posts as the app reads them (BbsInfoResult JSON) plus "likers" (user ids) and "school". */
	public static final List<JSONObject> POSTS = new ArrayList<JSONObject>();
	/** Share-credit reports received (ShareCreditHelper): the "type" of each. */
	public static final List<Integer> SHARE_CREDITS = new ArrayList<Integer>();
	private static long nextId = 1;

	@Override
	public void register(CampusServer server) {
		CampusServer.register("TXQ_SY002", BbsHandlers::list);
		CampusServer.register("TXQ_TZ001", BbsHandlers::detail);
		CampusServer.register("TXQ_TZ005", BbsHandlers::like);
		CampusServer.register("TXQ_DZ001", BbsHandlers::likers);
		CampusServer.register("cam_iface40/share.action", BbsHandlers::publish);
		CampusServer.register("SHARE_CREDIT", r -> {
			SHARE_CREDITS.add(r.data().getIntValue("type"));
			return Reply.ok(new JSONObject());
		});
	}

	static long caller(CampusRequest request) {
		JSONObject user = request.user();
		if (user != null) {
			return user.getLongValue("id");
		}
		return request.json == null ? 0 : request.json.getLongValue("userid");
	}

	/** A new post by the given author; the answer form is built by view(). */
	public static synchronized JSONObject addPost(long userId, String name, String content, int shareTo) {
		JSONObject post = new JSONObject(true);
		post.put("id", nextId++);
		post.put("userId", userId);
		post.put("customAvatar", false);
		post.put("name", name);
		post.put("content", content);
		post.put("time", String.valueOf(System.currentTimeMillis()));
		post.put("reply", 0);
		post.put("seeScope", shareTo);
		post.put("type", 0);
		post.put("likers", new LinkedHashSet<Long>());
		POSTS.add(post);
		return post;
	}

	static synchronized JSONObject find(long id) {
		for (JSONObject post : POSTS) {
			if (post.getLongValue("id") == id) {
				return post;
			}
		}
		return null;
	}

	/** The post as the caller sees it: likeList with the caller's flag and the likers. */
	@SuppressWarnings("unchecked")
	static JSONObject view(JSONObject post, long caller) {
		JSONObject view = new JSONObject(true);
		view.putAll(post);
		Set<Long> likers = (Set<Long>) view.remove("likers");
		JSONArray rows = new JSONArray();
		for (Long id : likers) {
			JSONObject row = new JSONObject();
			row.put("userId", id);
			row.put("icon", "");
			rows.add(row);
		}
		JSONObject likeList = new JSONObject();
		likeList.put("isLike", likers.contains(caller));
		likeList.put("totalCount", likers.size());
		likeList.put("rows", rows);
		view.put("likeList", likeList);
		view.put("topic", new JSONArray());
		return view;
	}

	/** {type,currPage,pageSize,lastId}: newest first, "school" only posts not public (shareTo -1). */
	static synchronized Reply list(CampusRequest request) {
		JSONObject data = request.data();
		int pageSize = data.containsKey("pageSize") ? data.getIntValue("pageSize") : 10;
		long lastId = data.getLongValue("lastId");
		boolean school = "school".equals(data.getString("type"));
		JSONArray rows = new JSONArray();
		int total = 0;
		for (int i = POSTS.size() - 1; i >= 0; i--) {
			JSONObject post = POSTS.get(i);
			if (school && post.getIntValue("seeScope") == 0) {
				continue;
			}
			total++;
			if ((lastId <= 0 || post.getLongValue("id") < lastId) && rows.size() < pageSize) {
				rows.add(view(post, caller(request)));
			}
		}
		JSONObject answer = new JSONObject();
		answer.put("currPage", data.getIntValue("currPage"));
		answer.put("pageSize", pageSize);
		answer.put("totalCount", total);
		answer.put("rows", rows);
		return Reply.ok(answer);
	}

	static Reply detail(CampusRequest request) {
		JSONObject post = find(request.data().getLongValue("shareId"));
		return post == null ? Reply.fail(1, "帖子已删除") : Reply.ok(view(post, caller(request)));
	}

	/** {shareId, action 1 like / -1 unlike} */
	@SuppressWarnings("unchecked")
	static synchronized Reply like(CampusRequest request) {
		JSONObject post = find(request.data().getLongValue("shareId"));
		if (post == null) {
			return Reply.fail(1, "帖子已删除");
		}
		Set<Long> likers = (Set<Long>) post.get("likers");
		if (request.data().getIntValue("action") > 0) {
			likers.add(caller(request));
		} else {
			likers.remove(caller(request));
		}
		return Reply.ok(new JSONObject());
	}

	/** {shareId,currPage,pageSize}: the likers' rows */
	@SuppressWarnings("unchecked")
	static Reply likers(CampusRequest request) {
		JSONObject post = find(request.data().getLongValue("shareId"));
		JSONArray rows = new JSONArray();
		if (post != null) {
			for (Long id : (Set<Long>) post.get("likers")) {
				JSONObject user = request.server.users.byId(id);
				JSONObject row = new JSONObject();
				row.put("id", id);
				row.put("userId", id);
				row.put("name", user == null ? String.valueOf(id) : user.getString("name"));
				row.put("sex", "");
				rows.add(row);
			}
		}
		JSONObject answer = new JSONObject();
		answer.put("totalCount", rows.size());
		answer.put("pageSize", rows.size());
		answer.put("rows", rows);
		return Reply.ok(answer);
	}

	/** multipart {content, shareTo, topics} + "photos" files */
	static Reply publish(CampusRequest request) {
		if (request.json == null && request.form.containsKey("data")) {
			request.json = JSONObject.parseObject(request.form.get("data"));
		}
		String content = request.param("content");
		if (content == null || content.trim().isEmpty()) {
			return Reply.fail(1, "请输入分享内容");
		}
		long userId = caller(request);
		JSONObject user = request.user();
		JSONObject post = addPost(userId, user == null ? "" : user.getString("name"), content,
				request.param("shareTo") == null ? 0 : Integer.parseInt(request.param("shareTo")));
		List<CampusRequest.Part> photos = request.files.get("photos");
		post.put("photoCount", photos == null ? 0 : photos.size());
		JSONObject answer = new JSONObject();
		answer.put("share", view(post, userId));
		return Reply.ok(answer);
	}
}
