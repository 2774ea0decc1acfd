/*
 * Value holder that DefaultEcardResponseData fills key by key from a card response body, and the
 * base class of QuancunResult. Unlike BaseResult, its keys start with an underscore and _result is
 * a String, so the status text is converted to a boolean by DefaultEcardResponseData.
 */
package com.belvaza.rest.entities;

import java.io.Serializable;

/**
 * 默认处理的一卡通返回数据实体
 */
public class DefaultEcardResResult implements Serializable {

    private static final long serialVersionUID = -1506103936380875756L;
    protected int _code;
    protected String _message;
    protected String _result;
    protected String data;

    public String getData() {
        return data;
    }

    public int get_code() {
        return _code;
    }

    public String get_message() {
        return _message;
    }

    public String get_result() {
        return _result;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void set_code(int _code) {
        this._code = _code;
    }

    public void set_message(String _message) {
        this._message = _message;
    }

    public void set_result(String _result) {
        this._result = _result;
    }


}
