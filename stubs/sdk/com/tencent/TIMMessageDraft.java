package com.tencent;

/**
 * Stand-in for the Tencent IM SDK (TIM v2), which no registry serves: only the members the app
 * calls. A draft of a conversation; its time is when it was set.
 */
public class TIMMessageDraft {

	private long timestamp;

	public long getTimestamp() {
		return timestamp;
	}

	void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	private final java.util.List<TIMElem> elems = new java.util.ArrayList<TIMElem>();

	public void addElem(TIMElem elem) {
		elems.add(elem);
	}

	public java.util.List<TIMElem> getElems() {
		return elems;
	}
}
