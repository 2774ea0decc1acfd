/*
 * Response bean that builds on the BLE-package ResData. It adds an ecard code, a raw list, a
 * lazily created map of named parameters and a local exception message. The ecard code and
 * exception message setters return this, so calls can be chained. Both transSparams and
 * exceptionMessage are kept out of fastjson output by their annotated getters.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network.res;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description：接口响应数据，同蓝牙版 ResData，另有一卡通编码、透传参数与异常信息
 */
public class ResData extends cn.drarara.nfc.ecard.fzinfolk.ble.util.network.res.ResData {

    /**
     * Changing this value stops instances serialized earlier from being read back.
     */
    private static final long serialVersionUID = 7749848030467045569L;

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

    public String getEcardCode() {
        return ecardCode;
    }

    /**
     * 设置一卡通编码，返回自身便于链式调用
     */
    public ResData setEcardCode(String ecardCode) {
        // Returns the same instance, so a call such as new ResData(0).setEcardCode(code) can be
        // returned in one expression.
        this.ecardCode = ecardCode;
        return this;
    }

    /**
     * Marked serialize=false, so fastjson output leaves this list out. The setter remains, so the
     * list can still be set in code.
     */
    @JSONField(serialize = false)
    public List getTransSparams() {
        return transSparams;
    }

    public void setTransSparams(List transSparams) {
        this.transSparams = transSparams;
    }

    public void addTransParam(String key, Object value) {
        // The map is created on the first add. Until then it is null, which getTransParam allows
        // for.
        if (transParams == null) {
            transParams = new HashMap<String, Object>();
        }
        // Putting an existing key replaces its earlier value.
        transParams.put(key, value);
    }

    public Object getTransParam(String key) {
        // Returns null both when no parameter was ever added and when the key is absent or was
        // stored with a null value.
        return transParams == null ? null : transParams.get(key);
    }

    /**
     * Kept out of fastjson output, so this text stays local.
     */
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
     * Without this constructor only the two-argument one remains, so fastjson and similar code
     * could not create an empty instance.
     */
    public ResData() {}

    public ResData(int result, String msg) {
        super(result, msg);
    }

    public ResData(int result) {
        // Sets only the inherited RESULT field. The message keeps the parent's default.
        this.RESULT = result;
    }

    /**
     * 带异常的构造函数：异常保存为异常信息
     */
    public ResData(int result, String msg, Throwable e) {
        // Delegates code and message to the two-argument constructor first, then adds the
        // exception text.
        this(result, msg);
        if (e != null) {
            // Throwable.toString gives the class name plus the message, for example
            // "java.io.IOException: timeout". A null e leaves the field null.
            this.exceptionMessage = e.toString();
        }
    }
}
