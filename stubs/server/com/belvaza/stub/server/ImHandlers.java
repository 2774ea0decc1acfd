package com.belvaza.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belvaza.im.transform.ChatServiceRequest;
import com.belvaza.imnew.model.GetLoginInfoReqData;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The chat calls of the campus API: the IM node address (a fresh ImNode per server start), the
 * chat login info, friend profiles, the friend list, the user search and a user's picture.
 */
public class ImHandlers implements HandlerSet {

	/** The node the app is sent to; started with each CampusServer. */
	public static volatile ImNode node;
	/** Address book per user id: group index -> [group name, member ids...]. */
	public static final Map<Long, Map<Long, Object[]>> CATALOG = new ConcurrentHashMap<Long, Map<Long, Object[]>>();
	/** Friend ids per user id. */
	public static final Map<Long, Set<Long>> FRIENDS = new ConcurrentHashMap<Long, Set<Long>>();

	static final String IMAGE_PATH = "im/image.action";

	@Override
	public void register(CampusServer campusServer) {
		FRIENDS.clear();
		CATALOG.clear();
		if (node != null) {
			node.stop();
		}
		try {
			node = ImNode.start();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		CampusServer.register(ChatServiceRequest.SERVICE_CODE, ImHandlers::nodeAddress);
		CampusServer.register(GetLoginInfoReqData.SERVICE_CODE, ImHandlers::loginInfo);
		CampusServer.register("XX_IM002", ImHandlers::friendInfo);
		CampusServer.register("WD_HY001", ImHandlers::friendList);
		CampusServer.register("WD_HY002", ImHandlers::searchUsers);
		CampusServer.register(IMAGE_PATH, ImHandlers::image);
		CampusServer.register("0001", ImHandlers::catalogGroups);
		CampusServer.register("0002", ImHandlers::catalogMembers);
		CampusServer.register("TY_001", ImHandlers::userPicture);
	}

	/** TY_001 {"userId"} -> {"customPic"}: the picture of any user (a group member who is no friend). */
	static Reply userPicture(CampusRequest request) {
		JSONObject user = request.server.users.byId(request.data().getLongValue("userId"));
		if (request.server.users.byId(userId(request)) == null || user == null) {
			return Reply.fail(1, "unknown user");
		}
		JSONObject result = new JSONObject();
		result.put("customPic", user.containsKey("customPic") ? user.getString("customPic") : "");
		return Reply.ok(result);
	}

	/** Puts users into a group of a user's address book. */
	public static void addToCatalog(JSONObject owner, long index, String name, JSONObject... members) {
		Object[] group = new Object[members.length + 1];
		group[0] = name;
		for (int i = 0; i < members.length; i++) {
			group[i + 1] = members[i].getLongValue("id");
		}
		CATALOG.computeIfAbsent(owner.getLongValue("id"), k -> new ConcurrentHashMap<Long, Object[]>()).put(index, group);
	}

	/** {"userId"} -> [{"index","name","userId"}]: the groups of the user's address book. */
	static Reply catalogGroups(CampusRequest request) {
		long me = Long.parseLong(request.data().getString("userId"));
		JSONArray groups = new JSONArray();
		Map<Long, Object[]> catalog = CATALOG.get(me);
		if (catalog != null) {
			for (Map.Entry<Long, Object[]> entry : catalog.entrySet()) {
				JSONObject group = new JSONObject();
				group.put("index", entry.getKey());
				group.put("name", entry.getValue()[0]);
				group.put("userId", me);
				groups.add(group);
			}
		}
		return Reply.ok(groups);
	}

	/** {"userId","time"} -> {"<group index>":[UserInfo]}: the members of each group. */
	static Reply catalogMembers(CampusRequest request) {
		long me = Long.parseLong(request.data().getString("userId"));
		JSONObject result = new JSONObject();
		Map<Long, Object[]> catalog = CATALOG.get(me);
		if (catalog != null) {
			for (Map.Entry<Long, Object[]> entry : catalog.entrySet()) {
				JSONArray members = new JSONArray();
				for (int i = 1; i < entry.getValue().length; i++) {
					JSONObject user = request.server.users.byId((Long) entry.getValue()[i]);
					JSONObject member = new JSONObject();
					member.put("ID", user.getLongValue("id"));
					member.put("stuId", user.getString("id"));
					member.put("name", user.getString("name"));
					member.put("sex", user.containsKey("sex") ? user.getString("sex") : "男");
					member.put("regedit", true);
					member.put("type", 0);
					members.add(member);
				}
				result.put(String.valueOf(entry.getKey()), members);
			}
		}
		return Reply.ok(result);
	}

	/** ?id= -> the picture sent in chat under that id. */
	static Reply image(CampusRequest request) {
		byte[] image = node == null ? null : node.images.get(String.valueOf(request.param("id")));
		return image == null ? Reply.status(404) : Reply.raw(image, "image/jpeg");
	}

	/** Makes two users friends of each other. */
	public static void befriend(JSONObject a, JSONObject b) {
		long idA = a.getLongValue("id");
		long idB = b.getLongValue("id");
		FRIENDS.computeIfAbsent(idA, k -> new CopyOnWriteArraySet<Long>()).add(idB);
		FRIENDS.computeIfAbsent(idB, k -> new CopyOnWriteArraySet<Long>()).add(idA);
	}

	private static long userId(CampusRequest request) {
		JSONObject user = request.user();
		if (user != null) {
			return user.getLongValue("id");
		}
		String id = request.param("userid");
		return id == null ? 0 : Long.parseLong(id);
	}

	/** {} -> {"nodeServerInfo":{"ip","port"}} for a known user. */
	static Reply nodeAddress(CampusRequest request) {
		if (request.server.users.byId(userId(request)) == null || node == null) {
			return Reply.fail(1, "unknown user");
		}
		node.imageUrl = request.server.getBaseUrl() + IMAGE_PATH;
		JSONObject info = new JSONObject();
		info.put("ip", "127.0.0.1");
		info.put("port", node.getPort());
		JSONObject result = new JSONObject();
		result.put("nodeServerInfo", info);
		return Reply.ok(result);
	}

	/** {} -> {"data":{"userName","userSig"}}: the chat account of the user. */
	static Reply loginInfo(CampusRequest request) {
		JSONObject user = request.server.users.byId(userId(request));
		if (user == null) {
			return Reply.fail(1, "unknown user");
		}
		JSONObject data = new JSONObject();
		data.put("userName", String.valueOf(user.getLongValue("id")));
		data.put("userSig", Integer.toHexString(user.getString("token").hashCode()));
		JSONObject result = new JSONObject();
		result.put("data", data);
		return Reply.ok(result);
	}

	/** {"userIds":[...]} -> {"data":[{id,name,nickName,sex,customPic,customerId,customerName}]}. */
	static Reply friendInfo(CampusRequest request) {
		JSONArray ids = request.data().getJSONArray("userIds");
		JSONArray list = new JSONArray();
		if (ids != null) {
			for (int i = 0; i < ids.size(); i++) {
				JSONObject user = request.server.users.byId(Long.parseLong(ids.getString(i)));
				if (user != null) {
					JSONObject profile = new JSONObject();
					profile.put("id", user.getString("id"));
					profile.put("name", user.getString("name"));
					profile.put("nickName", user.getString("nickname"));
					profile.put("sex", user.containsKey("sex") ? user.getString("sex") : "男");
					profile.put("customPic", user.getString("customPic"));
					profile.put("customerId", user.getString("customId"));
					profile.put("customerName", user.getString("customName_"));
					list.add(profile);
				}
			}
		}
		JSONObject result = new JSONObject();
		result.put("data", list);
		return Reply.ok(result);
	}

	private static JSONObject friend(JSONObject user) {
		JSONObject friend = new JSONObject();
		friend.put("id", user.getLongValue("id"));
		friend.put("friendName", user.getString("name"));
		friend.put("friendNickName", user.getString("nickname"));
		friend.put("friendNamePinyin", user.getString("name"));
		friend.put("sex", user.containsKey("sex") ? user.getString("sex") : "男");
		friend.put("customPic", user.getString("customPic"));
		friend.put("customName_", user.getString("customName_"));
		friend.put("flag", "add");
		return friend;
	}

	/** {"time"} -> {"friends":[FriendInfo]}: the caller's friends. */
	static Reply friendList(CampusRequest request) {
		long me = userId(request);
		if (request.server.users.byId(me) == null) {
			return Reply.fail(1, "unknown user");
		}
		JSONArray friends = new JSONArray();
		Set<Long> ids = FRIENDS.get(me);
		if (ids != null) {
			for (Long id : ids) {
				JSONObject user = request.server.users.byId(id);
				if (user != null) {
					friends.add(friend(user));
				}
			}
		}
		JSONObject result = new JSONObject();
		result.put("friends", friends);
		return Reply.ok(result);
	}

	/** {"name","currPage","pageSize"} -> {"data":[FriendInfo]}: users whose name or nickname contains it. */
	static Reply searchUsers(CampusRequest request) {
		JSONObject data = request.data();
		String name = data.getString("name");
		int page = data.getIntValue("currPage") <= 0 ? 1 : data.getIntValue("currPage");
		int size = data.getIntValue("pageSize") <= 0 ? 20 : data.getIntValue("pageSize");
		JSONArray matches = new JSONArray();
		long me = userId(request);
		for (JSONObject user : request.server.users.all()) {
			if (name != null && !name.isEmpty() && user.getLongValue("id") != me
					&& (String.valueOf(user.getString("name")).contains(name)
							|| String.valueOf(user.getString("nickname")).contains(name))) {
				matches.add(friend(user));
			}
		}
		JSONArray pageItems = new JSONArray();
		for (int i = (page - 1) * size; i < matches.size() && i < page * size; i++) {
			pageItems.add(matches.get(i));
		}
		JSONObject result = new JSONObject();
		result.put("data", pageItems);
		return Reply.ok(result);
	}
}
