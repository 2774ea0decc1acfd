/*
 * Response bean for the table-style replies, holding a return code, a message, column names and
 * raw rows. Nothing here checks the code or how the rows line up.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network.supwisdom.res;

import java.io.Serializable;
import java.util.List;

/**
 * 超级慧校应答：retcode 为 0 时成功，rowdata 中每行按 colname 的顺序
 */
public class ResBaseSupWisdom implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Reads 0 when the reply omits it.
     */
    private int retcode;

    private String retmsg;

    /**
     * Stays null when the reply carries no column names.
     */
    private List<String> colname;

    /**
     * Declared as a raw List, so the element type of each row is not fixed here. Callers cast each
     * row themselves.
     */
    private List rowdata;

    public int getRetcode() {
        return retcode;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public String getRetmsg() {
        return retmsg;
    }

    public void setRetmsg(String retmsg) {
        this.retmsg = retmsg;
    }

    public List<String> getColname() {
        return colname;
    }

    public void setColname(List<String> colname) {
        this.colname = colname;
    }

    public List getRowdata() {
        return rowdata;
    }

    public void setRowdata(List rowdata) {
        this.rowdata = rowdata;
    }
}
