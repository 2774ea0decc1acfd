/*
 * Base for card and network tasks built on AsyncTask, holding the card UID, e-card code, a cancel
 * flag and the message used for APDU connection errors. Its execute() overload runs doInBackground
 * on the calling thread, which returns null unless a subclass overrides it. The helpers map JSON
 * through TaskBase, turn raw APDU replies into ResData, and parse numbers, giving 0 on any
 * failure.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.task.base;

import android.os.AsyncTask;

import cn.drarara.nfc.ecard.fzinfolk.util.apdu.ApduResponse;
import cn.drarara.nfc.ecard.fzinfolk.util.apdu.HexUtil;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResData;

/**
 * 领款/查询任务基类，返回码 100 表示成功
 */
public class BaseTask extends AsyncTask<Integer, Integer, ResData> {

	private final TaskBase taskBase = new TaskBase();

	private String cardUid;

	private String ecardCode;

	private boolean taskCancelled = false;

	private boolean debugTimeConsuming = false;

	private String errorApduException;

	public String getCardUid() {
		return cardUid;
	}

	public void setCardUid(String cardUid) {
		this.cardUid = cardUid;
	}

	public String getEcardCode() {
		return ecardCode;
	}

	public void setEcardCode(String ecardCode) {
		this.ecardCode = ecardCode;
	}

	public boolean isTaskCancelled() {
		// True when either the own flag was set or AsyncTask.cancel was called.
		return taskCancelled || isCancelled();
	}

	public void setTaskCancelled(boolean taskCancelled) {
		this.taskCancelled = taskCancelled;
	}

	public void setDebugTimeConsuming(boolean debugTimeConsuming) {
		this.debugTimeConsuming = debugTimeConsuming;
	}

	protected String getErrorApduException() {
		return errorApduException;
	}

	public void setErrorApduException(String errorApduException) {
		this.errorApduException = errorApduException;
	}

	protected <T> T json4Obj(String json, Class<T> clazz) {
		return taskBase.json4Obj(json, clazz);
	}

	/** 同 json4Obj */
	protected <T> T parseJson(String json, Class<T> clazz) {
		return json4Obj(json, clazz);
	}

	/** 同 json4Obj */
	protected <T> T parseData(String json, Class<T> clazz) {
		return json4Obj(json, clazz);
	}

	/** 同 json4Obj */
	protected <T> T parseObject(String json, Class<T> clazz) {
		return json4Obj(json, clazz);
	}

	/**
	 * 同步执行任务（不经线程池），返回结果
	 */
	public ResData execute() {
		// Runs synchronously with an empty params array; onPreExecute and onPostExecute are not
		// called.
		return doInBackground();
	}

	/**
	 * 解析 APDU 响应：9000 时返回 100，BODY 为去掉状态字的数据；否则返回 2109，BODY 为整个响应
	 */
	protected ResData parseApduResponse(byte[] response) {
		if (ApduResponse.isSuccess(response)) {
			ResData rd = new ResData(100, null);
			// On success BODY holds the reply data minus the status word, as hex.
			rd.setBODY(HexUtil.bytesToHex(ApduResponse.stripStatusWord(response)));
			return rd;
		}
		ResData rd = new ResData(2109, "读卡失败，请重新放卡（2109）");
		// A null reply gives an empty BODY instead of null.
		rd.setBODY(response == null ? "" : HexUtil.bytesToHex(response));
		return rd;
	}

	protected ResData checkApdu(byte[] response) {
		return parseApduResponse(response);
	}

	protected int parseInt(String value) {
		try {
			// Null, blank, non-numeric or out-of-range text yields 0 because every exception is
			// caught, so 0 cannot be told apart from a failed parse; for example " 42 " gives 42.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	protected int toInt(String value) {
		return parseInt(value);
	}

	protected double toDouble(String value) {
		try {
			// Same rule as parseInt: any failure, including null, returns 0.
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	protected ResData doInBackground(Integer... params) {
		return null;
	}
}
