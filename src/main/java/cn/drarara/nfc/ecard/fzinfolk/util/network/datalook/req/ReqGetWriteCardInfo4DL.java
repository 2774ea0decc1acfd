/*
 * Bean for the getWriteCardInfo request. It carries the card id, school code, two data strings, an
 * amount string and the list of items to write. toString turns it into the JSON request text.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network.datalook.req;

import com.alibaba.fastjson.JSON;
import java.io.Serializable;
import java.util.List;

/**
 * 数据打取写卡指令（getWriteCardInfo）
 */
public class ReqGetWriteCardInfo4DL implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cardid;
    private String schoolcode;
    private String data1;
    private String data3;
    private String txamt;
    /**
     * Each element is serialized as its own object holding one txid.
     */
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

    public String getData1() {
        return data1;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public String getData3() {
        return data3;
    }

    public void setData3(String data3) {
        this.data3 = data3;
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
        // JSON.toJSONString reads the getters, so a field without a getter is missing from the
        // output; with the library's default settings, null fields are left out.
        return JSON.toJSONString(this);
    }
}
