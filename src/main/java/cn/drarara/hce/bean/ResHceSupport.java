/*
 * A response that reports HCE support as the raw int code of an HceSupport constant, alongside the
 * values passed to BaseResp.
 */
package cn.drarara.hce.bean;

import cn.drarara.conmon.response.BaseResp;

public class ResHceSupport extends BaseResp {
    //支持情况
    private int support;

    public ResHceSupport(){

    }

    /**
     * support stays 0 here, a value that HceSupport.support rejects.
     */
    public ResHceSupport(int resultCode, String resultMessage) {
        super(resultCode, resultMessage);
    }

    /**
     * Stores support.getSupport(), so SUPPORT becomes 1 and UNSUPPORT becomes 2. A null support
     * throws NullPointerException.
     */
    public ResHceSupport(int resultCode, String resultMessage, HceSupport support) {
        super(resultCode, resultMessage);
        this.support = support.getSupport();
    }


    public int getSupport() { return support; }

    public void setSupport(int support) {
        this.support = support;
    }
}
