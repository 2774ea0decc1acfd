package com.drarara.mobile.virtualcard.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 万校感知：开通/关闭虚拟卡.
 */
public class S06002Req extends BaseBelvaZaReq {
    /** STATUS_CLOSE */
	@JSONField(serialize = false)
    public static final int STATUS_CLOSE = 0;
    /** STATUS_OPEN */
	@JSONField(serialize = false)
    public static final int STATUS_OPEN = 1;
    /** SERVICE */
	@JSONField(serialize = false)
    public static final String SERVICE = "S06002";

    /** serialVersionUID. */
	private static final long serialVersionUID = 1L;


    /**
     * status
     */
    private int status;
    /**
     * 设备ID，获取失败则为空
     */
    private String deviceid;

    /**
     * 构造方法.
     */
    public S06002Req() {
    }

    /**
     * 构造方法.
     *
     * @param customerCode customerCode
     * @param sessionId sessionId
     * @param status status
     * @param deviceid deviceid
     */
    public S06002Req(String customerCode, String sessionId, int status, String deviceid) {
        super(customerCode, sessionId);
        // status is meant to be STATUS_OPEN (1) or STATUS_CLOSE (0). Other values pass through
        // without a check.
        this.status = status;
        // deviceid may be null or empty when the device ID could not be read.
        this.deviceid = deviceid;
    }

    /**
     * getter method
     * @see com.drarara.mobile.virtualcard.bean.S06002Req#deviceid
     * @return the deviceid
     */
    public String getDeviceid() {
        return deviceid;
    }

    /**
     * getter method
     * @see com.drarara.mobile.virtualcard.bean.S06002Req#status
     * @return the status
     */
    public int getStatus() {
        // An int defaults to 0. A request built with the no-argument constructor and no setStatus
        // call therefore carries STATUS_CLOSE.
        return status;
    }

    /**
     * setter method
     * @see com.drarara.mobile.virtualcard.bean.S06002Req#deviceid
     * @param deviceid the deviceid to set
     */
    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    /**
     * setter method
     * @see com.drarara.mobile.virtualcard.bean.S06002Req#status
     * @param status the status to set
     */
    public void setStatus(int status) {
        // No check that the value is 0 or 1.
        this.status = status;
    }
}
