/*
 * Base for push message bodies. parse reads a JSON string, takes the required "type" and the
 * optional "title", then passes the same JSON object to the subclass's parseExtra for its own
 * fields. Any exception along the way is caught, so callers get false instead of an error.
 */
package com.belvaza.push;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractMessage implements IMsgBody {
	private String content;
	private String title;
	private String type;

	@Override
	public boolean parse(String jsonBody) {
		try {
			JSONObject jsonObject = new JSONObject(jsonBody);
			setType(jsonObject.getString("type"));

			// A missing title is stored as an empty string, so the title getters see a non-null
			// value once parse gets past this point.
			if (jsonObject.has("title")) {
				this.setTitle(jsonObject.getString("title"));
			} else {
				this.setTitle("");
			}
				
			parseExtra(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 解析扩展字段
	 */
	public abstract void parseExtra(JSONObject jsonObject)
			throws JSONException;

	@Override
	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public String getShortTitle() {
		// Titles over six characters keep their first five and get "...", so "Welcome!" (8 chars)
		// gives "Welco...". A title of exactly six characters is returned whole.
		if (title.length() > 6) {
			return title.substring(0, 5) + "...";
		}
		return title;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public String getType() {
		return type;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
