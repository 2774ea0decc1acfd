/*
 * Response bean for the write-result notification. It carries two instruction strings, cmd3 and
 * cmd4, with plain getters and setters.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network.datalook.res;

import java.io.Serializable;

/**
 * 写卡结果通知应答
 */
public class ResNotifyWriteCardInfo4DL implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cmd3;
    private String cmd4;

    public String getCmd3() {
        return cmd3;
    }

    public void setCmd3(String cmd3) {
        this.cmd3 = cmd3;
    }

    public String getCmd4() {
        return cmd4;
    }

    public void setCmd4(String cmd4) {
        this.cmd4 = cmd4;
    }
}
