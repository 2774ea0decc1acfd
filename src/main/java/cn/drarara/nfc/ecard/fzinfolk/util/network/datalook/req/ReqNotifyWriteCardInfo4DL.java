/*
 * Bean for the notifyWriteCardInfo request that reports a card write. It has the same card id,
 * school code, amount and item list as the getWriteCardInfo request, plus the write flag, cmd4,
 * data3 and data4; toString gives its JSON.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network.datalook.req;

import com.alibaba.fastjson.JSON;
import java.io.Serializable;
import java.util.List;

/**
 * 数据打写卡结果通知（notifyWriteCardInfo）：writeflag 1 成功
 */
public class ReqNotifyWriteCardInfo4DL implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cardid;
    private String schoolcode;
    /**
     * The flag is kept as a String, so it goes out as the JSON string "1" and not as a number.
     */
    private String writeflag;
    private String cmd4;
    private String data3;
    private String data4;
    private String txamt;
    private List<WriteCardInfo> tradelist;

    public String getCardid() {
        return cardid;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public String getSchoolcode() {
        return schoolcode;
    }

    public void setSchoolcode(String schoolcode) {
        this.schoolcode = schoolcode;
    }

    public String getWriteflag() {
        return writeflag;
    }

    public void setWriteflag(String writeflag) {
        this.writeflag = writeflag;
    }

    public String getCmd4() {
        return cmd4;
    }

    public void setCmd4(String cmd4) {
        this.cmd4 = cmd4;
    }

    public String getData3() {
        return data3;
    }

    public void setData3(String data3) {
        this.data3 = data3;
    }

    public String getData4() {
        return data4;
    }

    public void setData4(String data4) {
        this.data4 = data4;
    }

    public String getTxamt() {
        return txamt;
    }

    public void setTxamt(String txamt) {
        this.txamt = txamt;
    }

    public List<WriteCardInfo> getTradelist() {
        return tradelist;
    }

    public void setTradelist(List<WriteCardInfo> tradelist) {
        this.tradelist = tradelist;
    }

    @Override
    public String toString() {
        // Output keys follow the getter names, such as "writeflag" and "cmd4"; null fields are
        // left out by default.
        return JSON.toJSONString(this);
    }
}
