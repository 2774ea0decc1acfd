/*
 * Builds JSON request strings, posts them to a configurable remote endpoint over HTTP, and turns
 * the replies into typed result beans, using readable messages and numeric codes instead of thrown
 * exceptions. Most public calls go through a private build*Request method, then sendAndParse or
 * sendPost, and end in doHttpPost, which reads the response body and may gunzip it. The
 * customerCode, unitCode, msisdn, ecode and cardId fields set on the instance are copied into each
 * outgoing request, together with device details that are read on every call. setEcode and
 * setDebug must be called before the requests that rely on them, because the fields are read when
 * each request is built.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network;

import android.content.Context;
import android.util.Log;

import cn.drarara.nfc.ecard.fzinfolk.util.DeviceInfoUtil;
import cn.drarara.nfc.ecard.fzinfolk.util.FileLogger;
import cn.drarara.nfc.ecard.fzinfolk.util.StringUtil;
import cn.drarara.nfc.ecard.fzinfolk.util.network.base.response.CommonDataResp;
import cn.drarara.nfc.ecard.fzinfolk.util.network.base.response.IResponse;
import cn.drarara.nfc.ecard.fzinfolk.util.network.req.DrawMoneyVo;
import cn.drarara.nfc.ecard.fzinfolk.util.network.req.LK4SupWisdomDataTransferReq;
import cn.drarara.nfc.ecard.fzinfolk.util.network.req.LKDataTransferReq;
import cn.drarara.nfc.ecard.fzinfolk.util.network.req.LogUploadReq;
import cn.drarara.nfc.ecard.fzinfolk.util.network.req.ReqDrawMoneyLog;
import cn.drarara.nfc.ecard.fzinfolk.util.network.req.ReqGetM1SecretBean;
import cn.drarara.nfc.ecard.fzinfolk.util.network.req.ReqGetNfcInductionBean;
import cn.drarara.nfc.ecard.fzinfolk.util.network.req.ReqParseM1SectorDataBean;
import cn.drarara.nfc.ecard.fzinfolk.util.network.req.ReqRechargeM1Bean;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResData;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResGetNfcInductionBean;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResRechargeM1Bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class TsmClient {
    /**
     * 设置项：TSM 地址（应用设置文件中的 app.remote.tsm.url），未设置时用固定地址
     */
    public static final String PREF_NAME = "com.beldatix.myapp.app.pref";
    /**
     * Key looked up in the PREF_NAME preferences by doHttpPost on every request, so a changed
     * value applies to the next call without rebuilding the client.
     */
    public static final String TSM_URL_KEY = "app.remote.tsm.url";
    private Context context;
    private String customerCode;
    private String unitCode;
    private String msisdn;
    /**
     * Stays null until setEcode is called; it is copied into the M1 secret, sector parse, LK
     * transfer and LK4SupWisdom requests, but not into recharge or log requests.
     */
    private String ecode;
    /**
     * Only the five-argument constructor sets this, and only buildLKDataTransferRequest reads it,
     * so requests from the four-argument form carry a null card id.
     */
    private String cardId;  //卡ID
    /**
     * When true, getM1Secret, parseM1SectorData, postAndParseResData, queryS01038 and rechargeM1
     * write a "-[start]" marker to FileLogger, and an "-[end]" marker only when the reply
     * succeeded and carried data.
     */
    private boolean debug=false;

    /**
     * Leaves cardId and ecode null; use the other constructor when LK transfer requests must carry
     * a card id.
     */
    public TsmClient(Context context, String customerCode, String unitCode, String msisdn) {
        this.context = context;
        this.customerCode = customerCode;
        this.unitCode = unitCode;
        this.msisdn = msisdn;
    }
    public TsmClient(Context context, String customerCode, String unitCode, String msisdn,String cardId) {
        this.context = context;
        this.customerCode = customerCode;
        this.unitCode = unitCode;
        this.msisdn = msisdn;
        this.cardId = cardId;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Not passed to any constructor, so it has to be called before the requests that include
     * ecode, otherwise they carry null.
     */
    public void setEcode(String ecode) {
        this.ecode = ecode;
    }

    /**
     * 获取M1密钥
     *
     * @param cardno 卡号
     * @return
     */
    public CommonDataResp getM1Secret(String cardno) {
        try{
            if(debug){
                FileLogger.writeLog(context,"getM1Secret-[start]");
            }
            // sendAndParse already turns no network, an empty body and unparsable JSON into codes
            // 10001, 10003 and 10004; this method then also treats success with empty data as a
            // failure.
            CommonDataResp resp = sendAndParse(buildM1SecretRequest(cardno));
            // A non-success code is returned unchanged, so the caller sees the server's or
            // sendAndParse's own code and message.
            if (resp.getResultCode() == IResponse.RESULT_SUCCESS) {
                if (StringUtil.isEmpty(resp.getData())) {
                    return new CommonDataResp(10003, "抱歉，请求无应答，请稍后重试！");
                }
                if(debug){
                    FileLogger.writeLog(context,"getM1Secret-[end]");
                }
            } else {
                return resp;
            }
            return resp;
        }catch (Exception ex){
            ex.printStackTrace();
            return new CommonDataResp(10004, "抱歉，服务开小差了~");
        }
    }

    /**
     * 获取M1扇区解析
     *
     * @param data 扇区信息
     * @return
     */
    public CommonDataResp parseM1SectorData(String data) {
        try{
            if(debug){
                FileLogger.writeLog(context,"parseM1SectorData-[start]");
            }
            // Same contract as getM1Secret: the request carries data, msisdn, ecode and device
            // details, and a success reply with empty data becomes code 10003.
            CommonDataResp resp = sendAndParse(buildParseM1SectorRequest(data));
            if (resp.getResultCode() == IResponse.RESULT_SUCCESS) {
                if (StringUtil.isEmpty(resp.getData())) {
                    return new CommonDataResp(10003, "抱歉，请求无应答，请稍后重试！");
                }
                if(debug){
                    FileLogger.writeLog(context,"parseM1SectorData-[end]");
                }
            } else {
                return resp;
            }
            return resp;
        }catch (Exception ex){
            ex.printStackTrace();
            return new CommonDataResp(10004, "抱歉，服务开小差了~");
        }
    }

    /**
     * @param content 需要透传的数据
     * @param funCode 乐客服务编码
     * @return
     */
    public ResData postAndParseResData(String funCode, String content) {
        try{
            if(debug){
                FileLogger.writeLog(context,funCode+"-[start]");
            }
            // The reply comes in two layers: CommonDataResp carries a status, and its data string
            // is itself JSON that is checked below before it becomes a ResData.
            CommonDataResp resp = sendAndParse(buildLKDataTransferRequest(funCode, content));
            // The outer failure is copied into a ResData, keeping its code and message, so callers
            // get one return type.
            if (resp.getResultCode() != IResponse.RESULT_SUCCESS) {
                return new ResData(resp.getResultCode(), resp.getResultMessage());
            }
            if(debug){
                FileLogger.writeLog(context,funCode+"-[end]");
            }
            // Parse errors inside this inner block give 10003 with a network-data message, while
            // errors from request building or sending reach the outer catch and give 10004.
            String newData = resp.getData();
            try {
                if (StringUtil.isEmpty(newData)) {
                    return new ResData(10003, "抱歉，请求无应答，请稍后重试！");
                }
                // Picks the envelope style by searching the raw text for key names before parsing;
                // for example {"result_":false,"message_":""} gives 10003 with the default retry
                // message.
                if (newData.contains("result_") && newData.contains("message_")) {
                    JSONObject json = null;
                    try {
                        json = JSON.parseObject(newData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (json == null) {
                        return new ResData(10003, "抱歉，请求无应答，请稍后重试！");
                    }
                    // getBooleanValue reads a missing key as false, so a body that only mentions
                    // these names as text also counts as a failure here.
                    if (json.getBooleanValue("result_") == false) {
                        //result 为false，答应提示信息
                        String message = json.getString("message_");
                        if (StringUtil.isEmpty(message)) {
                            message = "抱歉，请求无应答，请稍后重试！";
                        }
                        return new ResData(10003, message);
                    }
                }else if( newData.contains("_result") && newData.contains("_code")){
                    JSONObject json = null;
                    try {
                        json = JSON.parseObject(newData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (json == null) {
                        return new ResData(10003, "抱歉，请求无应答，请稍后重试！");
                    }
                    //result 为false，且错误码不为0表明服务器应答了错误
                    if (json.getBooleanValue("_result") == false && json.getIntValue("_code")!=0) {
                        String message = json.getString("_message");
                        if (StringUtil.isEmpty(message)) {
                            message = "抱歉，请求无应答，请稍后重试！";
                        }
                        return new ResData(10003, message);
                    }
                }
                // Runs when neither key pair is found or the envelope reports success, so the
                // whole data string is mapped straight onto ResData.
                ResData resData = JSON.parseObject(newData, ResData.class);
                if (resData == null) {
                    return new ResData(10003, "抱歉，请求无应答，请稍后重试！");
                }
                return resData;
            } catch (Exception ex) {
                ex.printStackTrace();
                return new ResData(10003, "网络数据异常，请稍后重试！");
            }
        }catch (Exception ex){
            ex.printStackTrace();
            return new ResData(10004, "抱歉，服务开小差了~");
        }
    }
    /**
     * Like getM1Secret but with no debug markers; the request is built with customerCode and
     * content instead of unitCode and funCode.
     */
    public CommonDataResp postLk4SupWisdom(String content) {
        try {
            CommonDataResp resp = sendAndParse(buildLK4SupWisdomRequest(content));
            if (resp.getResultCode() == IResponse.RESULT_SUCCESS) {
                if (StringUtil.isEmpty(resp.getData())) {
                    return new CommonDataResp(10003, "抱歉，请求无应答，请稍后重试！");
                }
            }
            return resp;
        }catch(Exception ex){
            ex.printStackTrace();
            return new CommonDataResp(10004,"抱歉，服务开小差了~");
        }
    }
    /**
     * 发送 S01038 服务请求
     *
     * @return
     */
    public CommonDataResp queryS01038() {
        try {
            if (debug) {
                FileLogger.writeLog(context, "S01038-[start]");
            }
            // Sends function code S01038 with null content; unlike postAndParseResData it returns
            // the outer CommonDataResp and does not look inside the data envelope.
            CommonDataResp resp = sendAndParse(buildLKDataTransferRequest("S01038", null));
            if (resp.getResultCode() != IResponse.RESULT_SUCCESS) {
                return resp;
            }
            if (debug) {
                FileLogger.writeLog(context, "S01038-[end]");
            }
            // The empty-data check comes after the end marker, so in debug mode "-[end]" is logged
            // even when 10003 is returned.
            if (StringUtil.isEmpty(resp.getData())) {
                return new CommonDataResp(10003, "抱歉，请求无应答，请稍后重试！");
            }
            return resp;
        } catch (Exception ex) {
            ex.printStackTrace();
            return new CommonDataResp(10004, "抱歉，服务开小差了~");
        }
    }

    public void uploadLog(String flag, String logStr) {
        // The message is wrapped as "Partner-->flag ==== log"; for example flag "pay" and log
        // "timeout" give "Partner-->pay ==== timeout".
        LogUploadReq req = new LogUploadReq(customerCode, unitCode, String.format("Partner-->%s ==== %s", flag, logStr));
        req.setMsisdn(msisdn);
        // Each device field is read in its own try block, so if one getter throws, the others are
        // still filled in and the log is still sent.
        DeviceInfoUtil.DeviceInfo deviceInfo = DeviceInfoUtil.getDeviceInfo(context);
        try {
            req.setAppVersion(deviceInfo.getAppVersion());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            req.setIccid(deviceInfo.getIccid());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            req.setImei(deviceInfo.getImei());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Calls sendPost directly with no network check, and ignores the reply; doHttpPost turns
        // any failure into null, so nothing reaches the caller.
        sendPost(req.toString());
    }

    /**
     * 获取NFC感应参数
     * @return
     */
    public ResGetNfcInductionBean getNfcInduction(){
        // This path skips sendAndParse, so the network check happens here and the reply is mapped
        // straight onto ResGetNfcInductionBean with no outer envelope.
        if(!NetworkUtil.isNetworkAvailable(context)){
            return new ResGetNfcInductionBean(10001,"没有检测到可用网络，请检查网络是否开启！");
        }
        ReqGetNfcInductionBean req = new ReqGetNfcInductionBean();
        // The request carries no identity or device fields, only what ReqGetNfcInductionBean puts
        // into its own toString.
        String resultStr = sendPost(req.toString());
        if(StringUtil.isEmpty(resultStr)){
            return new ResGetNfcInductionBean(10003,"抱歉，服务开小差了~");
        }
        try {
            // A JSON parse error gives 10004, while a null parse result gives 10003; both are
            // different from the empty-body 10003 just above.
            ResGetNfcInductionBean bean = JSON.parseObject(resultStr, ResGetNfcInductionBean.class);
            if (bean == null) {
                return new ResGetNfcInductionBean(10003, "抱歉，请求无应答，请稍后重试！");
            } else {
                return bean;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return new ResGetNfcInductionBean(10004, "抱歉，服务开小差了~");
        }
    }

    /**
     * M1圈存
     *
     * @param sectorData    扇区信息
     * @param cardno        卡号
     * @param wallet        钱包
     * @param money         存入金额
     * @param tradeTime     交易时间
     * @param terminalNo    重置时间
     * @param transactionNo 版本号
     * @return
     */
    public ResRechargeM1Bean rechargeM1(String sectorData, String cardno, int wallet, int money, String tradeTime, String terminalNo, long transactionNo) {
        // Checks the network before building the request, so device details are not read when
        // offline.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return new ResRechargeM1Bean(10001, "没有检测到可用网络，请检查网络是否开启！");
        }
        // See buildRechargeM1Request for how tradeTime and terminalNo are padded or cut before
        // they are sent.
        String strReq = buildRechargeM1Request(sectorData, cardno, wallet, money, tradeTime, terminalNo, transactionNo);//构建请求参数
        if (debug) {
            FileLogger.writeLog(context, "rechargeM1-[start]");
        }
        String resultStr = sendPost(strReq);
        if (StringUtil.isEmpty(resultStr)) {
            return new ResRechargeM1Bean(10003, "抱歉，服务开小差了~");
        }
        try {
            ResRechargeM1Bean bean = JSON.parseObject(resultStr, ResRechargeM1Bean.class);
            // Only a success reply is checked for empty data; a failure bean from the server is
            // returned as it is, with its code and message.
            if(bean.getResultCode()==IResponse.RESULT_SUCCESS){
                if (StringUtil.isEmpty(bean.getData())) {
                    return new ResRechargeM1Bean(10003,  "抱歉，请求无应答，请稍后重试！");
                }
                if(debug){
                    FileLogger.writeLog(context,"rechargeM1-[end]");
                }
            }
            return bean;
        } catch (Exception ex) {
            ex.printStackTrace();
            return new ResRechargeM1Bean(10004, "抱歉，服务开小差了~");
        }
    }
    /**
     * Calls to this method fail silently: it returns with nothing sent when offline, ignores the
     * reply, and swallows every exception.
     */
    public void uploadDrawMoneyLog(String tradeNo,String cardType,long costTime,List<DrawMoneyVo> list){
       try{
          if(!NetworkUtil.isNetworkAvailable(context)){
              return;
          }
          ReqDrawMoneyLog req = new ReqDrawMoneyLog();
          req.setCustomerCode(customerCode);
          req.setMobile(msisdn);
          req.setOutId(tradeNo);
          req.setCardType(cardType);
          req.setTotalCostTime(costTime);
          req.setData(list);
          // msisdn is sent here as the mobile field, and tradeNo as outId.
          sendPost(req.toString());
       }catch (Exception ex){
           ex.printStackTrace();
       }
    }

    /**
     * M1圈存构建参数
     *
     * @param sectorData    扇区信息
     * @param cardno        卡号
     * @param wallet        钱包
     * @param money         存入金额
     * @param tradeTime     交易时间
     * @param terminalNo    重置时间
     * @param transactionNo 版本号
     * @return
     */
    private String buildRechargeM1Request(String sectorData, String cardno, int wallet, int money, String tradeTime, String terminalNo, long transactionNo) {
        ReqRechargeM1Bean rechargeM1Bean = new ReqRechargeM1Bean();
        rechargeM1Bean.setSectorData(sectorData);
        rechargeM1Bean.setCardno(cardno);
        rechargeM1Bean.setWallet(wallet);
        rechargeM1Bean.setMoney(money);
        // An empty or null tradeTime is replaced by fourteen zero digits, so the time field is
        // never empty.
        if (!StringUtil.isNotEmpty(tradeTime)) {
            tradeTime = "00000000000000";
        }
        rechargeM1Bean.setTime(tradeTime);
        // terminalNo is sent as the reset time, at most 8 characters: "1234567890" becomes
        // "12345678", an 8-character value passes as it is, a shorter one is not padded, and an
        // empty one becomes "00000000".
        if (StringUtil.isNotEmpty(terminalNo)) {
            if (terminalNo.length() == 8) {
                rechargeM1Bean.setResetTime(terminalNo);
            } else if (terminalNo.length() > 8) {
                rechargeM1Bean.setResetTime(terminalNo.substring(0, 8));
            } else {
                rechargeM1Bean.setResetTime(terminalNo);
            }
        } else {
            rechargeM1Bean.setResetTime("00000000");
        }
        // transactionNo is sent as the version field.
        rechargeM1Bean.setVersion(transactionNo);
        rechargeM1Bean.setMsisdn(msisdn);
        // Device details are read once and copied in one field at a time, each in its own try, so
        // one failing getter leaves only that field unset.
        DeviceInfoUtil.DeviceInfo deviceInfo = DeviceInfoUtil.getDeviceInfo(context);
        try {
            rechargeM1Bean.setAppVersion(deviceInfo.getAppVersion());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            rechargeM1Bean.setIccid(deviceInfo.getIccid());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            rechargeM1Bean.setImei(deviceInfo.getImei());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rechargeM1Bean.toString();
    }

    /**
     * Unlike the M1 secret request, this one carries no customerCode or unitCode; only data,
     * msisdn, ecode and device details are set.
     */
    private String buildParseM1SectorRequest(String data) {
        ReqParseM1SectorDataBean bean = new ReqParseM1SectorDataBean();
        bean.setData(data);
        bean.setMsisdn(msisdn);
        bean.setEcode(ecode);
        DeviceInfoUtil.DeviceInfo deviceInfo = DeviceInfoUtil.getDeviceInfo(context);
        try {
            bean.setAppVersion(deviceInfo.getAppVersion());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            bean.setIccid(deviceInfo.getIccid());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            bean.setImei(deviceInfo.getImei());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bean.toString();
    }

    /**
     * m1 key 构建请求参数
     *
     * @param cardno
     * @return
     */
    private String buildM1SecretRequest(String cardno) {
        // Carries the card number plus every identity field except cardId, along with device
        // details, serialised through the bean's toString.
        ReqGetM1SecretBean m1SecretBean = new ReqGetM1SecretBean();
        m1SecretBean.setCardno(cardno);
        m1SecretBean.setCustomerCode(customerCode);
        m1SecretBean.setUnitCode(unitCode);
        m1SecretBean.setMsisdn(msisdn);
        m1SecretBean.setEcode(ecode);
        DeviceInfoUtil.DeviceInfo deviceInfo = DeviceInfoUtil.getDeviceInfo(context);
        try {
            m1SecretBean.setAppVersion(deviceInfo.getAppVersion());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            m1SecretBean.setIccid(deviceInfo.getIccid());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            m1SecretBean.setImei(deviceInfo.getImei());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return m1SecretBean.toString();
    }

    /**
     * Sets customerCode but not unitCode or cardId, which is what sets this request apart from
     * buildLKDataTransferRequest.
     */
    private String buildLK4SupWisdomRequest(String content) {
        LK4SupWisdomDataTransferReq req = new LK4SupWisdomDataTransferReq(customerCode, content);
        req.setMsisdn(msisdn);
        req.setEcode(ecode);
        DeviceInfoUtil.DeviceInfo deviceInfo = DeviceInfoUtil.getDeviceInfo(context);
        try {
            req.setAppVersion(deviceInfo.getAppVersion());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            req.setIccid(deviceInfo.getIccid());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            req.setImei(deviceInfo.getImei());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return req.toString();
    }

    private String buildLKDataTransferRequest(String funCode, String content) {
        // content may be null, as queryS01038 passes it; funCode chooses the remote service, and
        // cardId is added only when the five-argument constructor set it.
        LKDataTransferReq req = new LKDataTransferReq(funCode, customerCode, unitCode, content);
        req.setMsisdn(msisdn);
        req.setEcode(ecode);
        req.setCardId(cardId);
        DeviceInfoUtil.DeviceInfo deviceInfo = DeviceInfoUtil.getDeviceInfo(context);
        try {
            req.setAppVersion(deviceInfo.getAppVersion());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            req.setIccid(deviceInfo.getIccid());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            req.setImei(deviceInfo.getImei());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return req.toString();
    }
    /**
     * Outcomes: 10001 when offline, 10003 for a null or empty body (doHttpPost returns null for
     * non-200 replies and for exceptions), 10004 for JSON that will not parse; otherwise the
     * parsed bean, whatever code the server put in it.
     */
    private CommonDataResp sendAndParse(String reqStr) {
        if(!NetworkUtil.isNetworkAvailable(context)){
            return new CommonDataResp(10001,"没有检测到可用网络，请检查网络是否开启！");
        }
        String resultStr = sendPost(reqStr);
        CommonDataResp resp = null;
        if (StringUtil.isEmpty(resultStr)) {
            return new CommonDataResp(10003, "抱歉，服务开小差了~");
        }
        try {
            resp = JSON.parseObject(resultStr, CommonDataResp.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            return new CommonDataResp(10004, "抱歉，服务开小差了~");
        }
        return resp;
    }

    /**
     * 远程发送post请求
     *
     * @param reqStr
     * @return
     */
    private String sendPost(String reqStr) {
        // A single indirection, so every request, including uploadLog and uploadDrawMoneyLog, goes
        // through doHttpPost.
        return doHttpPost(reqStr);
    }

    private int readUnsignedShort(byte[] bytes) {
        // Combines two bytes big-endian: header bytes 0x1f and 0x8b give (0x1f << 8) | 0x8b =
        // 0x1f8b; the low byte is masked with 0xff so its sign is not carried over.
        return ((bytes[0] << 8) | (0xff & bytes[1]));
    }

    private String doHttpPost(String param) {
        String resultStr = null;
        // The stored URL is read on every call, and the fixed default is used when the preference
        // is missing.
        String url = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(TSM_URL_KEY, "https://tsm.campus-card.example/admin/tsm_iface/app_service.action");
        HttpPost post = new HttpPost(url);
        try {
            // The body is the JSON string encoded as UTF-8; no content type is set here.
            StringEntity stringEntity = new StringEntity(param, "UTF-8");
            post.setEntity(stringEntity);
            HttpResponse rp = HttpClientHelper.execute(context, post);
            int sc = rp.getStatusLine().getStatusCode();
            // Only a 200 status has its body read; any other status aborts the request and returns
            // null, which callers treat as an empty reply.
            if (sc == HttpStatus.SC_OK) {
                HttpEntity entity = rp.getEntity();
                if (entity != null) {
                    InputStream insTream = entity.getContent();
                    boolean isCompress = false;
                    // Only the first Content-Encoding header is checked, and the match is exact
                    // and case-sensitive, so "GZIP" counts as uncompressed.
                    if (rp.containsHeader("Content-Encoding")) {
                        Header[] headers = rp.getHeaders("Content-Encoding");
                        if (headers[0].getValue().equals("gzip")) {
                            isCompress = true;
                        }
                    }
                    if (isCompress) {// 这里是通过判断输入流是不是在GZIP包，如果是，调用

                        BufferedInputStream bis = new BufferedInputStream(insTream);
                        // The mark lets the two peeked bytes be pushed back by reset, so the gzip
                        // or plain reader below starts at the first byte of the body.
                        bis.mark(2);
                        // 取前两个字节
                        byte[] header = new byte[2];
                        // result can be -1 for an empty body, or 1 if only one byte was available;
                        // the check below needs both a non-negative count and the gzip magic value
                        // 0x1f8b.
                        int result = bis.read(header);
                        // reset恢复到指定位置
                        bis.reset();
                        // 指定了2个字节长度的内容来判断头文件
                        int headerData = readUnsignedShort(header);
                        // Gzip 流 的前两个字节是 0x1f8b
                        if (result != -1 && headerData == 0x1f8b) {
                            Log.d("HttpJSInterface", " use GZIPInputStream  ");
                            GZIPInputStream gis = new GZIPInputStream(bis);
                            resultStr = NetworkUtil.readStream(gis);
                        } else {// 说明是一个普通的输入流，字节数组输出即可
                            Log.d("HttpJSInterface", " not use GZIPInputStream");
                            resultStr = NetworkUtil.readStream(bis);
                        }
                    } else {
                        // With no gzip header the raw entity stream is read straight away, with no
                        // buffering or peeking.
                        resultStr = NetworkUtil.readStream(insTream);
                    }
                } else {
                    Log.e("CoreHttpUtil", "____post___entity___null");
                    resultStr = null;
                }
            } else {
                // Aborting releases the connection without reading the error body; the reason
                // phrase is only logged.
                post.abort();
                Log.e("CoreHttpUtil", "http连接被放弃。" + rp.getStatusLine().getReasonPhrase());
                resultStr = null;
            }
        } catch (Exception ex) {
            // Any exception from encoding, sending or reading ends in null plus an abort, so
            // callers never see exceptions from the HTTP layer.
            Log.e("CoreHttpUtil", "____post___" + ex.toString() + "_____", ex);
            resultStr = null;
            post.abort();
        }
        return resultStr;
    }

    /**
     * Writes e's stack trace, then walks getCause and appends each cause's full printStackTrace
     * output, building the text that logError uploads.
     */
    public static String stackTraceToString(Throwable e) {
        StringWriter stringWriter = null;
        PrintWriter printWriter = null;
        try {
            stringWriter = new StringWriter();
            printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            // The loop ends when getCause returns null; a cause chain that loops back on itself
            // would keep it running.
            Throwable cause = e.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            return stringWriter.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return e.toString();
        } finally {
            // Both writers are closed in a finally block; a failure while closing is only printed
            // and does not change the returned string.
            try {
                if (stringWriter != null) {
                    stringWriter.close();
                }
                if (printWriter != null) {
                    printWriter.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 日志
     *
     * @param flag
     * @param e
     */
    public void logError(String flag, Throwable e) {
        // Sends over the network on the calling thread through uploadLog, with no check for a
        // connection and no result to report.
        uploadLog(flag, stackTraceToString(e));
    }
}
