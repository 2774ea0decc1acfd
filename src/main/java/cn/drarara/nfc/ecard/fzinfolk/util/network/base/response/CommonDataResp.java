/*
 * Adds a raw data string to the code and message kept by CommonResp. This class declares neither
 * getResultCode nor getResultMessage, so the ones IResponse requires must come from CommonResp.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network.base.response;

import cn.drarara.nfc.ecard.fzinfolk.ble.util.network.base.response.CommonResp;

/**
 * TSM 通用应答：data 为业务数据的 JSON 字符串
 */
public class CommonDataResp extends CommonResp implements IResponse {

    private static final long serialVersionUID = 1L;

    private String data;

    public CommonDataResp() {
    }

    public CommonDataResp(Integer resultCode, String resultMessage) {
        super(resultCode, resultMessage);
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
