/*
 * Unlike JPush's class, holds no alias or tags.
 */
package cn.jpush.android.api;

/**
 * Stand-in for the JPush tag/alias operator result (cn.jpush.android.api.JPushMessage).
 */
public class JPushMessage {
	private int errorCode;
	private int sequence;

	public JPushMessage(int sequence, int errorCode) {
		this.sequence = sequence;
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int getSequence() {
		return sequence;
	}

	@Override
	public String toString() {
		return "JPushMessage{sequence=" + sequence + ", errorCode=" + errorCode + "}";
	}
}
