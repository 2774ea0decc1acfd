package cn.drarara.nfc.ecard.fzinfolk.util.network.res;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description：接口响应数据
 */
public class ResData implements Serializable {

    /**
     * Changing this value stops instances serialized earlier from being read back.
     */
    private static final long serialVersionUID = 7749848030467045569L;

    /**
     * BODY:响应数据，保存 Json 字符串
     */
    public String BODY;

    /**
     * TRANSPARAM:透传参数
     */
    private Serializable transParam;

    /**
     * RESULT:返回码
     */
    public int RESULT;

    /**
     * MSG:返回信息
     */
    public String MSG;

    /**
     * 一卡通编码
     */
    private String ecardCode;

    /**
     * 透传列表（补助明细）
     */
    private List transSparams;

    /**
     * 按名称透传的参数
     */
    private Map<String, Object> transParams;

    /**
     * 异常信息，只在本地使用
     */
    private String exceptionMessage;

    /**
     * 获取 BODY 响应数据
     *
     * @return BODY
     */
    public String getBODY() {
        // BODY holds raw JSON text that callers parse themselves. querySamNo replaces it with the
        // plain terminal number string.
        return BODY;
    }

    /**
     * 获取 MSG 响应信息
     *
     * @return MSG
     */
    public String getMSG() {
        return MSG;
    }

    /**
     * 获取 RESULT 业务响应码
     *
     * @return RESULT
     */
    public int getRESULT() {
        // In the task code, 100 means success and negative values are errors produced locally.
        return RESULT;
    }

    /**
     * @return TRANSPARAM:透传参数
     */
    public Serializable getTransParam() {
        return transParam;
    }

    /**
     * 设置 BODY 响应数据
     */
    public void setBODY(String BODY) {
        this.BODY = BODY;
    }

    /**
     * 设置 MSG 响应信息
     */
    public void setMSG(String MSG) {
        this.MSG = MSG;
    }

    /**
     * 设置 RESULT 业务响应码
     */
    public void setRESULT(int RESULT) {
        this.RESULT = RESULT;
    }

    /**
     * @param transParam TRANSPARAM:透传参数
     */
    @JSONField(serialize = false)
    public void setTransParam(Serializable transParam) {
        // fastjson reads the serialize = false flag here. Keep it if transParam must stay out of
        // the JSON built by toString.
        this.transParam = transParam;
    }

    public String getEcardCode() {
        return ecardCode;
    }

    /**
     * 设置一卡通编码，返回自身便于链式调用
     */
    public ResData setEcardCode(String ecardCode) {
        this.ecardCode = ecardCode;
        return this;
    }

    @JSONField(serialize = false)
    public List getTransSparams() {
        return transSparams;
    }

    public void setTransSparams(List transSparams) {
        this.transSparams = transSparams;
    }

    public void addTransParam(String key, Object value) {
        if (transParams == null) {
            transParams = new HashMap<String, Object>();
        }
        transParams.put(key, value);
    }

    public Object getTransParam(String key) {
        return transParams == null ? null : transParams.get(key);
    }

    @JSONField(serialize = false)
    public String getExceptionMessage() {
        return exceptionMessage;
    }

    /**
     * 设置异常信息，返回自身便于链式调用
     */
    public ResData setExceptionMessage(String exceptionMessage) {
        this.exceptionMessage = exceptionMessage;
        return this;
    }

    /**
     * 转成 Json
     * @return Json 字符串
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    /**
     * Without this constructor only the two-argument one remains, so fastjson and similar code
     * could not create an empty instance.
     */
    public ResData() {}

    /**
     * 构造函数
     * @param result 返回码
     * @param msg 返回信息
     */
    public ResData(int result, String msg) {
        // BODY stays null with this constructor.
        this.RESULT = result;
        this.MSG = msg;
    }

    public ResData(int result) {
        this.RESULT = result;
    }

    /**
     * 带异常的构造函数：异常保存为异常信息
     */
    public ResData(int result, String msg, Throwable e) {
        this(result, msg);
        if (e != null) {
            this.exceptionMessage = e.toString();
        }
    }
}
