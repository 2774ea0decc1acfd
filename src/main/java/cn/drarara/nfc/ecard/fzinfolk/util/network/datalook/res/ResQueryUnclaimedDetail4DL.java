/*
 * Response bean for the unclaimed-money query. It holds the id serial, user name, total amount,
 * the cmd1 instruction and the list of pending items, each an UnclaimedRecord.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network.datalook.res;

import java.io.Serializable;
import java.util.List;

/**
 * 数据打待领款查询应答：cmd1 为领款前下发到卡片的指令
 */
public class ResQueryUnclaimedDetail4DL implements Serializable {

    private static final long serialVersionUID = 1L;

    private String idserial;
    private String username;
    /**
     * The amount is a String, so callers must parse it before doing any arithmetic.
     */
    private String transamt;
    private String cmd1;
    /**
     * The list stays null until it is set, and the setter stores whatever list it is given.
     */
    private List<UnclaimedRecord> tradelist;

    public String getIdserial() {
        return idserial;
    }

    public void setIdserial(String idserial) {
        this.idserial = idserial;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTransamt() {
        return transamt;
    }

    public void setTransamt(String transamt) {
        this.transamt = transamt;
    }

    public String getCmd1() {
        return cmd1;
    }

    public void setCmd1(String cmd1) {
        this.cmd1 = cmd1;
    }

    public List<UnclaimedRecord> getTradelist() {
        return tradelist;
    }

    public void setTradelist(List<UnclaimedRecord> tradelist) {
        this.tradelist = tradelist;
    }
}
