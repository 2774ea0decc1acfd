/*
 * A response that carries a key string, a bound mobile number and a union flag, next to the values
 * passed to BaseResp.
 */
package cn.drarara.hce.bean;

import cn.drarara.conmon.response.BaseResp;

public class ResHceCapecToken extends BaseResp {

    private String key; // 虚拟卡秘钥
    /**
     * The field keeps its m prefix, but the accessors are getBindMobile and setBindMobile, so
     * getter-based JSON names the property bindMobile.
     */
    private String mBindMobile; // 绑定手机号
    private boolean union;

    public ResHceCapecToken(){

    }

    /**
     * The int and string go to the same two-argument BaseResp constructor that other responses
     * call with a result code and a message.
     */
    public ResHceCapecToken(int message, String resultValue) {
        super(message, resultValue);
    }

    /**
     * Only key is set here. mBindMobile stays null and union stays false.
     */
    public ResHceCapecToken(int message, String resultValue, String key) {
        super(message, resultValue);
        this.key = key;
    }

    public String getBindMobile() {
        return mBindMobile;
    }

    public String getKey() {
        return key;
    }

    public boolean isUnion() {
        return union;
    }

    public void setBindMobile(String mBindMobile) {
        this.mBindMobile = mBindMobile;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setUnion(boolean union) {
        this.union = union;
    }
}
