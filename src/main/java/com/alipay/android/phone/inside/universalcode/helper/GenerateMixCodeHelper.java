/*
 * Produces a version 2 code. It takes the next stored Base64 code for the user and institution,
 * inserts the current time into its bytes, and returns it re-encoded together with a status code.
 * Before that it applies the shared rate limit, acts on any pending command in the stored data,
 * and rejects an empty or expired list. It then saves the shortened list and records polling
 * status under the returned value, linked to the stored code. One lazily created instance serves
 * all callers.
 */
package com.alipay.android.phone.inside.universalcode.helper;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.universalcode.model.CodePollingStatusModel;
import com.alipay.android.phone.inside.universalcode.utils.EnvInfoUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName: GenerateMixCodeHelper
 * @Description: 生成二代码值
 */
public class GenerateMixCodeHelper extends GenerateCodeHelper {
    private static final String TAG = "GenerateMixCodeHelper";

    private static volatile GenerateMixCodeHelper instance = null;

    private GenerateMixCodeHelper() {

    }

    /**
     * Double-checked locking on a volatile field, so threads racing on first use still create only
     * one instance.
     */
    public static GenerateMixCodeHelper getInstance() {
        if (instance == null) {
            synchronized (GenerateMixCodeHelper.class) {
                if (instance == null) {
                    instance = new GenerateMixCodeHelper();
                }
            }
        }
        return instance;
    }

    public Bundle generateMixCode(JSONObject codeInfo) {
        if (codeInfo == null) {
            return buildErrorBundle(712);
        }
        try {
            // getString throws when either field is missing; the outer catch turns that into 730.
            String institutionCode = codeInfo.getString("institutionCode");
            String institutionType = codeInfo.getString("institutionType");
            String key = OfflineCodeStoreHelper.getStoreKey(
                    codeInfo.optString("alipayUserId"),
                    institutionCode,
                    institutionType
            );

            // 未生成数据
            if (TextUtils.isEmpty(key)) {
                return buildErrorBundle(712);
            }

            JSONObject codeData = OfflineCodeStoreHelper.getCodeData(key);
            // 码数据不存在
            if (codeData == null) {
                return buildErrorBundle(707);
            }

            String command = codeData.optString("command");
            // 是否达到计数限制
            if (isGenLimitReached(key, codeData)) {
                return buildErrorBundle(718); //已达到生码限制
            }

            String codeList = codeData.optString("codes");
            List<String> codes = null;
            try {
                codes = JSON.parseArray(codeList, String.class);
            } catch (Exception e) {
                LoggerFactory.getLogger().error(TAG, "\u7801\u503clist\u89e3\u6790\u9519\u8bef: ", e);
                return buildErrorBundle(730);
            }

            // 700 is the default status. A refresh command sets 715, and the later refresh checks
            // only replace the status while it is still 700, so the first reason wins: command,
            // then refresh time, then refresh count.
            int retCode = 700;
            // 判断需刷新码的命令
            if (!TextUtils.isEmpty(command)) {
                // The isEmpty check above keeps a null string out of this switch, which would
                // throw. Unknown commands fall through to normal generation.
                switch (command) {
                    // 双模本次不用处理新码值
                    case "DOU_INIT":
                        OfflineCodeStoreHelper.removeCodeData(key);
                        return buildErrorBundle(704);
                        // 双模返回删除码信息
                    case "DOU_CLOSE":
                        OfflineCodeStoreHelper.removeCodeData(key);
                        return buildErrorBundle(705);
                    case "DOU_REFRESH_CER":
                        if (!hasCodes(codes)) {
                            return buildErrorBundle(706);
                        }

                        // Under this command an expired list is deleted and returns 714; without
                        // it, expiry returns 716 and the data is kept.
                        if (isExpired(codeData)) {
                            OfflineCodeStoreHelper.removeCodeData(key);
                            return buildErrorBundle(714);
                        }

                        retCode = 715;
                }
            }

            // 码值已使用完
            if (!hasCodes(codes)) {
                return buildErrorBundle(707);
            }

            if (isExpired(codeData)) {
                return buildErrorBundle(716);
            }

            // Takes the first code; the shortened list is saved below so this code is not handed
            // out again.
            String code = codes.remove(0);
            byte[] rowCode = Base64.decode(code, Base64.DEFAULT);
            // The last 65 bytes stay after the timestamp, so a stored code shorter than 65 bytes
            // yields null and 717.
            int recentSecond = 65;
            byte[] newTimeCode = insertTimestamp(rowCode, recentSecond);
            if (newTimeCode == null) {
                return buildErrorBundle(717);
            }
            // 刷新码判断优先级： 刷新码时间 > 刷新码次数
            if (isRefreshExpired(codeData)) {
                if (700 == retCode) {
                    retCode = 713;
                }
            }

            // 刷新码次数达到
            if (checkRefreshNum(codeData, codes)) {
                if (700 == retCode) {
                    retCode = 722;
                }
            }

            // 存储去掉使用过的数据
            codeData.put("codes", JSON.toJSONString(codes));
            OfflineCodeStoreHelper.saveCodeData(key, codeData.toString());

            // 存储轮询状态
            String tempCode = Base64.encodeToString(newTimeCode, Base64.NO_WRAP);
            // The status is keyed by the timestamped value the caller receives, while holding the
            // stored code, so a later poll can map one to the other.
            CodePollingStatusModel pollingStatus = new CodePollingStatusModel(2, code);
            PollDataManager.getInstance().putStatus(tempCode, pollingStatus);

            // 打印不加时间戳的临时码， 以便关联码状态记录
            LoggerFactory.getLogger().info(TAG, "generateMixCode \u4e0d\u542b\u65f6\u95f4\u6233\u7801\u503c\u4e3a: " + code);

            return buildSuccessBundle(tempCode, retCode);
        } catch (Throwable e) {
            LoggerFactory.getLogger().error(TAG, "generateMixCode \u53d1\u751f\u672a\u77e5\u9519\u8bef: ", e);
            return buildErrorBundle(730);
        }
    }

    /**
     * 刷新码次数达到
     */
    private boolean checkRefreshNum(JSONObject codeData, List<String> codeList) {
        long refreshNum = codeData.optLong("refreshNum");
        return codeList.size() <= refreshNum;
    }

    private boolean hasCodes(List<String> codes) {
        return codes != null && codes.size() > 0;
    }

    /**
     * 在码值末尾 recentSecond 个字节之前插入当前时间戳
     */
    private byte[] insertTimestamp(byte[] rawBytes, int recentSecond) {
        // recentSecond of 0 appends the timestamp at the end; a value larger than the input cannot
        // be split and gives null.
        if (recentSecond < 0 || rawBytes == null || recentSecond > rawBytes.length) {
            return null;
        }

        // 现在时间戳为long 占8字节
        ByteBuffer buffer = ByteBuffer.allocate(rawBytes.length + 8);
        buffer.put(rawBytes, 0, rawBytes.length - recentSecond);
        buffer.putLong(EnvInfoUtils.getCurrentTime());
        if (recentSecond != 0) {
            buffer.put(rawBytes, rawBytes.length - recentSecond, recentSecond);
        }

        byte[] newByte = new byte[rawBytes.length + 8];
        ((Buffer) buffer).flip();
        buffer.get(newByte);
        return newByte;
    }
}
