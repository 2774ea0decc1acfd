/*
 * One pending payment: a numeric txid, an amount and a display name.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network.datalook.res;

import java.io.Serializable;

/**
 * 一笔待领款：txamt 单位分
 */
public class UnclaimedRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private int txid;
    /**
     * The amount is held as text, so "1250" means 1250 fen (12.50 yuan) only after parsing.
     */
    private String txamt;
    private String txname;

    public int getTxid() {
        return txid;
    }

    public void setTxid(int txid) {
        this.txid = txid;
    }

    public String getTxamt() {
        return txamt;
    }

    public void setTxamt(String txamt) {
        this.txamt = txamt;
    }

    public String getTxname() {
        return txname;
    }

    public void setTxname(String txname) {
        this.txname = txname;
    }
}
