package com.belvaza.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.drarara.campus.im.message.Message;
import net.drarara.campus.im.message.MessageFactory;
import net.drarara.campus.im.message.impl.ChatMessage;
import net.drarara.campus.im.message.impl.ChatRespMessage;
import net.drarara.campus.im.message.impl.GroupAllMessage;
import net.drarara.campus.im.message.impl.GroupAllRespMessage;
import net.drarara.campus.im.message.impl.GroupChatMessage;
import net.drarara.campus.im.message.impl.GroupChatRespMessage;
import net.drarara.campus.im.message.impl.GroupEntityMessage;
import net.drarara.campus.im.message.impl.GroupMemberMessage;
import net.drarara.campus.im.message.impl.GroupMemberRespMessage;
import net.drarara.campus.im.message.impl.GroupMessage;
import net.drarara.campus.im.message.impl.GroupRespMessage;
import net.drarara.campus.im.message.impl.GroupUserMessage;
import net.drarara.campus.im.message.impl.HeartbeatMessage;
import net.drarara.campus.im.message.impl.UserBindMessage;
import net.drarara.campus.im.message.impl.UserBindRespMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Local stand-in for the IM node: a TCP server on 127.0.0.1 (port chosen at start) speaking the
 * app's frames (4-byte big-endian body length + fastjson body, type code "c" from the app's own
 * Message class). It binds users to connections, confirms and forwards 1:1 and group chat, keeps
 * groups in memory and answers group operations and loads, and sends a heartbeat every 60 s.
 */
public class ImNode {

	/** A group held by the node. */
	public static class Group {
		public final String gid;
		public String gname;
		public long adminId;
		public String adminName;
		public final long createTime = System.currentTimeMillis();
		public final List<GroupUserMessage> members = new CopyOnWriteArrayList<GroupUserMessage>();

		Group(String gid) {
			this.gid = gid;
		}

		boolean has(long userId) {
			for (GroupUserMessage member : members) {
				if (member.getUserId() == userId) {
					return true;
				}
			}
			return false;
		}
	}

	private final ServerSocket serverSocket;
	private final Map<Long, Connection> bound = new ConcurrentHashMap<Long, Connection>();
	/** Messages for users not connected, delivered when they bind. */
	private final Map<Long, List<Message>> pending = new ConcurrentHashMap<Long, List<Message>>();
	public final Map<String, Group> groups = new ConcurrentHashMap<String, Group>();
	/** Every frame the node received, oldest first. */
	public final List<Message> received = new CopyOnWriteArrayList<Message>();
	private final AtomicLong msgIds = new AtomicLong(System.currentTimeMillis());
	/** Pictures sent in chat (type 101, Base64 in the body), served by ImHandlers under their id. */
	public final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
	/** Url the pictures are served under; the id is appended as ?id=. */
	volatile String imageUrl = "";
	private final ScheduledExecutorService heartbeat = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "im-node-heartbeat");
		t.setDaemon(true);
		return t;
	});
	private volatile boolean running = true;

	private ImNode() throws IOException {
		serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
	}

	public static ImNode start() throws IOException {
		final ImNode node = new ImNode();
		Thread accept = new Thread(node::acceptLoop, "im-node");
		accept.setDaemon(true);
		accept.start();
		node.heartbeat.scheduleAtFixedRate(node::sendHeartbeats, 60, 60, TimeUnit.SECONDS);
		return node;
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void stop() {
		running = false;
		heartbeat.shutdownNow();
		try {
			serverSocket.close();
		} catch (IOException e) {
			// closing anyway
		}
		for (Connection connection : bound.values()) {
			connection.close();
		}
	}

	public boolean isBound(long userId) {
		return bound.containsKey(userId);
	}

	/** Sends a message to a user now, or keeps it until the user binds. */
	public void send(long userId, Message message) {
		Connection connection = bound.get(userId);
		if (connection == null || !connection.write(message)) {
			pending.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<Message>()).add(message);
		}
	}

	/** A 1:1 chat text from one user to another, as if the sender's own app had sent it. */
	public ChatMessage chat(long from, long to, String text) {
		ChatMessage message = new ChatMessage(text);
		message.setFrom(String.valueOf(from));
		message.setTo(String.valueOf(to));
		message.setMsgId(String.valueOf(msgIds.incrementAndGet()));
		message.setSendTime(System.currentTimeMillis());
		message.setD(message.getSendTime());
		send(to, message);
		return message;
	}

	/** A group made on the node (as another client's create would), with the admin first. */
	public Group createGroup(String gid, String gname, JSONObject admin, JSONObject... members) {
		Group group = new Group(gid);
		group.gname = gname;
		group.adminId = admin.getLongValue("id");
		group.adminName = admin.getString("name");
		for (JSONObject user : concat(admin, members)) {
			GroupUserMessage member = new GroupUserMessage();
			member.setUserId(user.getLongValue("id"));
			member.setName(user.getString("name"));
			group.members.add(member);
		}
		groups.put(gid, group);
		return group;
	}

	private static List<JSONObject> concat(JSONObject first, JSONObject[] rest) {
		List<JSONObject> all = new ArrayList<JSONObject>();
		all.add(first);
		for (JSONObject user : rest) {
			all.add(user);
		}
		return all;
	}

	/** Drops a user's connection, as a network loss would. */
	public void disconnect(long userId) {
		Connection connection = bound.remove(userId);
		if (connection != null) {
			connection.close();
		}
	}

	public void sendHeartbeats() {
		for (Connection connection : bound.values()) {
			connection.write(new HeartbeatMessage());
		}
	}

	private void acceptLoop() {
		while (running) {
			try {
				Socket socket = serverSocket.accept();
				Connection connection = new Connection(socket);
				Thread reader = new Thread(connection::readLoop, "im-node-conn");
				reader.setDaemon(true);
				reader.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void handle(Connection connection, Message message) {
		received.add(message);
		if (message instanceof UserBindMessage) {
			UserBindMessage bind = (UserBindMessage) message;
			UserBindRespMessage resp = new UserBindRespMessage();
			if (bind.getUserId() == null || bind.getUserId() <= 0) {
				resp.setResult((short) 0);
				connection.write(resp);
				return;
			}
			connection.userId = bind.getUserId();
			Connection old = bound.put(connection.userId, connection);
			if (old != null && old != connection) {
				old.close();
			}
			resp.setResult(Message.S_SUCCESS);
			connection.write(resp);
			List<Message> waiting = pending.remove(connection.userId);
			if (waiting != null) {
				for (Message m : waiting) {
					connection.write(m);
				}
			}
		} else if (connection.userId == 0) {
			// nothing but a bind is accepted before the bind
		} else if (message instanceof ChatMessage) {
			ChatMessage chat = (ChatMessage) message;
			ChatRespMessage resp = new ChatRespMessage();
			resp.setMsgId(chat.getMsgId());
			resp.setResult(Message.S_SUCCESS);
			connection.write(resp);
			ChatMessage forward = JSON.parseObject(JSON.toJSONString(chat), ChatMessage.class);
			forward.setFrom(String.valueOf(connection.userId));
			if (forward.getType() == 101) {
				forward.setMessage(storeImage(forward.getMessage()));
			}
			send(Long.parseLong(chat.getTo()), forward);
		} else if (message instanceof GroupChatMessage) {
			GroupChatMessage chat = (GroupChatMessage) message;
			GroupChatRespMessage resp = new GroupChatRespMessage();
			resp.setMsgId(chat.getMsgId());
			Group group = groups.get(chat.getGid());
			resp.setResult(group != null && group.has(connection.userId) ? Message.S_SUCCESS : (short) 0);
			connection.write(resp);
			if (group != null && group.has(connection.userId)) {
				if (chat.getType() == 101) {
					chat.setMessage(storeImage(chat.getMessage()));
				}
				for (GroupUserMessage member : group.members) {
					if (member.getUserId() != connection.userId) {
						GroupChatMessage copy = JSON.parseObject(JSON.toJSONString(chat), GroupChatMessage.class);
						copy.setTo(String.valueOf(member.getUserId()));
						send(member.getUserId(), copy);
					}
				}
			}
		} else if (message instanceof GroupMessage) {
			groupOperation(connection, (GroupMessage) message);
		} else if (message instanceof GroupAllMessage) {
			GroupAllRespMessage resp = new GroupAllRespMessage();
			resp.setTo(connection.userId);
			resp.setResult(Message.S_SUCCESS);
			List<GroupEntityMessage> list = new ArrayList<GroupEntityMessage>();
			for (Group group : groups.values()) {
				if (group.has(connection.userId)) {
					list.add(entity(group));
				}
			}
			resp.setGroups(list);
			connection.write(resp);
		} else if (message instanceof GroupMemberMessage) {
			GroupMemberMessage load = (GroupMemberMessage) message;
			GroupMemberRespMessage resp = new GroupMemberRespMessage();
			resp.setTo(connection.userId);
			resp.setGid(load.getGid());
			Group group = groups.get(load.getGid());
			if (group != null && group.has(connection.userId)) {
				resp.setResult(Message.S_SUCCESS);
				resp.setGname(group.gname);
				resp.setAdminId(group.adminId);
				resp.setAdminName(group.adminName);
				resp.setMembers(new ArrayList<GroupUserMessage>(group.members));
			}
			connection.write(resp);
		}
	}

	/** Keeps a Base64 picture and gives the url it is served under; a url body stays as it is. */
	private String storeImage(String body) {
		if (body == null || body.startsWith("http")) {
			return body;
		}
		String id = String.valueOf(msgIds.incrementAndGet());
		images.put(id, java.util.Base64.getMimeDecoder().decode(body));
		return imageUrl + "?id=" + id;
	}

	/** Applies a create/add/remove/quit/rename, answers the sender and tells the other members. */
	private void groupOperation(Connection connection, GroupMessage op) {
		GroupRespMessage resp = new GroupRespMessage();
		resp.setMsgId(op.getMsgId());
		resp.setTo(connection.userId);
		Group group = groups.get(op.getGid());
		List<Long> notify = new ArrayList<Long>();
		String error = null;
		switch (op.getType()) {
		case GroupMessage.TYPE_CREATE:
			if (group != null || op.getGid() == null) {
				error = "group exists";
				break;
			}
			group = new Group(op.getGid());
			group.gname = op.getGname();
			group.adminId = connection.userId;
			group.adminName = op.getFromName();
			GroupUserMessage admin = new GroupUserMessage();
			admin.setUserId(connection.userId);
			admin.setName(op.getFromName());
			group.members.add(admin);
			addMembers(group, op.getMembers());
			groups.put(group.gid, group);
			break;
		case GroupMessage.TYPE_ADD:
			if (group == null || !group.has(connection.userId)) {
				error = "not a member";
				break;
			}
			addMembers(group, op.getMembers());
			break;
		case GroupMessage.TYPE_REDUCE:
			if (group == null || group.adminId != connection.userId) {
				error = "not the admin";
				break;
			}
			for (GroupUserMessage member : group.members) {
				notify.add(member.getUserId());
			}
			removeMembers(group, op.getMembers());
			break;
		case GroupMessage.TYPE_QUIT:
			if (group == null || !group.has(connection.userId)) {
				error = "not a member";
				break;
			}
			GroupUserMessage self = new GroupUserMessage();
			self.setUserId(connection.userId);
			List<GroupUserMessage> quitting = new ArrayList<GroupUserMessage>();
			quitting.add(self);
			removeMembers(group, quitting);
			break;
		case GroupMessage.TYPE_UPDATE:
			if (group == null || !group.has(connection.userId)) {
				error = "not a member";
				break;
			}
			group.gname = op.getGname();
			break;
		default:
			error = "unknown operation";
		}
		resp.setResult(error == null ? Message.S_SUCCESS : (short) 0);
		resp.setMsg(error);
		connection.write(resp);
		if (error != null) {
			return;
		}
		for (GroupUserMessage member : group.members) {
			if (!notify.contains(member.getUserId())) {
				notify.add(member.getUserId());
			}
		}
		for (Long userId : notify) {
			if (userId != connection.userId) {
				send(userId, JSON.parseObject(JSON.toJSONString(op), GroupMessage.class));
			}
		}
	}

	private static void addMembers(Group group, List<GroupUserMessage> members) {
		if (members == null) {
			return;
		}
		for (GroupUserMessage member : members) {
			if (!group.has(member.getUserId())) {
				group.members.add(member);
			}
		}
	}

	private static void removeMembers(Group group, List<GroupUserMessage> members) {
		if (members == null) {
			return;
		}
		for (GroupUserMessage member : members) {
			for (GroupUserMessage held : group.members) {
				if (held.getUserId() == member.getUserId()) {
					group.members.remove(held);
				}
			}
		}
	}

	private static GroupEntityMessage entity(Group group) {
		GroupEntityMessage entity = new GroupEntityMessage();
		entity.setGid(group.gid);
		entity.setGname(group.gname);
		entity.setAdminId(group.adminId);
		entity.setAdminName(group.adminName);
		entity.setCount(group.members.size());
		entity.setCreateTime(group.createTime);
		entity.setMembers(new ArrayList<GroupUserMessage>(group.members));
		return entity;
	}

	/** One client connection. */
	private class Connection {
		final Socket socket;
		final DataOutputStream out;
		volatile long userId;

		Connection(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new DataOutputStream(socket.getOutputStream());
		}

		void readLoop() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (running) {
					int length = in.readInt();
					byte[] body = new byte[length];
					in.readFully(body);
					JSONObject object = JSON.parseObject(body, JSONObject.class);
					Message message = MessageFactory.create(object);
					if (message != null) {
						handle(this, message);
					}
				}
			} catch (IOException e) {
				// connection closed
			} finally {
				if (userId != 0) {
					bound.remove(userId, this);
				}
				close();
			}
		}

		synchronized boolean write(Message message) {
			try {
				byte[] body = JSON.toJSONBytes(message);
				out.writeInt(body.length);
				out.write(body);
				out.flush();
				return true;
			} catch (IOException e) {
				return false;
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
	}
}
