/*
 * Wire protobuf message holding double-code response material: certificate and private key bytes,
 * key algorithm name, expiry and refresh times, a limit count and period, and a version. Tag
 * constants link each field to its protobuf number, and fillTagValue sets a field by tag. The copy
 * constructor duplicates an instance, and equals and hashCode cover all eight fields.
 * QueryCodeRpcHelper passes it to saveDouCodeRes when the server result carries it and resultCode
 * is 90004.
 */
package com.alipay.android.phone.inside.universalcode.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * 双码版本 - 响应PB
 */
public final class DouCodeResPB extends Message {

    public static final int TAG_INSTCERT = 1;
    public static final int TAG_EXPDATE = 2;
    public static final int TAG_KEYALG = 3;
    public static final int TAG_USERPRIKEY = 4;
    public static final int TAG_REFRESHDATE = 5;
    public static final int TAG_LIMITNUM = 6;
    public static final int TAG_LIMITPERIOD = 7;
    public static final int TAG_VERSION = 8;

    /**
     * 接入方证书(用于验签)
     */
    @ProtoField(tag = TAG_INSTCERT, type = Datatype.BYTES)
    public ByteString instCert;

    /**
     * 码的过期时间
     */
    @ProtoField(tag = TAG_EXPDATE, type = Datatype.INT64)
    public Long expDate;

    /**
     * 合作方密钥算法
     */
    @ProtoField(tag = TAG_KEYALG, type = Datatype.STRING)
    public String keyAlg;

    /**
     * 合作方程序私钥
     */
    @ProtoField(tag = TAG_USERPRIKEY, type = Datatype.BYTES)
    public ByteString userPriKey;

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
     * These are declared zero values for each field. The fields themselves start as null and stay
     * null until set, so readers have to treat null as absent.
     */
    public static final ByteString DEFAULT_INSTCERT = ByteString.EMPTY;
    public static final Long DEFAULT_EXPDATE = 0L;
    public static final String DEFAULT_KEYALG = "";
    public static final ByteString DEFAULT_USERPRIKEY = ByteString.EMPTY;
    public static final Long DEFAULT_REFRESHDATE = 0L;
    public static final Integer DEFAULT_LIMITNUM = 0;
    public static final Integer DEFAULT_LIMITPERIOD = 0;
    public static final Integer DEFAULT_VERSION = 0;

    public DouCodeResPB() {
    }

    /**
     * Each field reference is shared with source; ByteString is immutable, so sharing the byte
     * fields lets neither copy alter the other. A null source returns before anything is copied,
     * leaving every field null.
     */
    public DouCodeResPB(final DouCodeResPB source) {
        super(source);
        if (source == null) {
            return;
        }
        instCert = source.instCert;
        expDate = source.expDate;
        keyAlg = source.keyAlg;
        userPriKey = source.userPriKey;
        refreshDate = source.refreshDate;
        limitNum = source.limitNum;
        limitPeriod = source.limitPeriod;
        version = source.version;
    }

    @Override
    public int hashCode() {
        // The hash is cached in Message's hashCode field, with 0 meaning not yet computed, so a
        // combination that truly hashes to 0 is recomputed on every call. Each field is folded in
        // as result times 37 plus its hash, with null counting as 0. For example, with only
        // limitPeriod 2 and version 1 set, the result is 2*37+1 = 75. Fields set after the first
        // call do not change the cached value.
        int result = hashCode;
        if (result == 0) {
            result = (((((((instCert != null ? instCert.hashCode() : 0) * 37
                    + (expDate != null ? expDate.hashCode() : 0)) * 37
                    + (keyAlg != null ? keyAlg.hashCode() : 0)) * 37
                    + (userPriKey != null ? userPriKey.hashCode() : 0)) * 37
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
        if (!(obj instanceof DouCodeResPB)) {
            return false;
        }
        final DouCodeResPB other = (DouCodeResPB)obj;
        // All eight fields are compared through Message's null-safe two-argument equals helper.
        // The cached hash takes no part.
        return equals(instCert, other.instCert)
                && equals(expDate, other.expDate)
                && equals(keyAlg, other.keyAlg)
                && equals(userPriKey, other.userPriKey)
                && equals(refreshDate, other.refreshDate)
                && equals(limitNum, other.limitNum)
                && equals(limitPeriod, other.limitPeriod)
                && equals(version, other.version);
    }

    /**
     * Sets one field by protobuf tag and returns this for chaining. The value must have the
     * field's Java type or the cast throws ClassCastException, and an unknown tag is ignored.
     */
    public DouCodeResPB fillTagValue(int tag, Object value) {
        switch (tag) {
            case TAG_INSTCERT:
                instCert = (ByteString)value;
                break;

            case TAG_EXPDATE:
                expDate = (Long)value;
                break;

            case TAG_KEYALG:
                keyAlg = (String)value;
                break;

            case TAG_USERPRIKEY:
                userPriKey = (ByteString)value;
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
