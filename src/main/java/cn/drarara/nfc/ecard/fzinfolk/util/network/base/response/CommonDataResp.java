package cn.drarara.nfc.ecard.fzinfolk.util.network.base.response;

import com.alibaba.fastjson.JSON;

/**
 * TSM 通用应答：data 为业务数据的 JSON 字符串
 */
public class CommonDataResp implements IResponse {

    private static final long serialVersionUID = 1L;

    private Integer resultCode;

    private String resultMessage;

    private String data;

    public CommonDataResp() {
    }

    public CommonDataResp(Integer resultCode, String resultMessage) {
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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
