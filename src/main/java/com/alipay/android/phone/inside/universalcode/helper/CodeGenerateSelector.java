/*
 * Picks a code generator by the version stored with the user's code data. It requires a non-empty
 * alipayUserId, builds the store key from that id plus institution code and type, and loads the
 * stored JSON. It then hands the original codeInfo, not the loaded data, to the version 1 or
 * version 2 helper, which loads the data again itself. Every failure comes back as a Bundle with
 * success "N" and an integer errorCode.
 */
package com.alipay.android.phone.inside.universalcode.helper;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * @ClassName: CodeGenerateSelector
 * @Description: 码生成器选择， 根据码数据中的版本信息选择对应的码生成器
 */
public class CodeGenerateSelector {

    public static Bundle generateCode(JSONObject codeInfo) {
        // 存储key中包含了userId， 所以需要校验码信息中的userId必须存在
        if (codeInfo == null || TextUtils.isEmpty(codeInfo.optString("alipayUserId"))) {
            return buildErrorBundle(712);
        }

        String institutionCode = codeInfo.optString("institutionCode");
        String institutionType = codeInfo.optString("institutionType");

        String key = OfflineCodeStoreHelper.getStoreKey(codeInfo.optString("alipayUserId"), institutionCode, institutionType);

        // 未生成数据
        if (TextUtils.isEmpty(key)) {
            return buildErrorBundle(712);
        }

        JSONObject codeData = OfflineCodeStoreHelper.getCodeData(key);
        // 码数据不存在
        if (codeData == null) {
            return buildErrorBundle(707);
        }

        // A missing version reads as 0 and falls to the default branch, giving 723.
        int version = codeData.optInt("version");

        Bundle result;
        switch (version) {
            case 1:
                result = GenerateOfflineCodeHelper.getInstance().generateOfflineCode(codeInfo);
                break;

            case 2:
                result = GenerateMixCodeHelper.getInstance().generateMixCode(codeInfo);
                break;

            default:
                result = buildErrorBundle(723);
                break;
        }
        return result;
    }

    /**
     * Uses the same keys as the helpers' error bundles, so callers read every failure the same
     * way.
     */
    private static Bundle buildErrorBundle(int errorCode) {
        Bundle bundle = new Bundle();
        bundle.putString("success", "N");
        bundle.putInt("errorCode", errorCode);
        return bundle;
    }
}
