package cn.drarara.nfc.ecard.fzinfolk.ble.util.network.base.response;

import com.alibaba.fastjson.JSON;

/**
 * TSM 应答：返回码 + 返回信息
 */
public class CommonResp implements IResponse {

    private static final long serialVersionUID = 1L;

    private Integer resultCode;

    private String resultMessage;

    public CommonResp() {
    }

    public CommonResp(Integer resultCode, String resultMessage) {
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
    }

    /**
     * An absent code reads as the format error, so a reply without one never counts as success.
     */
    public Integer getResultCode() {
        return resultCode == null ? RESULT_FORMAT_ERROR : resultCode;
    }

    public void setResultCode(Integer resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
