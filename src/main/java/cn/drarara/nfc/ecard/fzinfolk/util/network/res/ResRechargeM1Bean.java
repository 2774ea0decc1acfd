/*
 * Response bean that adds a TAC string and a local exception message to CommonDataResp. tac is
 * filled only through its setter. exceptionMessage is filled only by the three-argument
 * constructor and is kept out of fastjson output.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network.res;

import com.alibaba.fastjson.annotation.JSONField;

import cn.drarara.nfc.ecard.fzinfolk.util.network.base.response.CommonDataResp;

/**
 * Description：M1卡银行卡圈存
 */
public class ResRechargeM1Bean extends CommonDataResp {

    /**
     * Changing this value stops instances serialized earlier from being read back.
     */
    private static final long serialVersionUID = -1062984858604413482L;

    /**
     * tac 银行卡交易TAC
     */
    private String tac;

    public ResRechargeM1Bean() {
    }

    public String getTac() {
        return tac;
    }

    public void setTac(String tac) {
        this.tac = tac;
    }

    /**
     * tac stays null with this constructor; only setTac fills it.
     */
    public ResRechargeM1Bean(Integer resultCode, String msg) {
        super(resultCode, msg);
    }

    /**
     * exceptionMessage 异常信息，只在本地使用
     */
    private String exceptionMessage;

    public ResRechargeM1Bean(Integer resultCode, String msg, Throwable e) {
        // The parent receives the code and message first. The exception text is added after that.
        super(resultCode, msg);
        if (e != null) {
            // Gets a value only when e is non-null. No setter exists, so this constructor is the
            // one way to fill it.
            this.exceptionMessage = e.toString();
        }
    }

    /**
     * Marked serialize=false, so fastjson output leaves the exception text out.
     */
    @JSONField(serialize = false)
    public String getExceptionMessage() {
        return exceptionMessage;
    }
}
