/*
 * Splits a stored institution certificate into consecutive byte segments, as described by an
 * institution model whose keys give the order and whose values give each segment's layout. A
 * segment can be a fixed length, a length byte followed by its value, or a fixed header followed
 * by a length byte and its value. GenerateOfflineCodeHelper creates a fresh instance per code and
 * then reads segments by index.
 */
package com.alipay.android.phone.inside.universalcode.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.android.phone.inside.log.api.LoggerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstModelDataHelper {
    private static final String TAG = InstModelDataHelper.class.getSimpleName();
    /**
     * Segments in keys order; index i is the i-th entry of the model.
     */
    private List<ByteString> segments = new ArrayList<>();
    private String fileKey;

    public InstModelDataHelper() {
    }

    public String getFileKey() {
        return this.fileKey;
    }

    /**
     * Returns null for an index at or past the end, and callers that use the result directly then
     * throw.
     */
    public ByteString getSegment(int index) {
        return this.segments != null && index < this.segments.size() ? this.segments.get(index) : null;
    }

    /**
     * A null instModelData throws before the try block, so the exception reaches the caller rather
     * than returning false.
     */
    public boolean parseInstModel(JSONObject storedResult, JSONObject instModelData) {
        byte[] certBytes = OfflineCodeStoreHelper.optBytes(storedResult, "instCert");
        if (certBytes == null) {
            return false;
        }
        ByteString instCert = ByteString.of(certBytes);
        this.fileKey = instModelData.optString("fileKey");
        JSONArray keys = instModelData.optJSONArray("keys");
        JSONObject values = instModelData.optJSONObject("values");
        if (keys != null && values != null) {
            try {
                int offset = 0;
                List<String> keyArray = JSON.parseArray(keys.toString(), String.class);
                Iterator<String> iterator = keyArray.iterator();

                while (iterator.hasNext()) {
                    String k = iterator.next();
                    int headLength;
                    JSONObject object = values.optJSONObject(k);
                    String type = object.optString("type");
                    if (!TextUtils.isEmpty(type) && "UserInfoTmp".equalsIgnoreCase(type)) {
                        // Header, length byte and value together. For example, headerLength 2 with
                        // 0x05 at offset+2 gives 5 + 2 + 1 = 8 bytes.
                        headLength = this.toUnsigned(instCert.getByte(offset + object.optInt("headerLength"))) + object.optInt("headerLength") + 1;
                    } else if (object.optBoolean("isLV")) {
                        headLength = this.toUnsigned(instCert.getByte(offset)) + 1;
                    } else {
                        headLength = object.optInt("length");
                    }

                    // Reading past the end of the certificate throws, which the catch turns into
                    // false.
                    byte[] byteArray = new byte[headLength];
                    for (int i = 0; i < byteArray.length; ++i) {
                        byteArray[i] = instCert.getByte(offset + i);
                    }

                    this.segments.add(ByteString.of(byteArray));
                    offset += headLength;
                }

                return true;
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error(TAG, "parseInstModel failed");
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Maps a signed byte to 0..255, so 0xFF counts as a length of 255 and not -1.
     */
    private int toUnsigned(byte n) {
        return n & 255;
    }
}
