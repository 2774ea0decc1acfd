/*
 * Bean for the validationCard request with the card id, school code and card data. toString
 * serializes it as JSON through its getters and leaves null fields out by default.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network.datalook.req;

import com.alibaba.fastjson.JSON;
import java.io.Serializable;

/**
 * 数据打卡片校验（validationCard）：data1 为卡内数据
 */
public class ReqValidationCard4DL implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cardid;
    private String schoolcode;
    private String data1;

    public String getCardid() {
        return cardid;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public String getSchoolcode() {
        return schoolcode;
    }

    public void setSchoolcode(String schoolcode) {
        this.schoolcode = schoolcode;
    }

    public String getData1() {
        return data1;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
