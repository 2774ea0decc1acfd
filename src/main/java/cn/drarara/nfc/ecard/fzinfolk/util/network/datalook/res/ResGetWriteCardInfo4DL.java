/*
 * Response bean that holds only the cmd4 string, through a plain getter and setter.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network.datalook.res;

import java.io.Serializable;

/**
 * 写卡指令应答：cmd4 为写卡指令
 */
public class ResGetWriteCardInfo4DL implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cmd4;

    public String getCmd4() {
        return cmd4;
    }

    public void setCmd4(String cmd4) {
        this.cmd4 = cmd4;
    }
}
