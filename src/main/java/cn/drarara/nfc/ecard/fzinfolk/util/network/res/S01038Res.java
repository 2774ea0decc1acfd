/*
 * Holds one response's card number, card type, app version strings, open date, return code and
 * success flag. It is a plain serializable bean filled through setters, and toString renders it as
 * JSON text with fastjson.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network.res;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class S01038Res implements Serializable {
	/**
	 * A fixed serialVersionUID keeps stored instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -5157650813691023942L;
	private String cardNumber;// 卡号
	private String cardType;// 卡类型
	private String ecardVersion;// 电子钱包APP版本号
	private String otherInfo;// 其他信息
	private String qzVersion;// 圈存功能APP版本号
	private String selfVersion;// 自身功能APP版本号
	private String sysOpenDt;// 系统打开日期
	/**
	 * _code and _result are set separately and nothing here ties them together, so a reader must
	 * check whichever one the producer fills.
	 */
	private int _code;// 返回码
	private boolean _result;// 是否成功

	public String getCardNumber() {
		return cardNumber;
	}

	public String getCardType() {
		return cardType;
	}

	public String getEcardVersion() {
		return ecardVersion;
	}

	public String getOtherInfo() {
		return otherInfo;
	}

	public String getQzVersion() {
		return qzVersion;
	}

	public String getSelfVersion() {
		return selfVersion;
	}

	public String getSysOpenDt() {
		return sysOpenDt;
	}

	public int get_code() {
		return _code;
	}

	public boolean is_result() {
		return _result;
	}

	public void setCardNumber(final String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public void setCardType(final String cardType) {
		this.cardType = cardType;
	}

	public void setEcardVersion(final String ecardVersion) {
		this.ecardVersion = ecardVersion;
	}

	public void setOtherInfo(final String otherInfo) {
		this.otherInfo = otherInfo;
	}

	public void setQzVersion(final String qzVersion) {
		this.qzVersion = qzVersion;
	}

	public void setSelfVersion(final String selfVersion) {
		this.selfVersion = selfVersion;
	}

	public void setSysOpenDt(final String sysOpenDt) {
		this.sysOpenDt = sysOpenDt;
	}

	public void set_code(final int _code) {
		this._code = _code;
	}

	public void set_result(final boolean _result) {
		this._result = _result;
	}

	@Override
	public String toString() {
		// fastjson builds this text from the bean's properties on every call, including calls made
		// only for logging.
		return JSON.toJSONString(this);
	}
}
