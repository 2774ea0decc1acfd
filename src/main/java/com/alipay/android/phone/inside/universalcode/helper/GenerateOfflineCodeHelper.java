/*
 * Builds an offline payment code from the record stored for a user and institution and returns it
 * in a Bundle with a result code. generateOfflineCode loads the record through
 * OfflineCodeStoreHelper and applies the generation limit and any stored server command. It then
 * splits the stored certificate into segments with InstModelDataHelper, assembles the bytes to
 * sign from signRules, signs them with the decrypted private key, and assembles the final code
 * from jointRules. The signing and joining steps share the localTime and signResult fields, so
 * buildSignatureBytes must run before buildJointBytes. generateOfflineCode is synchronized so that
 * concurrent calls cannot interleave those fields. Failures return an error bundle with a numeric
 * code, and any unexpected Throwable becomes 730.
 */
package com.alipay.android.phone.inside.universalcode.helper;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.TypeUtils;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.universalcode.model.CodePollingStatusModel;
import com.alipay.android.phone.inside.universalcode.utils.EnvInfoUtils;
import com.alipay.android.phone.inside.universalcode.utils.SecurityGuardUtils;
import com.alipay.android.phone.inside.universalcode.utils.SignUtils;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONObject;

public class GenerateOfflineCodeHelper extends GenerateCodeHelper {
    private static final String TAG = GenerateOfflineCodeHelper.class.getSimpleName();
    /**
     * Volatile so that a thread skipping the lock in getInstance sees a fully constructed
     * instance.
     */
    private static volatile GenerateOfflineCodeHelper instance;
    /**
     * Server time in milliseconds, set by buildSignatureBytes and read again by buildJointBytes,
     * so the time inside the code equals the time that was signed. If signRules has no localTime
     * entry, it keeps the value from an earlier call, or 0.
     */
    private long localTime;
    /**
     * Signature from the current call, written just before buildJointBytes reads it.
     */
    private byte[] signResult;

    private GenerateOfflineCodeHelper() {
    }

    public static GenerateOfflineCodeHelper getInstance() {
        if (instance == null) {
            synchronized (GenerateOfflineCodeHelper.class) {
                if (instance == null) {
                    instance = new GenerateOfflineCodeHelper();
                }
            }
        }
        return instance;
    }

    /**
     * opt returns null only when a key is absent, so this checks that both fields are present, not
     * that their content is usable.
     */
    private boolean hasInstCertAndKey(JSONObject storedResult) {
        if (storedResult.opt("instCert") == null || storedResult.opt("userPriKey") == null) {
            return false;
        }
        return true;
    }

    /**
     * institutionCode and institutionType are required: getString throws when either is missing,
     * which ends as 730. A missing alipayUserId becomes an empty string inside the store key.
     */
    public synchronized Bundle generateOfflineCode(JSONObject jsonObject) {
        if (jsonObject == null) {
            return buildErrorBundle(712);
        }

        try {
            String instCode = jsonObject.getString("institutionCode");
            String instType = jsonObject.getString("institutionType");
            String storeKey = OfflineCodeStoreHelper.buildStoreKey(jsonObject.optString("alipayUserId"), instCode, instType);
            // buildStoreKey returns an empty string only when MD5 is unavailable.
            if (TextUtils.isEmpty(storeKey)) {
                return buildErrorBundle(712);
            }
            JSONObject storedResult = OfflineCodeStoreHelper.loadStoredCode(storeKey);
            if (storedResult == null) {
                return buildErrorBundle(707);
            }

            String cmdFlag = storedResult.optString("command");

            // The limit is checked before the command, so a record at its limit returns 718 even
            // if it carries a close or init command.
            if (isGenLimitReached(storeKey, storedResult)) {
                return buildErrorBundle(718);
            }

            int successCode;
            if (!TextUtils.isEmpty(cmdFlag)) {
                // Map the stored server command to an index
                int command = -1;
                // The hash only narrows the candidate and equals confirms it; any other string
                // leaves command at -1 and falls to the default 700.
                switch (cmdFlag.hashCode()) {
                    case -2126170363:
                        if (cmdFlag.equals("DOU_INIT")) {
                            command = 0;
                        }
                        break;
                    case -1492366717:
                        if (cmdFlag.equals("DOU_CLOSE")) {
                            command = 1;
                        }
                        break;
                    case -874679017:
                        if (cmdFlag.equals("DOU_REFRESH_CER")) {
                            command = 2;
                        }
                        break;
                }
                switch (command) {
                    // DOU_INIT and DOU_CLOSE remove the record, so the next call for the same key
                    // gets 707 from loadStoredCode.
                    case 0:
                        OfflineCodeStoreHelper.deleteStoredCode(storeKey);
                        return buildErrorBundle(704);
                    case 1:
                        OfflineCodeStoreHelper.deleteStoredCode(storeKey);
                        return buildErrorBundle(705);
                    // On a refresh command, a missing cert or key gives 706 instead of 707, and
                    // expiry deletes the record with 714, while the general expiry check below
                    // keeps the record and returns 716.
                    case 2:
                        if (!hasInstCertAndKey(storedResult)) {
                            return buildErrorBundle(706);
                        }

                        if (isExpired(storedResult)) {
                            OfflineCodeStoreHelper.deleteStoredCode(storeKey);
                            return buildErrorBundle(714);
                        }

                        successCode = 715;
                        break;
                    default:
                        successCode = 700;
                        break;
                }
            } else {
                successCode = 700;
            }
            // Runs for every path that reaches here, including records with no command.
            if (!hasInstCertAndKey(storedResult)) {
                return buildErrorBundle(707);
            }

            if (isExpired(storedResult)) {
                return buildErrorBundle(716);
            }

            // A missing object here is null, and each helper then throws a NullPointerException
            // that the outer catch turns into 730.
            JSONObject instModelData = jsonObject.optJSONObject("institutionModel");
            JSONObject signRules = jsonObject.optJSONObject("signRules");
            JSONObject jointRules = jsonObject.optJSONObject("jointRules");
            InstModelDataHelper dataHelper = new InstModelDataHelper();
            if (dataHelper.parseInstModel(storedResult, instModelData)) {
                byte[] signData = buildSignatureBytes(dataHelper, signRules);
                if (signData == null) {
                    return buildErrorBundle(719);
                }

                // saveDouCodeRes stores the key encrypted, so it is decrypted on every call and
                // never kept in a field.
                byte[] priKey = SecurityGuardUtils.decryptData(OfflineCodeStoreHelper.optBytes(storedResult, "userPriKey"));
                if (priKey == null) {
                    return buildErrorBundle(708);
                }

                signResult = SignUtils.sign(priKey, signData);
                if (signResult == null) {
                    return buildErrorBundle(709);
                }

                byte[] offlineCode = buildJointBytes(storedResult, dataHelper, jointRules);
                if (offlineCode == null) {
                    return buildErrorBundle(720);
                }

                // 713 replaces only the plain 700. For example, with the refresh check true, 700
                // becomes 713, but a 715 from a refresh command stays 715.
                successCode = isRefreshExpired(storedResult) && 700 == successCode ? 713 : successCode;
                // Flag 2 is Base64.NO_WRAP, giving a single-line string. The same string is
                // registered with status 1 and returned, so a later poll can look it up.
                PollDataManager.getInstance().putStatus(Base64.encodeToString(offlineCode, 2), new CodePollingStatusModel(1));
                return buildSuccessBundle(Base64.encodeToString(offlineCode, 2), successCode);
            }

            return buildErrorBundle(711);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "generateOfflineCode 发生未知错误: " + e.getMessage());
            return buildErrorBundle(730);
        }
    }

    /**
     * Concatenates one piece per name in keys order, read from the matching object in values. A
     * localFile entry adds the stored cert or a cert segment, a localTime entry adds the shared
     * time, and a signResult entry adds the signature. Entries with any other from are skipped.
     * The method returns null when keys or values is missing, or on any exception, such as a name
     * without a value object or a segment index past the end.
     */
    private byte[] buildJointBytes(JSONObject storedResult, InstModelDataHelper dataHelper, JSONObject jointRules) {
        JSONArray keys = jointRules.optJSONArray("keys");
        JSONObject values = jointRules.optJSONObject("values");
        if (keys != null && values != null) {
            try {
                List<String> keyArray = JSON.parseArray(keys.toString(), String.class);
                int totalLength = 0;
                ByteBuffer tmpBuffer = ByteBuffer.allocate(1024);
                Iterator<String> iterator = keyArray.iterator();

                while (iterator.hasNext()) {
                    String k = iterator.next();
                    JSONObject object = values.optJSONObject(k);
                    String from = object.optString("from");
                    if ("localFile".equalsIgnoreCase(from)) {
                        String fileKey = object.optString("fileKey");
                        Object length = object.opt("length");
                        // With no length, only the InstCert fileKey adds anything: the whole
                        // stored certificate. Other fileKeys add nothing.
                        if (length == null) {
                            if ("InstCert".equalsIgnoreCase(fileKey)) {
                                byte[] temp = OfflineCodeStoreHelper.optBytes(storedResult, "instCert");
                                tmpBuffer = this.appendBytes(tmpBuffer, temp);
                                totalLength += temp.length;
                            }
                        } else {
                            // The length value is passed to getSegment as a segment index, not as
                            // a byte count.
                            ByteString segment = dataHelper.getSegment(TypeUtils.castToInt(length));
                            tmpBuffer = this.appendBytes(tmpBuffer, segment.toByteArray());
                            totalLength += segment.size();
                        }
                    } else if ("localTime".equalsIgnoreCase(from)) {
                        ByteBuffer byteBuffer;
                        // A length of 4 writes whole seconds as a big-endian int; any other value
                        // writes milliseconds as a big-endian long. For example, 12,345 ms gives
                        // the 4-byte value 12.
                        if (4 == object.optInt("length")) {
                            byteBuffer = ByteBuffer.allocate(4);
                            byteBuffer.putInt((int) (this.localTime / 1000L));
                            totalLength += 4;
                        } else {
                            byteBuffer = ByteBuffer.allocate(8);
                            byteBuffer.putLong(this.localTime);
                            totalLength += 8;
                        }

                        tmpBuffer = this.appendBytes(tmpBuffer, byteBuffer.array());
                    } else {
                        if (!"signResult".equalsIgnoreCase(from)) {
                            continue;
                        }

                        // isLV puts a one-byte length before the signature; a 72-byte signature
                        // gets the prefix byte 72.
                        if (object.optBoolean("isLV")) {
                            tmpBuffer = this.appendByte(tmpBuffer, (byte) this.signResult.length);
                            ++totalLength;
                        }

                        tmpBuffer = this.appendBytes(tmpBuffer, this.signResult);
                        totalLength += this.signResult.length;
                    }
                }

                // totalLength matches the bytes written, so flipping and reading totalLength bytes
                // copies exactly the assembled data.
                byte[] byteArray = new byte[totalLength];
                tmpBuffer.flip();
                tmpBuffer.get(byteArray);
                return byteArray;
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error(TAG, "parsejointRulesAndJoint failed");
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Concatenates, in keys order, the cert segments whose fileKey matches the parsed model and
     * the current server time. Other entries are ignored. Returns null when keys or values is
     * missing, or on any exception.
     */
    private byte[] buildSignatureBytes(InstModelDataHelper dataHelper, JSONObject signRules) {
        JSONArray keys = signRules.optJSONArray("keys");
        JSONObject values = signRules.optJSONObject("values");
        if (keys != null && values != null) {
            try {
                List<String> keyArray = JSON.parseArray(keys.toString(), String.class);
                int totalLength = 0;
                ByteBuffer tmpBuffer = ByteBuffer.allocate(1024);
                Iterator<String> iterator = keyArray.iterator();

                while (iterator.hasNext()) {
                    String k = iterator.next();
                    JSONObject object = values.optJSONObject(k);
                    String from = object.optString("from");
                    if ("localFile".equalsIgnoreCase(from)) {
                        String fileKey = object.optString("fileKey");
                        // The match ignores case, and an entry with an empty fileKey is skipped.
                        if (!TextUtils.isEmpty(fileKey) && fileKey.equalsIgnoreCase(dataHelper.getFileKey())) {
                            // location is the segment index within the parsed certificate.
                            ByteString segment = dataHelper.getSegment(object.optInt("location"));
                            tmpBuffer = this.appendBytes(tmpBuffer, segment.toByteArray());
                            totalLength += segment.size();
                        }
                    } else if ("localTime".equalsIgnoreCase(from)) {
                        // The time is fetched here and saved in localTime, so buildJointBytes
                        // writes this same value into the code.
                        this.localTime = EnvInfoUtils.getServerTime();
                        ByteBuffer byteBuffer;
                        if (4 == object.optInt("length")) {
                            byteBuffer = ByteBuffer.allocate(4);
                            byteBuffer.putInt((int) (this.localTime / 1000L));
                            totalLength += 4;
                        } else {
                            byteBuffer = ByteBuffer.allocate(8);
                            byteBuffer.putLong(this.localTime);
                            totalLength += 8;
                        }

                        tmpBuffer = this.appendBytes(tmpBuffer, byteBuffer.array());
                    }
                }

                byte[] byteArray = new byte[totalLength];
                tmpBuffer.flip();
                tmpBuffer.get(byteArray);
                return byteArray;
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error(TAG, "generateSignature failed");
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * flip puts the old buffer into read mode, so it is only called on a buffer that is about to
     * be replaced.
     */
    private byte[] bufferToBytes(ByteBuffer oldBuffer) {
        oldBuffer.flip();
        byte[] bytes = new byte[oldBuffer.limit()];
        oldBuffer.get(bytes);
        return bytes;
    }

    /**
     * Grows the buffer when the new bytes would reach its capacity, to twice the larger of the old
     * capacity and the new chunk. For example, 1000 bytes held in 1024, plus 30 more, moves to a
     * 2048 buffer. Callers must keep the returned buffer.
     */
    private ByteBuffer appendBytes(ByteBuffer oldBuffer, byte[] newBytes) {
        int newLength = newBytes.length;
        if (oldBuffer.position() + newLength >= oldBuffer.capacity()) {
            int allocateSize = Math.max(oldBuffer.capacity(), newLength) * 2;
            ByteBuffer tmpBuffer = ByteBuffer.allocate(allocateSize);
            tmpBuffer.put(this.bufferToBytes(oldBuffer));
            oldBuffer = tmpBuffer;
        }
        oldBuffer.put(newBytes);
        return oldBuffer;
    }

    private ByteBuffer appendByte(ByteBuffer oldBuffer, byte newByte) {
        // Same growth rule as appendBytes for a single byte; the returned buffer must replace the
        // caller's.
        if (oldBuffer.position() + 1 >= oldBuffer.capacity()) {
            int allocateSize = Math.max(oldBuffer.capacity(), 1) * 2;
            ByteBuffer tmpBuffer = ByteBuffer.allocate(allocateSize);
            tmpBuffer.put(this.bufferToBytes(oldBuffer));
            oldBuffer = tmpBuffer;
        }
        oldBuffer.put(newByte);
        return oldBuffer;
    }
}
