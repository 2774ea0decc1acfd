/*
 * Wire protobuf message for the result of the composite dynamic-code show call. It holds a success
 * flag, a result code and message, the dynamic code string, and three nested messages: display
 * resources and the two combined-code results. Each field is bound to a wire tag through
 * @ProtoField, and fillTagValue assigns fields by that same number, so the TAG_ constants, the
 * annotations and the switch cases must stay in step. Equality and hashing both cover all seven
 * fields.
 */
package com.alipay.android.phone.inside.universalcode.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;

/**
 * Universal Code Composite Show - Result
 */
public final class DyCompShowPbResultPB extends Message {

    /**
     * The fields declared below have no initializer and stay null until assigned; nothing in this
     * class applies these constants to them.
     */
    public static final Boolean DEFAULT_SUCCESS = false;
    public static final Integer DEFAULT_RESULTCODE = 101;
    public static final String DEFAULT_RESULTMSG = "";
    public static final String DEFAULT_DYNAMICCODE = "";

    /**
     * Protobuf field numbers; decoding matches fields by number, so changing one breaks
     * compatibility with data encoded under the old number.
     */
    public static final int TAG_SUCCESS = 1;
    public static final int TAG_RESULTCODE = 2;
    public static final int TAG_RESULTMSG = 3;
    public static final int TAG_DYNAMICCODE = 4;
    public static final int TAG_SHOWRESOURCES = 5;
    public static final int TAG_DOUCODERES = 6;
    public static final int TAG_DOUMIXCODERES = 7;

    /** 调用是否成功 */
    @ProtoField(tag = TAG_SUCCESS, type = BOOL)
    public Boolean success;

    /** 状态码 */
    @ProtoField(tag = TAG_RESULTCODE, type = INT32)
    public Integer resultCode;

    /** 错误信息 */
    @ProtoField(tag = TAG_RESULTMSG, type = STRING)
    public String resultMsg;

    /** 动态码 */
    @ProtoField(tag = TAG_DYNAMICCODE, type = STRING)
    public String dynamicCode;

    /** 动态码相关资源显示 */
    @ProtoField(tag = TAG_SHOWRESOURCES)
    public MapStringString showResources;

    /** 双码返回结果 */
    @ProtoField(tag = TAG_DOUCODERES)
    public DouCodeResPB douCodeRes;

    /** 一码融合返回 */
    @ProtoField(tag = TAG_DOUMIXCODERES)
    public DouMixCodeResPB douMixCodeRes;

    public DyCompShowPbResultPB() {
    }

    /**
     * A null source leaves every field null. References are assigned directly, so the new message
     * shares the same MapStringString and nested result objects with the source.
     */
    public DyCompShowPbResultPB(DyCompShowPbResultPB in) {
        super(in);
        if (in == null) return;
        success = in.success;
        resultCode = in.resultCode;
        resultMsg = in.resultMsg;
        dynamicCode = in.dynamicCode;
        showResources = in.showResources;
        douCodeRes = in.douCodeRes;
        douMixCodeRes = in.douMixCodeRes;
    }

    /**
     * Sets the field for the tag and returns this for chaining. An unknown tag is ignored and a
     * value of the wrong type throws ClassCastException: fillTagValue(2, 0) sets resultCode to 0,
     * while fillTagValue(8, x) changes nothing.
     */
    public DyCompShowPbResultPB fillTagValue(int tag, Object value) {
        switch (tag) {
            case TAG_SUCCESS:
                this.success = (Boolean) value;
                break;
            case TAG_RESULTCODE:
                this.resultCode = (Integer) value;
                break;
            case TAG_RESULTMSG:
                this.resultMsg = (String) value;
                break;
            case TAG_DYNAMICCODE:
                this.dynamicCode = (String) value;
                break;
            case TAG_SHOWRESOURCES:
                this.showResources = (MapStringString) value;
                break;
            case TAG_DOUCODERES:
                this.douCodeRes = (DouCodeResPB) value;
                break;
            case TAG_DOUMIXCODERES:
                this.douMixCodeRes = (DouMixCodeResPB) value;
                break;
        }
        return this;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DyCompShowPbResultPB)) return false;
        DyCompShowPbResultPB o = (DyCompShowPbResultPB) other;
        return equals(success, o.success)
                && equals(resultCode, o.resultCode)
                && equals(resultMsg, o.resultMsg)
                && equals(dynamicCode, o.dynamicCode)
                && equals(showResources, o.showResources)
                && equals(douCodeRes, o.douCodeRes)
                && equals(douMixCodeRes, o.douMixCodeRes);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed, so
        // fields changed after the first call are not reflected. Fields fold in declaration order
        // times 37: success=true gives 1231, then 1231*37 plus the resultCode hash, and so on.
        int result = hashCode;
        if (result == 0) {
            result = success != null ? success.hashCode() : 0;
            result = result * 37 + (resultCode != null ? resultCode.hashCode() : 0);
            result = result * 37 + (resultMsg != null ? resultMsg.hashCode() : 0);
            result = result * 37 + (dynamicCode != null ? dynamicCode.hashCode() : 0);
            result = result * 37 + (showResources != null ? showResources.hashCode() : 0);
            result = result * 37 + (douCodeRes != null ? douCodeRes.hashCode() : 0);
            result = result * 37 + (douMixCodeRes != null ? douMixCodeRes.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

}
