/*
 * Request bean that fixes the SPTSM_M1_PARSESECTORDATA command and carries the sector data and an
 * ecode as Strings.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network.req;

import cn.drarara.conmon.request.BaseMobileReq;
import cn.drarara.conmon.request.IRequest;

/**
 * 解析M1卡扇区数据
 */
public class ReqParseM1SectorDataBean extends BaseMobileReq {

    private static final long serialVersionUID = 1L;

    /**
     * Both String fields stay null until set.
     */
    private String data;
    private String ecode;

    public ReqParseM1SectorDataBean() {
        setCommand(IRequest.SPTSM_M1_PARSESECTORDATA);
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getEcode() {
        return ecode;
    }

    public void setEcode(String ecode) {
        this.ecode = ecode;
    }
}
