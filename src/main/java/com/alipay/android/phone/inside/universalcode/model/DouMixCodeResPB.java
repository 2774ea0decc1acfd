/*
 * Wire protobuf message for the mixed-code response: a repeated list of code strings plus expiry
 * time, refresh count and time, limit count and period, and version. It follows the same pattern
 * as the other messages here: tag constants, a copy constructor, a cached hashCode, field-wise
 * equals and a tag-driven fillTagValue. QueryCodeRpcHelper saves it with saveObject when
 * resultCode is 90004 and the result carries no DouCodeResPB.
 */
package com.alipay.android.phone.inside.universalcode.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * 混码版本 - 响应PB
 */
public final class DouMixCodeResPB extends Message {

    /**
     * Numbers differ from DouCodeResPB even for fields with the same name: limitNum is 5 here but
     * 6 there, and refreshDate is 4 here but 5 there. The two sets of constants are therefore not
     * interchangeable.
     */
    public static final int TAG_CODES = 1;
    public static final int TAG_EXPDATE = 2;
    public static final int TAG_REFRESHNUM = 3;
    public static final int TAG_REFRESHDATE = 4;
    public static final int TAG_LIMITNUM = 5;
    public static final int TAG_LIMITPERIOD = 6;
    public static final int TAG_VERSION = 7;

    /**
     * 码列表
     */
    @ProtoField(tag = TAG_CODES, label = Label.REPEATED, type = Datatype.STRING)
    public List<String> codes;

    /**
     * 码的过期时间
     */
    @ProtoField(tag = TAG_EXPDATE, type = Datatype.INT64)
    public Long expDate;

    /**
     * 刷新次数
     */
    @ProtoField(tag = TAG_REFRESHNUM, type = Datatype.INT64)
    public Long refreshNum;

    /**
     * 刷新时间
     */
    @ProtoField(tag = TAG_REFRESHDATE, type = Datatype.INT64)
    public Long refreshDate;

    /**
     * 限制次数
     */
    @ProtoField(tag = TAG_LIMITNUM, type = Datatype.INT32)
    public Integer limitNum;

    /**
     * 限制周期
     */
    @ProtoField(tag = TAG_LIMITPERIOD, type = Datatype.INT32)
    public Integer limitPeriod;

    /**
     * 版本号
     */
    @ProtoField(tag = TAG_VERSION, type = Datatype.INT32)
    public Integer version;

    /**
     * The default for codes is an empty immutable list, while the codes field itself starts as
     * null.
     */
    public static final List<String> DEFAULT_CODES = Collections.emptyList();
    public static final Long DEFAULT_EXPDATE = 0L;
    public static final Long DEFAULT_REFRESHNUM = 0L;
    public static final Long DEFAULT_REFRESHDATE = 0L;
    public static final Integer DEFAULT_LIMITNUM = 0;
    public static final Integer DEFAULT_LIMITPERIOD = 0;
    public static final Integer DEFAULT_VERSION = 0;

    public DouMixCodeResPB() {
    }

    /**
     * codes goes through Message.copyOf instead of plain assignment. The other fields are boxed
     * immutable values shared with source.
     */
    public DouMixCodeResPB(final DouMixCodeResPB source) {
        super(source);
        if (source == null) {
            return;
        }
        codes = copyOf(source.codes);
        expDate = source.expDate;
        refreshNum = source.refreshNum;
        refreshDate = source.refreshDate;
        limitNum = source.limitNum;
        limitPeriod = source.limitPeriod;
        version = source.version;
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // A null codes list starts the sum at 1 rather than 0. An instance with no fields set
            // therefore hashes to 37^6 = 2565726409, which overflows int to -1729240887; that
            // value is non-zero, so it is cached.
            result = ((((((codes != null ? codes.hashCode() : 1) * 37
                    + (expDate != null ? expDate.hashCode() : 0)) * 37
                    + (refreshNum != null ? refreshNum.hashCode() : 0)) * 37
                    + (refreshDate != null ? refreshDate.hashCode() : 0)) * 37
                    + (limitNum != null ? limitNum.hashCode() : 0)) * 37
                    + (limitPeriod != null ? limitPeriod.hashCode() : 0)) * 37
                    + (version != null ? version.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DouMixCodeResPB)) {
            return false;
        }
        final DouMixCodeResPB other = (DouMixCodeResPB)obj;
        return equals(codes, other.codes)
                && equals(expDate, other.expDate)
                && equals(refreshNum, other.refreshNum)
                && equals(refreshDate, other.refreshDate)
                && equals(limitNum, other.limitNum)
                && equals(limitPeriod, other.limitPeriod)
                && equals(version, other.version);
    }

    /**
     * The codes value is stored through Message.immutableCopyOf rather than assigned directly. The
     * scalar tags follow the same cast rule as the other messages, and unknown tags are ignored.
     */
    public DouMixCodeResPB fillTagValue(int tag, Object value) {
        switch (tag) {
            case TAG_CODES:
                codes = Message.immutableCopyOf((List) value);
                break;

            case TAG_EXPDATE:
                expDate = (Long)value;
                break;

            case TAG_REFRESHNUM:
                refreshNum = (Long)value;
                break;

            case TAG_REFRESHDATE:
                refreshDate = (Long)value;
                break;

            case TAG_LIMITNUM:
                limitNum = (Integer)value;
                break;

            case TAG_LIMITPERIOD:
                limitPeriod = (Integer)value;
                break;

            case TAG_VERSION:
                version = (Integer)value;
                break;

            default:
                break;
        }

        return this;
    }
}
