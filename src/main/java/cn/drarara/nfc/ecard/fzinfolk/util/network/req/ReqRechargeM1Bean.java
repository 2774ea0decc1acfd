/*
 * Request bean that fixes the SPTSM_M1_RECHARGE command. Its constructor runs first, and callers
 * then set sector data, card number, time values and the numeric wallet, money and version fields.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network.req;

import cn.drarara.conmon.request.BaseMobileReq;
import cn.drarara.conmon.request.IRequest;

/**
 * M1卡圈存：返回要写入的块数据
 */
public class ReqRechargeM1Bean extends BaseMobileReq {

    private static final long serialVersionUID = 1L;

    /**
     * The String fields are taken as given, with no format check, and stay null if never set.
     */
    private String sectorData;
    private String cardno;
    private String time;
    private String resetTime;
    /**
     * The int fields wallet and money read 0 when unset, and so does the long version. A request
     * sent without them carries zeros rather than empty values.
     */
    private int wallet;
    private int money;
    private long version;

    public ReqRechargeM1Bean() {
        // The command is set once here. Callers who reuse an instance keep the same command.
        setCommand(IRequest.SPTSM_M1_RECHARGE);
    }

    public String getSectorData() {
        return sectorData;
    }

    public void setSectorData(String sectorData) {
        this.sectorData = sectorData;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getResetTime() {
        return resetTime;
    }

    public void setResetTime(String resetTime) {
        this.resetTime = resetTime;
    }

    public int getWallet() {
        return wallet;
    }

    public void setWallet(int wallet) {
        this.wallet = wallet;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
