/*
 * Response bean holding the cmd3 instruction string returned by card validation.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network.datalook.res;

import java.io.Serializable;

/**
 * 卡片校验应答：cmd3 为下发到卡片的指令
 */
public class ResValidationCard4DL implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cmd3;

    public String getCmd3() {
        return cmd3;
    }

    public void setCmd3(String cmd3) {
        this.cmd3 = cmd3;
    }
}
