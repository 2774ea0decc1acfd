package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Easemob chat SDK, which no registry serves. Only the members the app calls,
 * under the short names the app calls them by. Nothing logs in: sends fail, conversations are
 * empty.
 */
public class EMMessage implements Parcelable {

	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	/** Direction. */
	public Direct c = Direct.SEND;
	/** Status. */
	public Status d = Status.CREATE;

	private final Type type;
	private final String msgId = UUID.randomUUID().toString();
	private final long msgTime = System.currentTimeMillis();
	private final Map<String, Object> attributes = new HashMap<String, Object>();
	private MessageBody body;
	private String from = "";
	private String to;

	private EMMessage(Type type) {
		this.type = type;
	}

	/** A new message to send. */
	public static EMMessage f(Type type) {
		return new EMMessage(type);
	}

	/** Adds the body. */
	public void a(MessageBody body) {
		this.body = body;
	}

	/** The body. */
	public MessageBody k() {
		return body;
	}

	/** The type. */
	public Type z() {
		return type;
	}

	/** Time in ms. */
	public long v() {
		return msgTime;
	}

	/** Message id. */
	public String u() {
		return msgId;
	}

	/** Sender. */
	public String p() {
		return from;
	}

	/** Sets the receiver. */
	public void T(String to) {
		this.to = to;
	}

	/** Sets an attribute. */
	public void J(String name, JSONObject value) {
		attributes.put(name, value);
	}

	/** A string attribute, or the given default. */
	public String x(String name, String defaultValue) {
		Object value = attributes.get(name);
		return value == null ? defaultValue : value.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type.name());
		dest.writeString(from);
	}

	public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {

		@Override
		public EMMessage createFromParcel(Parcel source) {
			EMMessage message = new EMMessage(Type.valueOf(source.readString()));
			message.from = source.readString();
			message.c = Direct.RECEIVE;
			return message;
		}

		@Override
		public EMMessage[] newArray(int size) {
			return new EMMessage[size];
		}
	};
}
