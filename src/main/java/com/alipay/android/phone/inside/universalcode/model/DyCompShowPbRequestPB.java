/*
 * Wire protobuf request sent to showDyComp. It carries the user id and tid, institution code and
 * type, source id and type, component and client versions, code type, and two string maps for
 * extensions and options. callQueryRpc fills it field by field. The remaining members are the
 * usual tag constants, a copy constructor, a cached hashCode, field-wise equals and a tag-based
 * setter.
 */
package com.alipay.android.phone.inside.universalcode.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 通用展码请求
 */
public final class DyCompShowPbRequestPB extends Message {

    /**
     * Tag numbers do not follow the field order: codeType and clientVersion take 10 and 11, after
     * the two maps at 8 and 9. A new field therefore needs an unused number; renumbering existing
     * fields is not an option.
     */
    public static final int TAG_USERID = 1;
    public static final int TAG_TID = 2;
    public static final int TAG_INSTITUTIONCODE = 3;
    public static final int TAG_INSTITUTIONTYPE = 4;
    public static final int TAG_SOURCEID = 5;
    public static final int TAG_SOURCETYPE = 6;
    public static final int TAG_COMPVERSION = 7;
    public static final int TAG_EXTINFOS = 8;
    public static final int TAG_OPTIONS = 9;
    public static final int TAG_CODETYPE = 10;
    public static final int TAG_CLIENTVERSION = 11;

    /**
     * 用户标识
     */
    @ProtoField(tag = TAG_USERID, type = Datatype.STRING)
    public String userId;

    /**
     * tid
     */
    @ProtoField(tag = TAG_TID, type = Datatype.STRING)
    public String tid;

    /**
     * 接入方key
     */
    @ProtoField(tag = TAG_INSTITUTIONCODE, type = Datatype.STRING)
    public String institutionCode;

    /**
     * 接入方类型
     */
    @ProtoField(tag = TAG_INSTITUTIONTYPE, type = Datatype.STRING)
    public String institutionType;

    /**
     * 接入方来源标记
     */
    @ProtoField(tag = TAG_SOURCEID, type = Datatype.STRING)
    public String sourceId;

    /**
     * 接入方渠道标记
     */
    @ProtoField(tag = TAG_SOURCETYPE, type = Datatype.STRING)
    public String sourceType;

    /**
     * 二维码组件版本
     */
    @ProtoField(tag = TAG_COMPVERSION, type = Datatype.STRING)
    public String compVersion;

    /**
     * 扩展信息
     */
    @ProtoField(tag = TAG_EXTINFOS)
    public MapStringString extInfos;

    /**
     * 码相关可选项
     */
    @ProtoField(tag = TAG_OPTIONS)
    public MapStringString options;

    /**
     * 码类型
     */
    @ProtoField(tag = TAG_CODETYPE, type = Datatype.STRING)
    public String codeType;

    /**
     * 客户端版本
     */
    @ProtoField(tag = TAG_CLIENTVERSION, type = Datatype.STRING)
    public String clientVersion;

    /**
     * String defaults are empty, but the fields start as null. callQueryRpc leaves extInfos and
     * options null whenever their source maps are empty.
     */
    public static final String DEFAULT_USERID = "";
    public static final String DEFAULT_TID = "";
    public static final String DEFAULT_INSTITUTIONCODE = "";
    public static final String DEFAULT_INSTITUTIONTYPE = "";
    public static final String DEFAULT_SOURCEID = "";
    public static final String DEFAULT_SOURCETYPE = "";
    public static final String DEFAULT_COMPVERSION = "";

    /**
     * No default is declared for the two MapStringString fields.
     */
    public static final String DEFAULT_CODETYPE = "";
    public static final String DEFAULT_CLIENTVERSION = "";

    public DyCompShowPbRequestPB() {

    }

    /**
     * The copy shares references, so extInfos and options are the same objects as in source.
     * Editing the entries of one request's map changes the other request's map too.
     */
    public DyCompShowPbRequestPB(final DyCompShowPbRequestPB source) {
        super(source);
        if (source == null) {
            return;
        }
        userId = source.userId;
        tid = source.tid;
        institutionCode = source.institutionCode;
        institutionType = source.institutionType;
        sourceId = source.sourceId;
        sourceType = source.sourceType;
        compVersion = source.compVersion;
        extInfos = source.extInfos;
        options = source.options;
        codeType = source.codeType;
        clientVersion = source.clientVersion;
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Eleven fields are folded in with the factor 37, null counting as 0, and the two maps
            // hash through MapStringString.hashCode. For example, with only codeType "a" set (hash
            // 97), the result is 97*37 = 3589, because clientVersion adds 0 in the last step. The
            // result is cached like in the other messages.
            result = ((((((((((userId != null ? userId.hashCode() : 0) * 37
                    + (tid != null ? tid.hashCode() : 0)) * 37
                    + (institutionCode != null ? institutionCode.hashCode() : 0)) * 37
                    + (institutionType != null ? institutionType.hashCode() : 0)) * 37
                    + (sourceId != null ? sourceId.hashCode() : 0)) * 37
                    + (sourceType != null ? sourceType.hashCode() : 0)) * 37
                    + (compVersion != null ? compVersion.hashCode() : 0)) * 37
                    + (extInfos != null ? extInfos.hashCode() : 0)) * 37
                    + (options != null ? options.hashCode() : 0)) * 37
                    + (codeType != null ? codeType.hashCode() : 0)) * 37
                    + (clientVersion != null ? clientVersion.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DyCompShowPbRequestPB)) {
            return false;
        }
        final DyCompShowPbRequestPB other = (DyCompShowPbRequestPB) obj;
        // All eleven fields are compared, and map equality depends on MapStringString's own
        // equals.
        return equals(userId, other.userId)
                && equals(tid, other.tid)
                && equals(institutionCode, other.institutionCode)
                && equals(institutionType, other.institutionType)
                && equals(sourceId, other.sourceId)
                && equals(sourceType, other.sourceType)
                && equals(compVersion, other.compVersion)
                && equals(extInfos, other.extInfos)
                && equals(options, other.options)
                && equals(codeType, other.codeType)
                && equals(clientVersion, other.clientVersion);
    }

    /**
     * Sets one field by tag and returns this. Tags 8 and 9 expect a MapStringString and all others
     * a String. A mismatched type throws ClassCastException, and an unknown tag changes nothing.
     */
    public DyCompShowPbRequestPB fillTagValue(int tag, Object value) {
        switch (tag) {
            case TAG_USERID:
                userId = (String) value;
                break;
            case TAG_TID:
                tid = (String) value;
                break;
            case TAG_INSTITUTIONCODE:
                institutionCode = (String) value;
                break;
            case TAG_INSTITUTIONTYPE:
                institutionType = (String) value;
                break;
            case TAG_SOURCEID:
                sourceId = (String) value;
                break;
            case TAG_SOURCETYPE:
                sourceType = (String) value;
                break;
            case TAG_COMPVERSION:
                compVersion = (String) value;
                break;
            case TAG_EXTINFOS:
                extInfos = (MapStringString) value;
                break;
            case TAG_OPTIONS:
                options = (MapStringString) value;
                break;
            case TAG_CODETYPE:
                codeType = (String) value;
                break;
            case TAG_CLIENTVERSION:
                clientVersion = (String) value;
                break;
            default:
                break;
        }
        return this;
    }
}
