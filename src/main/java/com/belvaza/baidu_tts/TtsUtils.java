/*
 * Wraps one SpeechSynthesizer, obtained in the constructor, behind a lazily created shared
 * instance. init builds a parameter map, which includes offline text and model file paths taken
 * from an OfflineResource. It then hands the context and the TtsConfig credentials to the
 * synthesizer and logs an authorization check for TtsMode.MIX. Finally it applies each parameter
 * and initializes in MIX mode. speak and stop log and pass the synthesizer's int result back
 * unchanged.
 */
package com.belvaza.baidu_tts;

import android.content.Context;
import android.util.Log;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;

import f.a.a.c.a;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TtsUtils {


    protected String offlineVoice = "M";
    private String TAG = TtsUtils.class.getSimpleName();
    private Context mContext;
    private SpeechSynthesizer mSpeechSynthesizer;
    private static TtsUtils utils;

    public TtsUtils(Context mContext) {
        this.mContext = mContext;
        mSpeechSynthesizer = SpeechSynthesizer.d();
    }

    /**
     * Synchronized, so concurrent first calls create one instance; the first context is kept and
     * later context arguments are ignored.
     */
    public static synchronized TtsUtils getInstance(Context context) {
        if (utils == null) {
            utils = new TtsUtils(context);
        }
        return utils;
    }


    private Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put(SpeechSynthesizer.H, "0");
        params.put(SpeechSynthesizer.u, "9");
        params.put(SpeechSynthesizer.s, "5");
        params.put(SpeechSynthesizer.t, "5");

        params.put(SpeechSynthesizer.I, SpeechSynthesizer.M);
        // 离线资源文件，从assets目录中复制
        OfflineResource offlineResource = createOfflineResource("F");
        // 离线文本模型与声学模型文件路径
        if (offlineResource != null) {
            params.put(SpeechSynthesizer.w,
                    offlineResource.getTextFilename());
            params.put(SpeechSynthesizer.x,
                    offlineResource.getModelFilename());
        }
        return params;
    }

    /**
     * Returns null when the OfflineResource constructor throws IOException, so getParams leaves
     * out the two file-path entries and init continues without them.
     */
    protected OfflineResource createOfflineResource(String voiceType) {
        OfflineResource offlineResource = null;
        try {
            offlineResource = new OfflineResource(mContext, voiceType);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "【error】:copy files from assets failed." + e.getMessage());
        }
        return offlineResource;
    }

    public void init() {
        Map<String, String> params = getParams();
        mSpeechSynthesizer.q(mContext);
        // 设置appId，appKey.secretKey
        int result = mSpeechSynthesizer.n(TtsConfig.appId);
        Log.i(TAG, "设置 AppId 结果:" + result);
        result = mSpeechSynthesizer.m(TtsConfig.appKey,
                TtsConfig.secretKey);
        Log.i(TAG, "设置 ApiKey 结果:" + result);

        // 校验正式授权文件
        a authInfo = mSpeechSynthesizer.a(TtsMode.MIX);

        boolean isSuccess = authInfo.m();
        // The check's outcome is only logged; init goes on either way.
        if (!isSuccess) {
            String errorMsg = authInfo.i().c();
            Log.i(TAG, "鉴权失败 =" + errorMsg);

        } else {
            Log.i(TAG, "验证通过，离线正式授权文件存在。");
        }

        if (params != null) {
            // Entries are applied one at a time, in HashMap iteration order, which is unspecified.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                mSpeechSynthesizer.r(entry.getKey(), entry.getValue());
            }
        }

        // The initialization result is only logged; init returns nothing to the caller.
        result = mSpeechSynthesizer.e(TtsMode.MIX);
        Log.i(TAG, "初始化 结果:" + result);
    }

    public int speak(String content) {
        Log.i(TAG, "speak text:" + content);

        return mSpeechSynthesizer.v(content);
    }

    public int stop() {
        Log.i(TAG, "speak text:停止");
        return mSpeechSynthesizer.y();
    }


}
