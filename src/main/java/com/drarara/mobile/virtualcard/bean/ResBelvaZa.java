package com.drarara.mobile.virtualcard.bean;

import java.io.Serializable;

/**
 * 万校感知返回基类.
 */
public class ResBelvaZa implements Serializable {
    /**
     * 返回码，[100-成功].
     */
    public static final int CODE_SUCCESS = 100;

	/**
	 * serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;

    /**数据载荷.*/
    private String data;

    /**返回结果.*/
    public boolean _result = false;

    /**返回码.*/
	public int _code;
    /**返回码信息.*/
	public String _message;

    /**
     * 构造方法.
     */
    public ResBelvaZa() {
    }
    /**
	 * 构造方法.
	 *
	 * @param code
	 *            操作码
	 * @param message
	 *            操作信息
	 */
    public ResBelvaZa(int code, String message) {
        // Success here is CODE_SUCCESS (100), not 0 as in the BaseResp responses. _result is left
        // untouched and stays false.
        this._code = code;
        this._message = message;
    }

    /**
     * 获取data属性的值.
     * @return 返回data
     */
    public String getData() {
        // Raw string payload; any structure inside it must be parsed by the caller.
        return data;
    }

    /**
     * 获取_code属性的值.
     * @return 返回_code
     */
    public int get_code() {
        return _code;
    }

    /**
     * 获取_message属性的值.
     * @return 返回_message
     */
    public String get_message() {
        return _message;
    }

    /**
     * 获取_result属性的值.
     * @return 返回_result
     */
    public boolean is_result() {
        // _result starts false and changes only through set_result or by writing the public field.
        return _result;
    }

    /**
     * 设置data属性的值.
     * @param data 要设置的data
     */
    public void setData(String data) {
        this.data = data;
    }

    /**
     * 设置_code属性的值.
     * @param _code 要设置的_code
     */
    public void set_code(int _code) {
        this._code = _code;
    }

    /**
     * 设置_message属性的值.
     * @param _message 要设置的_message
     */
    public void set_message(String _message) {
        this._message = _message;
    }

    /**
     * 设置_result属性的值.
     * @param _result 要设置的_result
     */
    public void set_result(boolean _result) {
        this._result = _result;
    }
}
