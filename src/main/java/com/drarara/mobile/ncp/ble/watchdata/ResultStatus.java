/*
 * Holds an integer result code and a message; the constructor sets both through the setters, and
 * both can still be changed afterwards.
 */
package com.drarara.mobile.ncp.ble.watchdata;

/**一个普通返回信息的处理类**/
public class ResultStatus {

    private int code;//返回码
    private String message;//返回信息提示

    public ResultStatus(int code,String msg){
        setCode(code);
        setMessage(msg);
    }
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }


    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
