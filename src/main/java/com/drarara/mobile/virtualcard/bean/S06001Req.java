package com.drarara.mobile.virtualcard.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 万校感知：获取虚拟卡信息.
 */
public class S06001Req extends BaseBelvaZaReq {
    /** SERVICE: 获取虚拟卡信息 */
    @JSONField(serialize = false)
	public static final String SERVICE = "S06001";

    /** serialVersionUID. */
	private static final long serialVersionUID = 1L;

    /**
     * 设备ID，获取失败则为空
     */
    private String deviceid;

    /**
     * 构造方法.
     */
    public S06001Req() {
    }

    /**
     * 构造方法.
     *
     * @param customerCode customerCode
     * @param sessionId sessionId
     * @param deviceid deviceid
     */
    public S06001Req(String customerCode, String sessionId, String deviceid) {
        super(customerCode, sessionId);
        // deviceid is null or empty when the device ID could not be read. It is stored unchanged.
        this.deviceid = deviceid;
    }

    /**
     * getter method
     * @see com.drarara.mobile.virtualcard.bean.S06001Req#deviceid
     * @return the deviceid
     */
    public String getDeviceid() {
        // SERVICE is kept out of the JSON, so deviceid is the only field this class adds to the
        // body.
        return deviceid;
    }

    /**
     * setter method
     * @see com.drarara.mobile.virtualcard.bean.S06001Req#deviceid
     * @param deviceid the deviceid to set
     */
    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }


}
