package com.drarara.mobile.virtualcard.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 验证密码或获取密码.
 */
public class S01006Req extends BaseBelvaZaReq {
    /** SERVICE */
    @JSONField(serialize = false)
	public static final String SERVICE = "S01006";
    /** TYPE_QUERY */
    @JSONField(serialize = false)
	public static final int TYPE_QUERY = 0;
    /** TYPE_CONSUMER */
    @JSONField(serialize = false)
	public static final int TYPE_CONSUMER = 1;
    /** TYPE_QUERY_OR_CONSUMER */
    @JSONField(serialize = false)
	public static final int TYPE_QUERY_OR_CONSUMER = 2;

    /** serialVersionUID. */
	private static final long serialVersionUID = 1L;

    /** 密码 **/
	private String password;
    /** 类型 **/
	private int type;

    /**
     * 构造方法.
     */
    public S01006Req() {
    }

    /**
     * 构造方法.
     *
     * @param customerCode customerCode
     * @param sessionId sessionId
     * @param password password
     * @param type type
     */
    public S01006Req(String customerCode, String sessionId, String password, int type) {
        // type is meant to be TYPE_QUERY (0), TYPE_CONSUMER (1) or TYPE_QUERY_OR_CONSUMER (2).
        // Nothing here rejects other values.
        super(customerCode, sessionId);
        this.password = password;
        this.type = type;
    }

    /**
     * getter method
     * @see com.drarara.mobile.virtualcard.bean.S01006Req#password
     * @return the password
     */
    public String getPassword() {
        // fastjson serializes through getters, so the password is written into the request JSON
        // exactly as passed in.
        return password;
    }

    /**
     * getter method
     * @see com.drarara.mobile.virtualcard.bean.S01006Req#type
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * setter method
     * @see com.drarara.mobile.virtualcard.bean.S01006Req#password
     * @param password the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * setter method
     * @see com.drarara.mobile.virtualcard.bean.S01006Req#type
     * @param type the type to set
     */
    public void setType(int type) {
        // No range check: values outside 0 to 2 are stored and sent unchanged.
        this.type = type;
    }


}
