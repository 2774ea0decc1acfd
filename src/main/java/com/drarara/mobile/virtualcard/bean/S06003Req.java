package com.drarara.mobile.virtualcard.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 万校感知：开通/关闭虚拟卡.
 */
public class S06003Req extends BaseBelvaZaReq {
    /** STATUS_CLOSE */
	@JSONField(serialize = false)
    public static final int STATUS_CLOSE = 0;
    /** STATUS_OPEN */
	@JSONField(serialize = false)
    public static final int STATUS_OPEN = 1;
    /** SERVICE */
	@JSONField(serialize = false)
    public static final String SERVICE = "S06003";

    /** serialVersionUID. */
	private static final long serialVersionUID = 1L;
    /**
     * status
     */
    private int status;
    /**
     * 构造方法.
     */
    public S06003Req() {
    }

    /**
     * 构造方法.
     *
     * @param customerCode customerCode
     * @param sessionId sessionId
     * @param status status
     */
    public S06003Req(String customerCode, String sessionId, int status) {
        super(customerCode, sessionId);
        // Same open and close codes as S06002Req, but sent under S06003 and with no device ID.
        this.status = status;
    }

    /**
     * getter method
     * @see com.drarara.mobile.virtualcard.bean.S06003Req#status
     * @return the status
     */
    public int getStatus() {
        // Defaults to 0, which is STATUS_CLOSE, if the no-argument constructor is used and the
        // value is never set.
        return status;
    }

    /**
     * setter method
     * @see com.drarara.mobile.virtualcard.bean.S06003Req#status
     * @param status the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
