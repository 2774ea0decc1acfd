/*
 * Sends requests to the TSM server and turns its replies into result objects without throwing.
 * requestTransfer builds a JSON body from the transfer message, the TLV data and the device
 * identity, posts it through HttpClientHolder, and unwraps two layers: first the outer
 * CommonDataResp status, then the ResData parsed from that response's data string. uploadLog and
 * logError post a log entry the same way but discard the reply. postToServer returns null for any
 * transport or HTTP failure, and each later stage maps such failures to a result code and message.
 */
package com.drarara.mobile.ncp.ble.watchdata.util.network;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.drarara.mobile.ncp.ble.watchdata.util.DebugUtil2;
import com.drarara.mobile.ncp.ble.watchdata.util.LinkPrefs;
import com.drarara.mobile.ncp.ble.watchdata.util.VersionInfo2;
import com.drarara.mobile.ncp.ble.watchdata.util.StringUtil;
import com.drarara.mobile.ncp.ble.watchdata.util.network.base.response.CommonDataResp;
import com.drarara.mobile.ncp.ble.watchdata.util.network.base.response.CommonResp;
import com.drarara.mobile.ncp.ble.watchdata.util.network.base.response.IResponse;
import com.drarara.mobile.ncp.ble.watchdata.util.network.req.LKDataTransferReq;
import com.drarara.mobile.ncp.ble.watchdata.util.network.req.LogUploadReq;
import com.drarara.mobile.ncp.ble.watchdata.util.network.res.ResData;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class TsmApiClient {
    /**
     * TSM 地址的设置项（LinkPrefs），未设置时用默认地址
     */
    public static final String KEY_TSM_URL = "tsm_url";

    /**
     * Copied into every request body. They are set once in the constructor and never changed.
     */
    private String appId, channel, msisdn;
    private Context context;

    public TsmApiClient(Context context, String appId, String channel, String msisdn) {
        this.context = context;
        this.appId = appId;
        this.channel = channel;
        this.msisdn = msisdn;
    }

    private  String postPayload(String jsonText) {
        String resString = postToServer(jsonText);
        return resString;
    }

    private String buildRequestJson(String transMsg, String tlvData) {
        // msisdn is not a constructor argument of the request, so it is set separately.
        LKDataTransferReq reqBody = new LKDataTransferReq(transMsg, appId, channel, tlvData);
        reqBody.setMsisdn(msisdn);
        VersionInfo2.PhoneInfo info = VersionInfo2.getPhoneInfo(context);
        // Each device field is read in its own try block, so a failure on one field leaves only
        // that field unset and the remaining fields are still filled.
        try {
            reqBody.setAppVersion(info.getVersionCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            reqBody.setIccid(info.getSimSerialNumber());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            reqBody.setImei(info.getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        DebugUtil2.logDebug("应用透传tsm01005接口入参：", reqBody.toString());
        // The body sent is whatever reqBody.toString() returns, the same text that is logged
        // above.
        return reqBody.toString();
    }

    /**
     * Works like requestData but skips the network-availability check. A null or empty reply gives
     * 10003, and a reply that fails to parse gives 10004.
     */
    private CommonResp parseCommonResp(String jsonText) {

        CommonResp result;
        String text = postPayload(jsonText);
        // postToServer returns null for every transport failure and every non-200 status, so all
        // of those land in this branch.
        if (StringUtil.isEmpty(text)) {
            result = new CommonResp(10003, "抱歉，服务器开小差了~");
        } else {
            try {
                result = JSON.parseObject(text, CommonResp.class);
            } catch (Exception e) {
                e.printStackTrace();
                result = new CommonResp(10004, "抱歉，服务器开小差了~");
            }
        }
        return result;
    }


    /**
     * 将transMsg和tlvData传递给服务器，并返回服务器下发的指令，若通信、服务器异常等返回错误信息
     * @param transMsg
     * @param tlvData
     * @return
     */
    public ResData requestTransfer(String transMsg, String tlvData) {

        ResData retData = null;
        try {

            // requestData reports network and parse problems as codes rather than exceptions.
            // Anything else thrown in this block that the inner catch does not handle becomes
            // 10004.
            CommonDataResp commonDataResp = requestData(buildRequestJson(transMsg, tlvData));

            // A non-success outer status is passed on with the server's own code and message, and
            // its data is ignored.
            if (commonDataResp.getResultCode() != IResponse.RESULT_SUCCESS) {
                retData = new ResData(commonDataResp.getResultCode(), commonDataResp.getResultMessage());
                return retData;
            }

            try {
                // Success with empty data, or data that parses to null, both give 10003. Data that
                // fails to parse also gives 10003, but with a network-data message.
                if (StringUtil.isEmpty(commonDataResp.getData())) {
                    retData = new ResData(10003, "抱歉，请求无应答，请稍后重试！");
                } else {
                    retData = JSON.parseObject(commonDataResp.getData(), ResData.class);
                    if (retData == null) {
                        retData = new ResData(10003, "抱歉，请求无应答，请稍后重试！");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                retData = new ResData(10003, "网络数据异常，请稍后重试！");
            }
        } catch (Exception e) {
            e.printStackTrace();
            retData = new ResData(10004, "抱歉，服务器开小差了~");
        }

        return retData;
    }

    public void uploadLog(String mehtodName, String log) {
        // The method name and log text are joined into one message. For example, name "open" and
        // log "ok" send "FZInfo-->open ==== ok".
        LogUploadReq reqBody = new LogUploadReq(appId, channel, String.format("FZInfo-->%s ==== %s", mehtodName, log));
        reqBody.setMsisdn(msisdn);
        VersionInfo2.PhoneInfo info = VersionInfo2.getPhoneInfo(context);
        try {
            reqBody.setAppVersion(info.getVersionCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            reqBody.setIccid(info.getSimSerialNumber());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            reqBody.setImei(info.getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The parsed reply is discarded, so upload failures are silent to the caller.
        parseCommonResp(reqBody.toString());
    }

    private CommonDataResp requestData(String jsonText) {

        CommonDataResp result;
        // Checked before posting so that having no network gets its own code, 10001, instead of
        // the generic 10003 produced by an empty reply.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            result = new CommonDataResp(10001, "没有检测到可用网络，请检查网络是否开启！");
            return result;
        }

        String text = postPayload(jsonText);
        if (StringUtil.isEmpty(text)) {
            result = new CommonDataResp(10003, "抱歉，服务器开小差了~");
        } else {
            try {
                result = JSON.parseObject(text, CommonDataResp.class);
            } catch (Exception e) {
                e.printStackTrace();
                result = new CommonDataResp(10004, "抱歉，服务器开小差了~");
            }
        }
        return result;
    }

    /**
     * Returns the body text only for an HTTP 200 reply that has an entity. Every other outcome,
     * including a 200 with no entity, returns null.
     */
    private String postToServer(String data) {
        String result = null;
        // The URL comes from LinkPrefs under KEY_TSM_URL, with a built-in default when it is
        // unset.
        HttpPost based = new HttpPost(new LinkPrefs(context).getString(KEY_TSM_URL, "https://tsm.service.example/admin/tsm_iface/app_service.action"));
        try {
            StringEntity entity = new StringEntity(data, "UTF-8");
            based.setEntity(entity);
            HttpResponse response = HttpClientHolder.executeRequest(context, based);
            int stateCode = response.getStatusLine().getStatusCode();
            if (stateCode == HttpStatus.SC_OK) {
                HttpEntity en = response.getEntity();
                if (en != null) {
                    InputStream inputStream = en.getContent();
                    // 判断是否需要gzip解压缩
                    boolean useGzip = false;
                    // Only the first Content-Encoding header is examined, and only the exact
                    // lowercase value "gzip" switches decompression on.
                    if (response.containsHeader("Content-Encoding")) {
                        String contentEncoding = response.getHeaders("Content-Encoding")[0]
                                .getValue();
                        if (contentEncoding.equals("gzip")) {
                            useGzip = true;
                        }
                    }

                    if (useGzip) {
                        BufferedInputStream in=new BufferedInputStream(inputStream);
                        // mark(2) followed by reset lets the first two bytes be peeked without
                        // consuming them, so whichever stream is chosen still starts at the first
                        // byte of the body.
                        in.mark(2);
                        // 取前两个字节
                        byte[] header = new byte[2];
                        // read may return a single byte. In that case header[1] stays 0, giving
                        // for example 0x1f00, which fails the check below, so the plain buffered
                        // stream is used.
                        int result1 = in.read(header);
                        // reset输入流到开始位置
                        in.reset();
                        // 判断是否是GZIP格式
                        int headerData = getShort(header);
                        // Gzip 流 的前两个字节是 0x1f8b
                        if (result1 != -1 && headerData == 0x1f8b) {
                            Log.d("HttpJSInterface", " use GZIPInputStream  ");
                            inputStream = new GZIPInputStream(in);
                        } else {
                            Log.d("HttpJSInterface", " not use GZIPInputStream");
                            inputStream = in;
                        }
                    }

                    // Without a gzip header the raw entity stream is read as it is.
                    result = NetworkUtil.streamToString(inputStream);
                }
            } else {
                // Aborting discards the connection instead of leaving it allocated with an unread
                // body.
                based.abort();
                String details = "http连接被放弃。" + response.getStatusLine().getReasonPhrase();
                Log.e("CoreHttpUtil", details);
            }
        } catch (Exception e) {
            Log.e("CoreHttpUtil","____post___"+e.toString()+"_____",e);
            // Any exception, including an IOException left after the retry handler gives up, is
            // logged and the request is aborted. result stays null, which callers treat as a
            // server failure.
            based.abort();
        }
        return result;
    }
    /**
     * Sends the full trace of ex and its causes under the given name, using the same post and
     * silent handling as uploadLog.
     */
    public void logError(String name, Throwable ex) {
        String stacktrace = stackTraceToString(ex);
        uploadLog(name, stacktrace);
    }

    /**
     * @param ex
     * @return 异常堆栈信息
     */
    public static String stackTraceToString(Throwable ex) {
        Writer info = null;
        PrintWriter printWriter = null;
        try {
            info = new StringWriter();
            printWriter = new PrintWriter(info);

            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            while (cause != null) {
                // Each cause is printed again as a complete trace of its own, after whatever the
                // call on ex has already written.
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }

            String result = info.toString();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            // If building the trace fails, only the exception's toString text is returned.
            return ex.toString();
        } finally {
            try {
                if (info != null) {
                    info.close();
                }

                if (printWriter != null) {
                    printWriter.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 将长度为2的byte数组转化为int值
     */
    private int getShort(byte[] data) {
        // Big-endian order: bytes 1F 8B give 0x1f00 | 0x8b = 0x1f8b. data[0] is not masked, so a
        // first byte of 0x80 or above gives a negative value, which never matches 0x1f8b.
        return (data[0] << 8) | (data[1] & 0xff);
    }
}
