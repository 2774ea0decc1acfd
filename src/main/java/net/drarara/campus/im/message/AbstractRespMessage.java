package net.drarara.campus.im.message;

/**
 * 响应消息: result holds S_SUCCESS or an error code.
 */
@SuppressWarnings("serial")
public abstract class AbstractRespMessage extends BaseMessage {

	private short result;

	public AbstractRespMessage(Short msgType) {
		super(msgType);
	}

	public short getResult() {
		return result;
	}

	public void setResult(short result) {
		this.result = result;
	}
}
