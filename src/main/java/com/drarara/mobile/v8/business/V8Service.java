/*
 * Calls the card server for the offline code feature: opening, closing, authorizing and querying
 * pay status. Each public call first runs getV8Key, which on first use sends an RSA public key in
 * exchange for a transport key and school keys, and stores them in the shared and per-user config;
 * later calls skip it because of the stored key status flag. transport then encrypts the request
 * body with the transport key using triple DES, posts it with the service name, customer code and
 * session id, checks the HTTP and result codes, and decrypts the reply, which the public method
 * parses into ECardResData.
 */
package com.drarara.mobile.v8.business;

import cn.drarara.conmon.cons.VirtualCardConfig;
import cn.drarara.conmon.net.log.LogUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.drarara.mobile.v8.config.UserConfigV8;
import com.drarara.mobile.v8.config.VirtualCardConfigV8;
import com.drarara.mobile.v8.entity.ApplyOfflineAuthReqData;
import com.drarara.mobile.v8.entity.CloseOfflineCodeReqData;
import com.drarara.mobile.v8.entity.ECardResData;
import com.drarara.mobile.v8.entity.OpenOfflineCodeReqData;
import com.drarara.mobile.v8.entity.QueryPayStatusReqData;
import com.drarara.mobile.v8.entity.UserInfoV8;
import com.drarara.mobile.v8.entity.V8SGetKeyReqData;
import com.drarara.mobile.v8.entity.V8SGetKeyResult;
import com.drarara.mobile.v8.entity.V8SResData;
import com.drarara.mobile.v8.entity.V8STransportReqData;
import com.drarara.mobile.v8.net.HttpUtils;
import com.drarara.mobile.v8.net.NetResponse;
import com.drarara.mobile.v8.utils.RSAoaepUtils;
import com.drarara.mobile.v8.utils.TripleDESUtils;
import com.drarara.mobile.virtualcard.utils.DeviceUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class V8Service {

    public static final String COMMAND_GETV8KEY = "GetV8Key";
    public static final String COMMAND_TRANSPORT = "TSM01012";

    //服务名称定义
    private static final String SERVICE_NAME_OPEN_OFFLINE_CODE = "openOfflineCode";
    private static final String SERVICE_NAME_CLOSE_OFFLINE_CODE = "closeOfflineCode";
    private static final String SERVICE_NAME_OFFLINE_AUTHORIZATION = "applyOfflineAuthorization";
    private static final String SERVICE_NAME_QUERY_PAY_STATUS = "queryOfflineCodeStatus";


    /**
     * Static lock, so key exchange is serialized across all V8Service instances, not only within
     * one.
     */
    private static final Object LOCK_CHANGE_KEY = new Object();
    /**
     * Parsed once in the constructor from the stored user info JSON; customer code, session id and
     * id serial all come from this snapshot, so later changes to the stored user info reach only
     * new instances.
     */
    private final UserInfoV8 userInfoV8;

    private final String serviceUrl;

    public V8Service() {
        super();
        this.userInfoV8 = JSON.parseObject(VirtualCardConfigV8.get().getUserInfo(), UserInfoV8.class);
        this.serviceUrl = VirtualCardConfig.getTsmApiHost() + VirtualCardConfig.DRARARA;
    }

    private String getDeviceId() {
        return DeviceUtils.getDeviceId();
    }

    private void getV8Key() throws Exception {
        // The check and the exchange run under the lock, so concurrent first calls do one
        // exchange; a waiting thread then sees keyStatus true and returns.
        synchronized (LOCK_CHANGE_KEY) {
            if (VirtualCardConfigV8.get().getKeyStatus()) {
                return;
            }
            //生成密钥对
            Map<String, Object> keyMap = RSAoaepUtils.genKeyPair();
            String priKey = RSAoaepUtils.getPrivateKey(keyMap);
            String pubKey = RSAoaepUtils.getPublicKey(keyMap);

            //设置请求数据
            V8SGetKeyReqData reqData = new V8SGetKeyReqData();
            reqData.setCustomerCode(userInfoV8.getCustomerCode());
            reqData.setSessionId(userInfoV8.getSessionId());
            reqData.setCliPubKey(pubKey);
            LogUtil.d("交换公钥入参：" + reqData.toString());

            //发起请求
            NetResponse resp = request(serviceUrl, reqData.toString());
            int respCode = resp.getResponseCode();
            if (respCode != HttpURLConnection.HTTP_OK) {
                throw new Exception(String.format("获取key失败(%s)：%s", respCode, resp.getResponseMessage()));
            }
            String encryptedResp = new String(resp.getResponseContent());
            LogUtil.d("交换公钥结果(密文)：" + encryptedResp);

            //响应数据解密
            V8SResData encryptedResData = JSON.parseObject(encryptedResp, V8SResData.class);
            // A nonzero result code means the server refused; throwing here leaves keyStatus
            // false, so the next call retries the whole exchange.
            if (encryptedResData.getResultCode() != 0) {
                throw new Exception(String.format("获取key失败(%s)：%s", encryptedResData.getResultCode(), encryptedResData.getResultMessage()));
            }
            // The reply data is RSA-OAEP encrypted with the public key sent above, so only priKey
            // from this same call can read it.
            String resData = RSAoaepUtils.decryptByPrivateKey(encryptedResData.getData(), priKey);
            //明文含传输密钥与学校私钥，不写入日志
            LogUtil.d("交换公钥结果(明文)：已解密");

            //解析数据，并写入配置
            V8SGetKeyResult data = JSON.parseObject(resData, V8SGetKeyResult.class);
            VirtualCardConfigV8.get().setTransportKey(data.getTransportKey());
            UserConfigV8.get().setSchoolPriKey(data.getSchPriKey());
            UserConfigV8.get().setSchoolPubKey(data.getSchPubKey());
            UserConfigV8.get().setSchoolCode(data.getSchoolcode());
            // Set only after every key is stored, so a failure anywhere above leaves the flag
            // false and the exchange runs again on the next call.
            VirtualCardConfigV8.get().setKeyStatus(true);
        }
    }

    private NetResponse request(String url, String content) throws Exception {
        Map<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json");
        // The body is posted as given; the returned NetResponse carries the status code, the
        // message and the raw content bytes read below.
        NetResponse resp = HttpUtils.okHttpPost(url, content);
        return resp;
    }

    private String transport(String service, String data) throws Exception {
        // Read fresh on each call, so a key just stored by getV8Key is used at once; callers must
        // run getV8Key first so that a key is stored.
        String key = VirtualCardConfigV8.get().getTransportKey();

        V8STransportReqData reqData = new V8STransportReqData();
        reqData.setService(service);
        reqData.setCustomerCode(userInfoV8.getCustomerCode());
        reqData.setSessionId(userInfoV8.getSessionId());
        // Only the inner request body is encrypted; service name, customer code and session id
        // travel unencrypted in the wrapper.
        String encryptedData = TripleDESUtils.encrypt(key, data);
        reqData.setData(encryptedData);
        LogUtil.d("请求方法：" + service);
        LogUtil.d("请求入参：" + reqData.toString());

        NetResponse resp = request(serviceUrl, reqData.toString());
        int respCode = resp.getResponseCode();
        if (respCode != HttpURLConnection.HTTP_OK) {
            throw new Exception(String.format("请求失败(%s)：%s", respCode, resp.getResponseMessage()));
        }
        String encryptedResp = new String(resp.getResponseContent());
        LogUtil.d("请求结果(密文)：" + encryptedResp);

        V8SResData encryptedResData = JSON.parseObject(encryptedResp, V8SResData.class);

        // Same two-level check as the key exchange: HTTP status first, then the envelope's result
        // code; either failure throws with its code and message.
        if (encryptedResData.getResultCode() != 0) {
            throw new Exception(String.format("请求失败(%s)：%s", encryptedResData.getResultCode(), encryptedResData.getResultMessage()));
        }
        // Decrypts with the same transport key used for the request, so the returned string is the
        // plain JSON body.
        String resData = TripleDESUtils.decrypt(key, encryptedResData.getData());
        LogUtil.d("请求结果(明文)：已解密");

        return resData;
    }

    /**
     * 申请离线授权
     */
    public ECardResData<String> applyOfflineAuth(String pubKey) throws Exception {
        // Makes sure the transport key and school code are stored before the school code is read
        // below.
        getV8Key();
        ApplyOfflineAuthReqData data = new ApplyOfflineAuthReqData();
        data.setSchoolcode(UserConfigV8.get().getSchoolCode());
        data.setIdserial(userInfoV8.getIdSerial());
        data.setDevcode(getDeviceId());
        data.setUserpubkey(pubKey);
        String respData = transport(SERVICE_NAME_OFFLINE_AUTHORIZATION, data.toString());

        // The anonymous TypeReference subclass keeps the generic type ECardResData<String> at
        // runtime, so fastjson can fill the data field as a String.
        return JSON.parseObject(respData,
                new TypeReference<ECardResData<String>>() {
                });
    }

    /**
     * 关闭离线码
     *
     * @return 接口返回数据
     * @throws Exception 关闭异常
     */
    public ECardResData<String> closeOfflineCode() throws Exception {
        getV8Key();
        CloseOfflineCodeReqData data = new CloseOfflineCodeReqData();
        data.setSchoolcode(UserConfigV8.get().getSchoolCode());
        data.setIdserial(userInfoV8.getIdSerial());
        data.setDevcode(getDeviceId());

        String respData = transport(SERVICE_NAME_CLOSE_OFFLINE_CODE, data.toString());

        return JSON.parseObject(respData,
                new TypeReference<ECardResData<String>>() {
                });
    }

    /**
     * 开通离线码
     *
     * @param txPasswd 交易密码加密数据数组
     * @return 接口返回数据
     * @throws Exception 开通异常
     */
    public ECardResData<String> openOfflineCode(String[] txPasswd, String pubKey) throws Exception {
        getV8Key();
        OpenOfflineCodeReqData data = new OpenOfflineCodeReqData();
        data.setSchoolcode(UserConfigV8.get().getSchoolCode());
        data.setIdserial(userInfoV8.getIdSerial());
        data.setDevcode(getDeviceId());
        data.setTxpasswd(txPasswd);
        data.setUserpubkey(pubKey);

        String respData = transport(SERVICE_NAME_OPEN_OFFLINE_CODE, data.toString());

        return JSON.parseObject(respData,
                new TypeReference<ECardResData<String>>() {
                });

    }

    /**
     * 查询码状态
     *
     * @param payCode 支付码，加密数据
     * @return 接口返回数据
     * @throws Exception 查询异常
     */
    public ECardResData<String> queryPayStatus(String payCode) throws Exception {
        getV8Key();
        QueryPayStatusReqData data = new QueryPayStatusReqData();
        data.setSchoolcode(UserConfigV8.get().getSchoolCode());
        data.setIdserial(userInfoV8.getIdSerial());
        data.setDevcode(getDeviceId());
        data.setPaycode(payCode);

        String respData = transport(SERVICE_NAME_QUERY_PAY_STATUS, data.toString());

        return JSON.parseObject(respData,
                new TypeReference<ECardResData<String>>() {
                });
    }

}
