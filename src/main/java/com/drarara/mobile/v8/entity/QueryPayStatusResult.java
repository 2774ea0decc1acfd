/*
 * Holds the result of a payment status query as four strings. Like the other beans here, it prints
 * as JSON through JsonData.
 */
package com.drarara.mobile.v8.entity;

/**
 *
 *          code         :  查询支付状态
 */

public class QueryPayStatusResult extends JsonData {

    /**
     * All four values are kept as text, so the caller must parse any number or status code.
     */
    private String authcode;
    private String journo;
    private String status;
    private String txamt;

    public String getAuthcode() {
        return authcode;
    }

    public String getJourno() {
        return journo;
    }

    public String getStatus() {
        return status;
    }

    public String getTxamt() {
        return txamt;
    }

    public void setAuthcode(String authcode) {
        this.authcode = authcode;
    }

    public void setJourno(String journo) {
        this.journo = journo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTxamt(String txamt) {
        this.txamt = txamt;
    }
}
