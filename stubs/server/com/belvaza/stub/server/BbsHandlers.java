/*
 * Serves the forum's request codes from in-memory state held in static collections: POSTS holds
 * each post with its floors and replies nested inside, TOPICS the topics, and PHOTOS the uploaded
 * image bytes. register binds each code to a handler. A handler reads the request data, finds
 * posts by linear scan and changes the stored JSON in place. Answers go through view or
 * commentView, which build a copy where the likers and nested lists become the counts and flags
 * the app reads. Many handlers are static synchronized, so they share one class lock with addPost,
 * addComment and addTopic. Post lists come newest first and most lists page with a lastId cursor,
 * while totalCount counts every match rather than only the rest.
 */
package com.belvaza.stub.server;

import static com.belvaza.stub.server.ScreensHandlers.done;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The forum: post list, publish, post detail with comments (floors) and their replies, likes,
 * likers, reports, user pages, topics and web pages shared as link cards. Posts live in POSTS,
 * newest last; a post's "comments" are its floors, each with "subs" (replies) and "likers". The
 * caller is the session's user, else the request's "userid".
 */
public class BbsHandlers implements HandlerSet {

	/** Posts as the app reads them (BbsInfoResult JSON) plus "likers" (user ids) and "school". */
	public static final List<JSONObject> POSTS = new ArrayList<JSONObject>();
	/** Share-credit reports received (ShareCreditHelper): the "type" of each. */
	public static final List<Integer> SHARE_CREDITS = new ArrayList<Integer>();
	/** Reports received (TZ004): their request data. */
	public static final List<JSONObject> REPORTS = new ArrayList<JSONObject>();
	/** Topics (TopicItem JSON, titles with the hashes) plus "createStamp". */
	public static final List<JSONObject> TOPICS = new ArrayList<JSONObject>();
	/**
	 * One counter numbers posts, floors, replies and topics alike, so an id is unique across all
	 * four and grows in creation order; the newest-first sorts and the lastId cursors below rely
	 * on that order.
	 */
	private static long nextId = 1;
	/** Uploaded post and floor photos by file name, served under PHOTO_PATH?name=. */
	static final Map<String, byte[]> PHOTOS = new ConcurrentHashMap<String, byte[]>();
	/**
	 * This value is both the route registered for photos and the prefix put into photosPath
	 * answers, so the app's image URLs follow any change made here.
	 */
	static final String PHOTO_PATH = "bbs/photo";

	/**
	 * Binds each request code or action path to the handler that answers it.
	 */
	@Override
	public void register(CampusServer server) {
		CampusServer.register("TXQ_SY002", BbsHandlers::list);
		// Stored bytes are answered as they are, typed image/jpeg; a name that was never uploaded
		// gives a bare 404.
		CampusServer.register(PHOTO_PATH, r -> PHOTOS.containsKey(r.param("name"))
				? Reply.raw(PHOTOS.get(r.param("name")), "image/jpeg") : Reply.status(404));
		CampusServer.register("TXQ_TZ001", BbsHandlers::detail);
		CampusServer.register("TXQ_TZ005", BbsHandlers::like);
		CampusServer.register("TXQ_DZ001", BbsHandlers::likers);
		CampusServer.register("cam_iface40/share.action", BbsHandlers::publish);
		CampusServer.register("TXQ_PL001", BbsHandlers::comments);
		CampusServer.register("TXQ_2PL001", BbsHandlers::floor);
		CampusServer.register("cam_iface40/addReply.action", BbsHandlers::addReply);
		CampusServer.register("TXQ_TZ003", BbsHandlers::replyFloor);
		CampusServer.register("TXQ_TZ002", BbsHandlers::delete);
		CampusServer.register("TXQ_TZ004", BbsHandlers::report);
		CampusServer.register("TXQ_TZ006", BbsHandlers::likeComment);
		CampusServer.register("TXQ_GR001", BbsHandlers::userInfo);
		CampusServer.register("WD_SY004", BbsHandlers::userPosts);
		CampusServer.register("WD_DZTZ001", BbsHandlers::likedPosts);
		CampusServer.register("TXQ_HT001", BbsHandlers::hotTopics);
		CampusServer.register("TXQ_HT002", BbsHandlers::searchTopics);
		CampusServer.register("TXQ_HT003", BbsHandlers::topic);
		CampusServer.register("TXQ_HT004", BbsHandlers::topicPosts);
		// Only the reported type is kept; the answer is an empty success.
		CampusServer.register("SHARE_CREDIT", r -> {
			SHARE_CREDITS.add(r.data().getIntValue("type"));
			return Reply.ok(new JSONObject());
		});
		CampusServer.register("cam_iface40/openShare.action", BbsHandlers::openShare);
		CampusServer.register("XX_SY003", BbsHandlers::notices);
	}

	/**
	 * XX_SY003 {currPage,pageSize,lastId}: the caller's forum notices after lastId, newest first: each
	 * comment another user left on the caller's posts (type 0, with its post).
	 */
	@SuppressWarnings("unchecked")
	static synchronized Reply notices(CampusRequest request) {
		JSONObject data = request.data();
		long caller = caller(request);
		// A missing, zero or negative pageSize falls back to 20.
		int pageSize = data.getIntValue("pageSize") > 0 ? data.getIntValue("pageSize") : 20;
		long lastId = data.getLongValue("lastId");
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject post : POSTS) {
			for (JSONObject c : (List<JSONObject>) post.get("comments")) {
				// Only floors that other users left on the caller's own posts become notices;
				// replies inside floors are not scanned. With no session and no userid the caller
				// is 0, so only posts stored with userId 0 qualify.
				if (post.getLongValue("userId") == caller && c.getLongValue("userId") != caller) {
					JSONObject notice = new JSONObject();
					notice.put("id", c.getLongValue("id"));
					notice.put("type", 0);
					notice.put("time", c.getLongValue("time"));
					// With 0 sub-replies the comment view carries the reply count but no reply
					// rows.
					notice.put("comment", commentView(c, caller, 0));
					notice.put("share", view(post, caller));
					all.add(notice);
				}
			}
		}
		// Sorting by id, highest first, puts the newest notice first, since ids follow creation
		// order.
		all.sort((a, b) -> Long.compare(b.getLongValue("id"), a.getLongValue("id")));
		JSONArray rows = new JSONArray();
		for (JSONObject notice : all) {
			// Keyset paging: without a lastId the first pageSize notices are taken, otherwise only
			// those whose id is strictly below it; for ids 9, 7, 4 and lastId 7 the page is [4],
			// while totalCount still counts all three.
			if ((lastId <= 0 || notice.getLongValue("id") < lastId) && rows.size() < pageSize) {
				rows.add(notice);
			}
		}
		JSONObject answer = new JSONObject();
		answer.put("currPage", data.getIntValue("currPage"));
		answer.put("pageSize", pageSize);
		answer.put("totalCount", all.size());
		answer.put("rows", rows);
		return Reply.ok(answer);
	}

	/**
	 * A web page shared to the forum: {content,shareTo,lcTitle,lcSummary,lcUrlType,lcPhotos,lcToUrl}
	 * -> a post carrying a link card to the page; answers {"share"} like publish.
	 */
	static Reply openShare(CampusRequest request) {
		// A body sent as a form field named data is parsed into request.json first, which is where
		// caller() looks for userid.
		if (request.json == null && request.form.containsKey("data")) {
			request.json = JSONObject.parseObject(request.form.get("data"));
		}
		String title = request.param("lcTitle");
		String toUrl = request.param("lcToUrl");
		// The card title and its target URL are both required; a missing or empty one fails with
		// code 1 before any post is made.
		if (title == null || title.isEmpty() || toUrl == null || toUrl.isEmpty()) {
			return Reply.fail(1, "链接不完整");
		}
		String content = request.param("content");
		// Missing content becomes empty text, whereas publish refuses blank content.
		JSONObject post = newPost(request, content == null ? "" : content);
		post.put("photoCount", 0);
		post.put("photos", "[]");
		post.put("thumbnails", "[]");
		JSONObject card = new JSONObject(true);
		// The card takes the post's id.
		card.put("id", post.getLongValue("id"));
		card.put("title", title);
		card.put("summary", request.param("lcSummary"));
		card.put("toUrl", toUrl);
		// lcUrlType, when present, is parsed as an integer; when absent the card type is 0.
		card.put("urlType", request.param("lcUrlType") == null ? 0 : Integer.parseInt(request.param("lcUrlType")));
		card.put("path", "");
		// Without lcPhotos the card gets a JSON array text holding one empty string.
		card.put("photos", request.param("lcPhotos") == null ? "[\"\"]" : request.param("lcPhotos"));
		card.put("showType", 0);
		post.put("linkCard", card);
		return published(request, post);
	}

	/** The caller's new post with the request's shareTo. */
	static JSONObject newPost(CampusRequest request, String content) {
		// Without a session user the author's name is empty. shareTo, when given, is parsed as an
		// integer and becomes the post's seeScope; otherwise seeScope is 0.
		JSONObject user = request.user();
		return addPost(caller(request), user == null ? "" : user.getString("name"), content,
				request.param("shareTo") == null ? 0 : Integer.parseInt(request.param("shareTo")));
	}

	/** A publish answer as PublishBbsResult reads it: the post and the author's points beside result_. */
	static Reply published(CampusRequest request, JSONObject post) {
		JSONObject user = request.user();
		JSONObject answer = new JSONObject();
		// The post is viewed as its author sees it, so likeList.isLike tells whether the author
		// likes it.
		answer.put("share", view(post, post.getLongValue("userId")));
		// The score is sent as a string, and is 0 without a session user.
		answer.put("score", String.valueOf(user == null ? 0 : user.getLongValue("score")));
		return Reply.top(answer);
	}

	static long caller(CampusRequest request) {
		// The session user comes first; otherwise the userid field of request.json is used, and 0
		// when there is neither.
		JSONObject user = request.user();
		if (user != null) {
			return user.getLongValue("id");
		}
		return request.json == null ? 0 : request.json.getLongValue("userid");
	}

	/** A new post by the given author; the answer form is built by view(). */
	public static synchronized JSONObject addPost(long userId, String name, String content, int shareTo) {
		// An ordered JSONObject keeps its fields in insertion order in answers.
		JSONObject post = new JSONObject(true);
		post.put("id", nextId++);
		post.put("userId", userId);
		post.put("customAvatar", false);
		post.put("name", name);
		post.put("content", content);
		// The time is stored as the millisecond clock in a string.
		post.put("time", String.valueOf(System.currentTimeMillis()));
		// This is a placeholder; view() replaces reply with the counted floors and replies.
		post.put("reply", 0);
		post.put("seeScope", shareTo);
		post.put("type", 0);
		// A LinkedHashSet keeps likers in the order they liked and makes a repeated like change
		// nothing.
		post.put("likers", new LinkedHashSet<Long>());
		post.put("comments", new ArrayList<JSONObject>());
		post.put("topic", new JSONArray());
		// Posts are appended, so POSTS runs from oldest to newest.
		POSTS.add(post);
		return post;
	}

	/** Whether the post's author is of the user's school. */
	static boolean ofSchool(CampusServer server, JSONObject post, JSONObject user) {
		// Authors match on customId; a missing author or a null user gives false, which hides the
		// post from the school list.
		JSONObject author = server.users.byId(post.getLongValue("userId"));
		return author != null && user != null && author.getLongValue("customId") == user.getLongValue("customId");
	}

	/**
	 * A linear scan; an unknown or deleted id gives null.
	 */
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
		// putAll fills a new map with the same values, so removing likers and comments below
		// leaves the stored post unchanged and keeps those fields out of the answer.
		view.putAll(post);
		Set<Long> likers = (Set<Long>) view.remove("likers");
		view.remove("comments");
		JSONArray rows = new JSONArray();
		// Each liker becomes a row holding only a user id and an empty icon.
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
		// reply counts floors plus their replies; two floors with 3 and 0 replies give 5.
		view.put("reply", count((List<JSONObject>) post.get("comments")));
		return view;
	}

	/** {type,currPage,pageSize,lastId}: newest first, "school" only posts by authors of the caller's school. */
	static synchronized Reply list(CampusRequest request) {
		JSONObject data = request.data();
		// pageSize defaults to 10 only when the key is absent; an explicit 0 yields no rows.
		int pageSize = data.containsKey("pageSize") ? data.getIntValue("pageSize") : 10;
		long lastId = data.getLongValue("lastId");
		boolean school = "school".equals(data.getString("type"));
		JSONObject caller = ScreensHandlers.user(request);
		// A reversed copy gives newest first without reordering POSTS.
		List<JSONObject> posts = new ArrayList<JSONObject>(POSTS);
		java.util.Collections.reverse(posts);
		if ("hot".equals(data.getString("type"))) {
			// For hot, posts with more likes come first; List.sort is stable, so posts with equal
			// counts stay newest first.
			posts.sort((a, b) -> ((Set<?>) b.get("likers")).size() - ((Set<?>) a.get("likers")).size());
		}
		JSONArray rows = new JSONArray();
		int total = 0;
		for (JSONObject post : posts) {
			// School mode needs the caller's record; without one, ofSchool is false and every post
			// is skipped.
			if (school && !ofSchool(request.server, post, caller)) {
				continue;
			}
			// total counts every post that passes the filter, not just those on the page.
			total++;
			// Posts whose id is below the cursor fill the page until it holds pageSize rows.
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
		// An unknown shareId fails with code 1 and the deleted-post message.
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
		// An action above 0 likes the post; 0 or any negative value unlikes it. Removing someone
		// who never liked the post changes nothing.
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
		// An unknown post answers an empty list rather than a failure. There is no paging here, so
		// pageSize equals the number of rows.
		if (post != null) {
			for (Long id : (Set<Long>) post.get("likers")) {
				JSONObject user = request.server.users.byId(id);
				JSONObject row = new JSONObject();
				row.put("id", id);
				row.put("userId", id);
				// A liker missing from the user store is named by its id.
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
		// As in openShare, a form field named data is parsed into request.json first.
		if (request.json == null && request.form.containsKey("data")) {
			request.json = JSONObject.parseObject(request.form.get("data"));
		}
		String content = request.param("content");
		// Content that is null or only whitespace is refused before any post is created.
		if (content == null || content.trim().isEmpty()) {
			return Reply.fail(1, "请输入分享内容");
		}
		JSONObject post = newPost(request, content);
		List<CampusRequest.Part> photos = request.files.get("photos");
		post.put("photoCount", photos == null ? 0 : photos.size());
		// Each photo name is appended to this prefix to form the photo's address.
		post.put("photosPath", ScreensHandlers.base(request) + PHOTO_PATH + "?name=");
		JSONArray names = new JSONArray();
		for (int i = 0; photos != null && i < photos.size(); i++) {
			// Photos are named by post id and index, so post 12 with two photos stores 12-0.jpg
			// and 12-1.jpg; the same names serve as thumbnails.
			names.add(post.getLongValue("id") + "-" + i + ".jpg");
			PHOTOS.put(names.getString(i), photos.get(i).content);
		}
		// photos and thumbnails are stored as JSON text rather than as arrays, as openShare also
		// does.
		post.put("photos", names.toJSONString());
		post.put("thumbnails", names.toJSONString());
		// topics: [{"id":..,"name":"#..#"}], id null for a topic typed by hand
		JSONArray topics = request.param("topics") == null ? new JSONArray() : JSONArray.parseArray(request.param("topics"));
		// The null check means a topics value that parses to null adds no topics.
		for (int i = 0; topics != null && i < topics.size(); i++) {
			JSONObject t = topics.getJSONObject(i);
			// A topic sent without an id is found by exact name, or created if none matches. An id
			// that matches no topic gives topicId 0, while topicTitle keeps the name as it was
			// sent.
			JSONObject topic = t.get("id") == null ? topicNamed(t.getString("name")) : findTopic(t.getLongValue("id"));
			JSONObject info = new JSONObject();
			info.put("topicId", topic == null ? 0 : topic.getLongValue("id"));
			info.put("topicTitle", t.getString("name"));
			info.put("topicTop", 0);
			post.getJSONArray("topic").add(info);
		}
		return published(request, post);
	}

	/** A floor on the post by the given user, as addReply.action makes it. */
	@SuppressWarnings("unchecked")
	public static synchronized JSONObject addComment(JSONObject post, long userId, String name, String content) {
		// Adds a floor directly, outside any request, taking its id from the shared counter.
		List<JSONObject> comments = (List<JSONObject>) post.get("comments");
		JSONObject c = new JSONObject(true);
		c.put("id", nextId++);
		c.put("userId", userId);
		c.put("name", name);
		// The sex and the other profile fields are fixed values here, not read from the user store
		// as reply() reads them through author().
		c.put("sex", "女");
		c.put("icon", "");
		c.put("customAvatar", false);
		c.put("vip", false);
		c.put("schoolName", "");
		c.put("content", content);
		c.put("time", String.valueOf(System.currentTimeMillis()));
		// The floor number is the floor count plus 2, so the first floor is 2 and with 3 floors
		// the next is 5. reply() instead takes the last floor plus 1, which gives a different
		// number once a floor has been deleted.
		c.put("floor", comments.size() + 2);
		c.put("likers", new LinkedHashSet<Long>());
		c.put("subs", new JSONArray());
		comments.add(c);
		return c;
	}

	/**
	 * Counts floors plus all the replies inside them; an empty list gives 0.
	 */
	static int count(List<JSONObject> comments) {
		int n = comments.size();
		for (JSONObject c : comments) {
			n += c.getJSONArray("subs").size();
		}
		return n;
	}

	static JSONObject author(CampusRequest request, long userId) {
		// A user missing from the store is named by its id and, like a user with no sex, gets 男.
		JSONObject user = request.server.users.byId(userId);
		JSONObject a = new JSONObject();
		a.put("userId", userId);
		a.put("name", user == null ? String.valueOf(userId) : user.getString("name"));
		a.put("sex", user == null || user.getString("sex") == null ? "男" : user.getString("sex"));
		a.put("icon", "");
		a.put("customAvatar", false);
		a.put("vip", false);
		a.put("schoolName", "");
		return a;
	}

	/**
	 * Searches only the post's floors, not the replies inside them.
	 */
	@SuppressWarnings("unchecked")
	static JSONObject findComment(JSONObject post, long id) {
		for (JSONObject c : (List<JSONObject>) post.get("comments")) {
			if (c.getLongValue("id") == id) {
				return c;
			}
		}
		return null;
	}

	/** A floor as the app reads it (BbsReplayItemInfo): the caller's like flag, the first replies. */
	@SuppressWarnings("unchecked")
	static JSONObject commentView(JSONObject c, long caller, int subs) {
		// A copy made as in view(): the stored likers and subs stay in the floor, and only the
		// copy drops them.
		JSONObject view = new JSONObject(true);
		view.putAll(c);
		Set<Long> likers = (Set<Long>) view.remove("likers");
		JSONArray all = (JSONArray) view.remove("subs");
		view.put("isLike", likers.contains(caller));
		view.put("likeCount", likers.size());
		JSONObject sub = new JSONObject();
		sub.put("totalCount", all.size());
		// subs caps the preview rows: with subs 2 and 5 replies, rows holds the first 2 and
		// totalCount is 5. The sublist is copied into a new array.
		sub.put("rows", new JSONArray(all.subList(0, Math.min(subs, all.size()))));
		view.put("replySub", sub);
		return view;
	}

	/** {shareId,currPage,pageSize,sort,lastId}: floors oldest first (sort true: newest first) after lastId; hot = liked floors of page 1. */
	@SuppressWarnings("unchecked")
	static synchronized Reply comments(CampusRequest request) {
		JSONObject data = request.data();
		JSONObject post = find(data.getLongValue("shareId"));
		if (post == null) {
			return Reply.fail(1, "帖子已删除");
		}
		long caller = caller(request);
		// pageSize defaults to 10 when the key is absent.
		int pageSize = data.containsKey("pageSize") ? data.getIntValue("pageSize") : 10;
		long lastId = data.getLongValue("lastId");
		List<JSONObject> all = new ArrayList<JSONObject>((List<JSONObject>) post.get("comments"));
		// sort true reverses the copy, giving newest first; the stored list stays oldest first.
		if (data.getBooleanValue("sort")) {
			java.util.Collections.reverse(all);
		}
		JSONArray rows = new JSONArray();
		// Unlike the id cursors elsewhere, this cursor is positional. Rows start after the floor
		// whose id equals lastId, and that floor itself is skipped. For floor ids 3, 5, 8 and
		// lastId 5 the page is [8]; a lastId that matches no floor yields no rows.
		boolean past = lastId <= 0;
		for (JSONObject c : all) {
			if (past && rows.size() < pageSize) {
				rows.add(commentView(c, caller, 2));
			}
			past |= c.getLongValue("id") == lastId;
		}
		JSONObject answer = new JSONObject();
		answer.put("currPage", data.getIntValue("currPage"));
		answer.put("pageSize", pageSize);
		answer.put("totalCount", all.size());
		answer.put("rows", rows);
		// Hot floors come only with the first page. They are the first three floors in the current
		// order that have at least one like, not a ranking by like count.
		if (lastId <= 0) {
			JSONArray hot = new JSONArray();
			for (JSONObject c : all) {
				if (((Set<Long>) c.get("likers")).size() > 0 && hot.size() < 3) {
					hot.add(commentView(c, caller, 2));
				}
			}
			JSONObject hotRows = new JSONObject();
			hotRows.put("totalCount", hot.size());
			hotRows.put("rows", hot);
			answer.put("hotReplyRows", hotRows);
		}
		return Reply.ok(answer);
	}

	/** {shareId,replayId,currPage,pageSize,lastId}: the floor and a page of its replies. */
	static synchronized Reply floor(CampusRequest request) {
		JSONObject data = request.data();
		JSONObject post = find(data.getLongValue("shareId"));
		JSONObject c = post == null ? null : findComment(post, data.getLongValue("replayId"));
		if (c == null) {
			return Reply.fail(1, "评论已删除");
		}
		// Replies page by currPage, which is raised to at least 1, with pageSize 20 by default.
		int pageSize = data.containsKey("pageSize") ? data.getIntValue("pageSize") : 20;
		int page = Math.max(data.getIntValue("currPage"), 1);
		JSONObject view = commentView(c, caller(request), 0);
		JSONArray all = c.getJSONArray("subs");
		JSONObject sub = view.getJSONObject("replySub");
		// Offsets are clamped to the list: with 25 replies, page 2 of size 20 gives replies 20 to
		// 24, and page 3 gives none.
		sub.put("rows", new JSONArray(all.subList(Math.min((page - 1) * pageSize, all.size()), Math.min(page * pageSize, all.size()))));
		sub.put("currPage", page);
		sub.put("pageSize", pageSize);
		return Reply.ok(view);
	}

	/** A new floor (replyId 0) or a reply to floor replyId (to its sub-reply replySubId). */
	@SuppressWarnings("unchecked")
	static synchronized Reply reply(CampusRequest request, JSONObject data, List<CampusRequest.Part> photos) {
		JSONObject post = find(data.getLongValue("shareId"));
		String content = data.getString("content");
		if (post == null) {
			return Reply.fail(1, "帖子已删除");
		}
		if (content == null || content.trim().isEmpty()) {
			return Reply.fail(1, "不能发布空消息");
		}
		long userId = caller(request);
		long now = System.currentTimeMillis();
		JSONObject answer = new JSONObject();
		// The answer's id is read before the increment below, so it is the id the new floor or
		// reply receives.
		answer.put("id", nextId);
		answer.put("time", now);
		List<JSONObject> comments = (List<JSONObject>) post.get("comments");
		if (data.getLongValue("replyId") == 0) {
			JSONObject c = author(request, userId);
			c.put("id", nextId++);
			c.put("content", content);
			c.put("time", String.valueOf(now));
			// A new floor is numbered one after the last floor, or 2 on a post with no floors.
			c.put("floor", comments.isEmpty() ? 2 : comments.get(comments.size() - 1).getIntValue("floor") + 1);
			// Only the first uploaded photo is kept, stored under the floor's id, so floor 15 gets
			// 15.jpg.
			if (photos != null && !photos.isEmpty()) {
				c.put("photosPath", ScreensHandlers.base(request) + PHOTO_PATH + "?name=");
				c.put("photos", "[\"" + c.getLongValue("id") + ".jpg\"]");
				PHOTOS.put(c.getLongValue("id") + ".jpg", photos.get(0).content);
				answer.put("photosPath", c.getString("photosPath"));
				answer.put("photos", c.getString("photos"));
			}
			c.put("likers", new LinkedHashSet<Long>());
			c.put("subs", new JSONArray());
			comments.add(c);
			answer.put("floor", c.getIntValue("floor"));
			return Reply.ok(answer);
		}
		JSONObject c = findComment(post, data.getLongValue("replyId"));
		if (c == null) {
			return Reply.fail(1, "评论已删除");
		}
		// The reply goes to the floor's author unless replySubId names one of the floor's replies,
		// whose author then becomes toUserId. A replySubId of 0, or one that matches no reply,
		// keeps the floor as the target.
		JSONObject to = c;
		for (Object o : c.getJSONArray("subs")) {
			if (((JSONObject) o).getLongValue("id") == data.getLongValue("replySubId")) {
				to = (JSONObject) o;
			}
		}
		JSONObject sub = new JSONObject(true);
		sub.put("id", nextId++);
		sub.put("userId", userId);
		sub.put("name", author(request, userId).getString("name"));
		sub.put("content", content);
		sub.put("toUserId", to.getLongValue("userId"));
		sub.put("toName", to.getString("name"));
		sub.put("time", String.valueOf(now));
		// Replies are appended flat into the floor's subs and carry no likers or subs of their
		// own. likeComment and findComment therefore never match them.
		c.getJSONArray("subs").add(sub);
		// Both branches answer with the number of the floor the text went to.
		answer.put("floor", c.getIntValue("floor"));
		return Reply.ok(answer);
	}

	/** multipart {shareId,replyId,replySubId,content} + "photos" */
	static Reply addReply(CampusRequest request) {
		// The multipart route passes on its uploaded photos, while replyFloor passes none.
		return reply(request, request.data(), request.files.get("photos"));
	}

	/** {shareId,replyId,content,replySubId} */
	static Reply replyFloor(CampusRequest request) {
		return reply(request, request.data(), null);
	}

	/** {type 0 post / 1 floor / 2 reply, shareId, id}: only the author's own. */
	@SuppressWarnings("unchecked")
	static synchronized Reply delete(CampusRequest request) {
		JSONObject data = request.data();
		JSONObject post = find(data.getLongValue("shareId"));
		long caller = caller(request);
		if (post == null) {
			return Reply.fail(1, "帖子已删除");
		}
		int type = data.getIntValue("type");
		// type 0 deletes the whole post, its floors and replies included, and only for its author.
		if (type == 0) {
			if (post.getLongValue("userId") != caller) {
				return Reply.fail(1, "只能删除自己的帖子");
			}
			POSTS.remove(post);
			return done("");
		}
		// type 1 removes a floor and type 2 removes a reply in any floor, each only when the
		// caller wrote it. Another user's id, an unknown id or any other type ends in the
		// own-comment failure.
		for (Iterator<JSONObject> it = ((List<JSONObject>) post.get("comments")).iterator(); it.hasNext();) {
			JSONObject c = it.next();
			if (type == 1 && c.getLongValue("id") == data.getLongValue("id") && c.getLongValue("userId") == caller) {
				it.remove();
				return done("");
			}
			for (Iterator<Object> subs = c.getJSONArray("subs").iterator(); type == 2 && subs.hasNext();) {
				JSONObject sub = (JSONObject) subs.next();
				if (sub.getLongValue("id") == data.getLongValue("id") && sub.getLongValue("userId") == caller) {
					subs.remove();
					return done("");
				}
			}
		}
		return Reply.fail(1, "只能删除自己的评论");
	}

	/** {type,shareId,shareReplyId,description} */
	static synchronized Reply report(CampusRequest request) {
		JSONObject data = request.data();
		if (find(data.getLongValue("shareId")) == null) {
			return Reply.fail(1, "帖子已删除");
		}
		// The stored report is a copy of the request data with the reporter's id added; reports on
		// a missing post are refused above.
		JSONObject report = data.clone();
		report.put("reporter", caller(request));
		REPORTS.add(report);
		return done("举报成功");
	}

	/** {action 1 / -1, replyId} */
	@SuppressWarnings("unchecked")
	static synchronized Reply likeComment(CampusRequest request) {
		JSONObject data = request.data();
		// The floor is looked up by replyId across all posts. Replies inside floors are not
		// matched, so liking one fails.
		for (JSONObject post : POSTS) {
			JSONObject c = findComment(post, data.getLongValue("replyId"));
			if (c != null) {
				Set<Long> likers = (Set<Long>) c.get("likers");
				if (data.getIntValue("action") > 0) {
					likers.add(caller(request));
				} else {
					likers.remove(caller(request));
				}
				return done("");
			}
		}
		return Reply.fail(1, "评论已删除");
	}

	/** {userId}: the user's forum profile; type 3 when the caller is a friend, else 1 */
	static Reply userInfo(CampusRequest request) {
		long id = request.data().getLongValue("userId");
		JSONObject user = request.server.users.byId(id);
		if (user == null) {
			return Reply.fail(1, "用户不存在");
		}
		JSONObject info = new JSONObject();
		// nickName is read from the user's nickname field, and a missing sex becomes 男.
		info.put("nickName", user.getString("nickname"));
		info.put("sex", user.getString("sex") == null ? "男" : user.getString("sex"));
		info.put("customPic", user.getString("customPic"));
		info.put("customAvatar", user.getBooleanValue("customAvatar"));
		info.put("customName_", user.getString("customName_"));
		info.put("persionSignature", user.getString("persionSignature"));
		// Friendship is read from ImHandlers.FRIENDS, the caller's set of friend ids. type is 3
		// when that set holds the viewed user and 1 otherwise.
		Set<Long> friends = ImHandlers.FRIENDS.get(caller(request));
		info.put("type", friends != null && friends.contains(id) ? 3 : 1);
		info.put("isDefault", 0);
		return Reply.ok(info);
	}

	/**
	 * A shared pager for lists already ordered newest first. cursor names the field compared with
	 * lastId, pageSize defaults to 10 when the key is absent, and totalCount counts every post
	 * passed in.
	 */
	static Reply page(JSONObject data, List<JSONObject> posts, long caller, String cursor) {
		int pageSize = data.containsKey("pageSize") ? data.getIntValue("pageSize") : 10;
		long lastId = data.getLongValue("lastId");
		JSONArray rows = new JSONArray();
		for (JSONObject post : posts) {
			JSONObject view = view(post, caller);
			// The cursor is read from the view, so a field added to a list entry before paging,
			// such as likeId, is seen here.
			if ((lastId <= 0 || view.getLongValue(cursor) < lastId) && rows.size() < pageSize) {
				rows.add(view);
			}
		}
		JSONObject answer = new JSONObject();
		answer.put("currPage", data.getIntValue("currPage"));
		answer.put("pageSize", pageSize);
		answer.put("totalCount", posts.size());
		answer.put("rows", rows);
		return Reply.ok(answer);
	}

	/** {currPage,pageSize,userId,lastId}: the user's posts, newest first */
	static synchronized Reply userPosts(CampusRequest request) {
		long userId = request.data().getLongValue("userId");
		List<JSONObject> posts = new ArrayList<JSONObject>();
		// Walking POSTS backwards yields the user's posts newest first.
		for (int i = POSTS.size() - 1; i >= 0; i--) {
			if (POSTS.get(i).getLongValue("userId") == userId) {
				posts.add(POSTS.get(i));
			}
		}
		return page(request.data(), posts, caller(request), "id");
	}

	/** {currPage,pageSize,lastId}: the posts the caller likes, "likeId" the cursor */
	@SuppressWarnings("unchecked")
	static synchronized Reply likedPosts(CampusRequest request) {
		long caller = caller(request);
		List<JSONObject> posts = new ArrayList<JSONObject>();
		for (int i = POSTS.size() - 1; i >= 0; i--) {
			if (((Set<Long>) POSTS.get(i).get("likers")).contains(caller)) {
				// Each liked post is cloned with likeId set to its own id, the field that page()
				// uses as its cursor.
				JSONObject post = POSTS.get(i).clone();
				post.put("likeId", post.getLongValue("id"));
				posts.add(post);
			}
		}
		return page(request.data(), posts, caller, "likeId");
	}

	/** A topic; its title carries the hashes ("#title#"), as the post editor matches them. */
	public static synchronized JSONObject addTopic(String title, String desc) {
		// Topics take their ids from the same counter as posts and floors.
		JSONObject topic = new JSONObject(true);
		topic.put("id", nextId++);
		topic.put("title", title);
		topic.put("desc", desc);
		topic.put("photos", "");
		topic.put("createStamp", System.currentTimeMillis());
		TOPICS.add(topic);
		return topic;
	}

	static synchronized JSONObject findTopic(long id) {
		for (JSONObject t : TOPICS) {
			if (t.getLongValue("id") == id) {
				return t;
			}
		}
		return null;
	}

	/** The topic of that title ("#title#"), made when nobody started it yet. */
	static synchronized JSONObject topicNamed(String title) {
		// Titles must match exactly, hashes included; an unmatched title creates a new topic with
		// an empty description.
		for (JSONObject t : TOPICS) {
			if (t.getString("title").equals(title)) {
				return t;
			}
		}
		return addTopic(title, "");
	}

	/**
	 * The break counts a post tagged twice with the same topic only once. Posts are collected
	 * newest first.
	 */
	static List<JSONObject> postsOf(long topicId) {
		List<JSONObject> posts = new ArrayList<JSONObject>();
		for (int i = POSTS.size() - 1; i >= 0; i--) {
			for (Object o : POSTS.get(i).getJSONArray("topic")) {
				if (((JSONObject) o).getLongValue("topicId") == topicId) {
					posts.add(POSTS.get(i));
					break;
				}
			}
		}
		return posts;
	}

	/** {pageSize}: topics with the most posts first */
	static synchronized Reply hotTopics(CampusRequest request) {
		int pageSize = request.data().containsKey("pageSize") ? request.data().getIntValue("pageSize") : 10;
		List<JSONObject> topics = new ArrayList<JSONObject>(TOPICS);
		// Topics with more posts come first, and ties keep creation order. The post counts are
		// computed again on every comparison.
		topics.sort((a, b) -> postsOf(b.getLongValue("id")).size() - postsOf(a.getLongValue("id")).size());
		JSONObject answer = new JSONObject();
		answer.put("path", "");
		// Only the first pageSize topics are answered; there is no further page.
		answer.put("rows", new JSONArray(new ArrayList<Object>(topics.subList(0, Math.min(pageSize, topics.size())))));
		return Reply.ok(answer);
	}

	/** {pageSize,currPage,title}: topics whose title holds the keyword */
	static synchronized Reply searchTopics(CampusRequest request) {
		JSONObject data = request.data();
		// A missing title searches with the empty string, which matches every topic.
		String key = data.getString("title") == null ? "" : data.getString("title");
		int pageSize = data.containsKey("pageSize") ? data.getIntValue("pageSize") : 10;
		int page = Math.max(data.getIntValue("currPage"), 1);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject t : TOPICS) {
			// A case-sensitive substring match on the title, hashes included.
			if (t.getString("title").contains(key)) {
				found.add(t);
			}
		}
		JSONObject answer = new JSONObject();
		answer.put("key", key);
		answer.put("keyFc", key);
		answer.put("currPage", page);
		answer.put("pageSize", pageSize);
		// result tells whether anything matched at all, even when this page is empty.
		answer.put("result", !found.isEmpty());
		answer.put("rows", new JSONArray(new ArrayList<Object>(found.subList(Math.min((page - 1) * pageSize, found.size()), Math.min(page * pageSize, found.size())))));
		return Reply.ok(answer);
	}

	/** {id}: the topic with its post count (shareNum) and heat (likes on its posts) */
	@SuppressWarnings("unchecked")
	static synchronized Reply topic(CampusRequest request) {
		JSONObject t = findTopic(request.data().getLongValue("id"));
		if (t == null) {
			return Reply.fail(1, "话题不存在");
		}
		List<JSONObject> posts = postsOf(t.getLongValue("id"));
		// Heat is the total of likes on all the topic's posts; hot becomes true once any of those
		// posts has a like.
		long heat = 0;
		for (JSONObject post : posts) {
			heat += ((Set<Long>) post.get("likers")).size();
		}
		JSONObject answer = new JSONObject();
		answer.put("id", t.getLongValue("id"));
		answer.put("title", t.getString("title"));
		answer.put("description", t.getString("desc"));
		answer.put("photos", t.getString("photos"));
		answer.put("photosPath", "");
		answer.put("createStamp", t.getLongValue("createStamp"));
		answer.put("shareNum", posts.size());
		answer.put("heat", heat);
		answer.put("hot", heat > 0);
		return Reply.ok(answer);
	}

	/** {topicId,lastId,pageSize}: the topic's posts, newest first */
	static synchronized Reply topicPosts(CampusRequest request) {
		JSONObject data = request.data();
		return page(data, postsOf(data.getLongValue("topicId")), caller(request), "id");
	}
}
