/*
 * Records one money-drawing attempt: the amount, a time value, a success flag, a message and the
 * elapsed cost time. toString serializes it as JSON through its getters.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network.req;

import com.alibaba.fastjson.JSON;
import java.io.Serializable;

/**
 * 一笔领款的记录
 */
public class DrawMoneyVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int money;
    private long time;
    /**
     * The boolean is read through isSuccess, so it appears in JSON under the key "success".
     */
    private boolean success;
    private String message;
    private long costTime;

    public DrawMoneyVo() {
    }

    /**
     * Arguments go in field order; time and costTime are both long, so swapping them still
     * compiles and stores wrong values.
     */
    public DrawMoneyVo(int money, long time, boolean success, String message, long costTime) {
        this.money = money;
        this.time = time;
        this.success = success;
        this.message = message;
        this.costTime = costTime;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
