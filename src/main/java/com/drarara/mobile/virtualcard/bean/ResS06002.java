/*
 * Holds the result of opening or closing a virtual card: the asn, device number and card number,
 * next to the code and message inherited from BaseResp. The no-argument constructor presets code 0
 * and "success", and the other passes a given code and message to BaseResp.
 */
package com.drarara.mobile.virtualcard.bean;

import cn.drarara.conmon.response.BaseResp;

/**
 * 开通/关闭虚拟卡
 */
public class ResS06002 extends BaseResp {

    private static final long serialVersionUID = 1L;
    private String asn;
    //设备号	N
    private String devcode;
    //一卡通号	N
    private String scardsnr;

    public ResS06002() {
        super(0, "success");
    }

    public String getAsn() {
        return asn;
    }

    public String getDevcode() {
        return devcode;
    }

    public String getScardsnr() {
        return scardsnr;
    }

    public void setAsn(String asn) {
        this.asn = asn;
    }

    public void setDevcode(String devcode) {
        this.devcode = devcode;
    }

    public void setScardsnr(String scardsnr) {
        this.scardsnr = scardsnr;
    }

    public ResS06002(int code, String message) {
        super(code, message);
    }
}
