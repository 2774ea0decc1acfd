package com.belvaza.stub.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One call as the app sent it, after the server took off the transport coding: json is the
 * decrypted request JSON (or the plain JSON body), form the url-encoded or multipart text fields,
 * files the multipart files. session is the session of a coded request (null when plain).
 */
public class CampusRequest {
	public final CampusServer server;
	public final String method;
	/** Path under the service root, e.g. "cam_iface40/login.action". */
	public final String path;
	public final Map<String, String> query;
	public final Map<String, String> headers;
	public final byte[] body;
	public final Map<String, String> form = new LinkedHashMap<String, String>();
	public final Map<String, List<Part>> files = new LinkedHashMap<String, List<Part>>();
	public JSONObject json;
	public String session;
	/** The service code for servicenew.action / service.action calls, else null. */
	public String service;

	public static class Part {
		public final String fileName;
		public final String contentType;
		public final byte[] content;

		Part(String fileName, String contentType, byte[] content) {
			this.fileName = fileName;
			this.contentType = contentType;
			this.content = content;
		}
	}

	CampusRequest(CampusServer server, String method, String path, Map<String, String> query,
			Map<String, String> headers, byte[] body) {
		this.server = server;
		this.method = method;
		this.path = path;
		this.query = query;
		this.headers = headers;
		this.body = body;
	}

	void addFile(String name, Part part) {
		List<Part> list = files.get(name);
		if (list == null) {
			list = new ArrayList<Part>();
			files.put(name, list);
		}
		list.add(part);
	}

	/** The request's business data: json's "data" object when there is one, else json itself. */
	public JSONObject data() {
		if (json == null) {
			return new JSONObject();
		}
		Object data = json.get("data");
		if (data instanceof JSONObject) {
			return (JSONObject) data;
		}
		if (data instanceof String) {
			try {
				return JSONObject.parseObject((String) data);
			} catch (Exception e) {
				return json;
			}
		}
		return json;
	}

	/** A field of the request: from json first, then the form fields, then the query. */
	public String param(String name) {
		if (json != null && json.containsKey(name)) {
			return json.getString(name);
		}
		if (form.containsKey(name)) {
			return form.get(name);
		}
		return query.get(name);
	}

	/** The user of the call's session (set by a login on that session), or null. */
	public JSONObject user() {
		return session == null ? null : server.sessionUser(session);
	}
}
