/*
 * Concrete Message implementation storing the three interface fields behind getters and setters; c
 * is protected so subclasses can read it directly, and toString prints the runtime class name with
 * all three values.
 */
package net.drarara.campus.im.message;

/**
 * 消息基类: type code, time and sequence shared by all frames.
 */
@SuppressWarnings("serial")
public class BaseMessage implements Message {

	protected Short c;
	private long d;
	private int s;

	public BaseMessage() {
	}

	public BaseMessage(Short c) {
		this.c = c;
	}

	@Override
	public Short getC() {
		return c;
	}

	@Override
	public void setC(Short c) {
		this.c = c;
	}

	@Override
	public long getD() {
		return d;
	}

	@Override
	public void setD(long d) {
		this.d = d;
	}

	@Override
	public int getS() {
		return s;
	}

	@Override
	public void setS(int s) {
		this.s = s;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[c=" + c + ", d=" + d + ", s=" + s + "]";
	}
}
