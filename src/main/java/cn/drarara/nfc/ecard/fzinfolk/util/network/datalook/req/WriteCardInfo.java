/*
 * Wraps a single txid for a write list; toString gives JSON such as {"txid":12}.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network.datalook.req;

import com.alibaba.fastjson.JSON;
import java.io.Serializable;

/**
 * 写卡的一笔待领款
 */
public class WriteCardInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int txid;

    /**
     * The no-argument form leaves txid at 0.
     */
    public WriteCardInfo() {
    }

    public WriteCardInfo(int txid) {
        this.txid = txid;
    }

    public int getTxid() {
        return txid;
    }

    public void setTxid(int txid) {
        this.txid = txid;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
