/*
 * Process-wide store of polling status keyed by the Base64 code string. GenerateOfflineCodeHelper
 * puts status 1 for each code it issues, and pollers read the status back by the same string. The
 * map is a ConcurrentHashMap, so calls from different threads do not need extra locking.
 */
package com.alipay.android.phone.inside.universalcode.helper;

import android.text.TextUtils;

import com.alipay.android.phone.inside.universalcode.model.CodePollingStatusModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PollDataManager {
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile PollDataManager instance;
    private Map<String, CodePollingStatusModel> statusMap = new ConcurrentHashMap<>();

    private PollDataManager() {
    }

    public static PollDataManager getInstance() {
        if (instance == null) {
            synchronized(PollDataManager.class) {
                if (instance == null) {
                    instance = new PollDataManager();
                }
            }
        }

        return instance;
    }

    /**
     * A null or empty code gives null, the same as an unknown code.
     */
    public CodePollingStatusModel getStatus(String code) {
        if (!TextUtils.isEmpty(code) && this.statusMap != null) {
            CodePollingStatusModel model = this.statusMap.get(code);
            return model;
        } else {
            return null;
        }
    }

    /**
     * A null or empty code is ignored. statusModel must not be null, because ConcurrentHashMap
     * throws NullPointerException for a null value.
     */
    public void putStatus(String code, CodePollingStatusModel statusModel) {
        if (!TextUtils.isEmpty(code) && this.statusMap != null) {
            this.statusMap.put(code, statusModel);
        }
    }
}
