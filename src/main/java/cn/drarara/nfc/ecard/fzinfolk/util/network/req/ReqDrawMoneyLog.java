/*
 * Request bean for a draw-money log upload. The constructor fixes the command, and callers then
 * fill in identifiers, a total time and a list of DrawMoneyVo entries through setters.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network.req;

import cn.drarara.conmon.request.BaseMobileReq;
import cn.drarara.conmon.request.IRequest;

/**
 * 领款日志：每笔领款的金额、时间、结果、耗时
 */
public class ReqDrawMoneyLog extends BaseMobileReq {

    private static final long serialVersionUID = 1L;

    private String customerCode;
    private String mobile;
    private String outId;
    private String cardType;
    /**
     * A long that reads 0 until it is set. No unit is enforced here.
     */
    private long totalCostTime;
    /**
     * Stays null until setData is called. The setter keeps the caller's list itself, so later
     * changes to that list show up in this request.
     */
    private java.util.List<DrawMoneyVo> data;

    public ReqDrawMoneyLog() {
        // Each new instance carries the SPTSM_DRAWMONEY_LOG command, so callers never set it
        // themselves.
        setCommand(IRequest.SPTSM_DRAWMONEY_LOG);
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOutId() {
        return outId;
    }

    public void setOutId(String outId) {
        this.outId = outId;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public long getTotalCostTime() {
        return totalCostTime;
    }

    public void setTotalCostTime(long totalCostTime) {
        this.totalCostTime = totalCostTime;
    }

    public java.util.List<DrawMoneyVo> getData() {
        return data;
    }

    public void setData(java.util.List<DrawMoneyVo> data) {
        this.data = data;
    }
}
