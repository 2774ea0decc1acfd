/*
 * Sends requests to a remote TSM service over HTTP POST and turns the replies into result objects.
 * transfer builds an LKDataTransferReq from the constructor's appId, userId and msisdn plus device
 * details and posts its string form. It parses the reply as CommonDataResp and then parses that
 * reply's data field as ResData. uploadLog and logError send a LogUploadReq the same way but
 * discard the reply. The target URL is read from shared preferences on every post, falling back to
 * a built-in default, and transfer reports failures as ResData carrying a numeric code and a
 * user-facing message instead of throwing.
 */
package cn.drarara.nfc.ecard.fzinfolk.ble.util.network;

import android.content.Context;
import android.util.Log;

import cn.drarara.nfc.ecard.fzinfolk.ble.util.DebugLog;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.StringUtils2;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.VersionUtil;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.network.base.response.CommonDataResp;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.network.base.response.CommonResp;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.network.base.response.IResponse;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.network.req.LKDataTransferReq;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.network.req.LogUploadReq;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.network.res.ResData;

import com.alibaba.fastjson.JSON;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

/**
 *
 * @ClassName: TsmClient
 * @Description: 网络请求客户端
 *
 */
public class TsmClient {
    /**
     * 设置项：TSM 地址（应用设置文件中的 app.remote.tsm.ble.url），未设置时用固定地址
     */
    public static final String PREF_NAME = "com.beldatix.myapp.app.pref";
    /**
     * Preference key whose string value, if present, replaces the default service URL on the next
     * request.
     */
    public static final String TSM_URL_KEY = "app.remote.tsm.ble.url";


    /**
     * Used for the network check, the preference lookup and the device details attached to each
     * request.
     */
    private Context context;

    private String appId;

    private String userId;

    private String msisdn;

    private String sendRequest(String body) {
        return httpPost(body);
    }

    public TsmClient(Context context, String appId, String userId, String msisdn) {
        super();
        this.context = context;
        this.appId = appId;
        this.userId = userId;
        this.msisdn = msisdn;
    }

    /**
     * Each device detail is set in its own try block, so a getter that throws leaves only that
     * field unset and the others are still filled.
     */
    private String buildDataTransferRequest(String bizType, String data) {
        LKDataTransferReq dataTransferReq = new LKDataTransferReq(bizType, appId, userId, data);
        dataTransferReq.setMsisdn(msisdn);
        // 设备信息
        VersionUtil.PhoneInfo phoneInfo = VersionUtil.createPhoneInfo(context);
        try {
            dataTransferReq.setAppVersion(phoneInfo.getVersionCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dataTransferReq.setIccid(phoneInfo.getSimSerial());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dataTransferReq.setImei(phoneInfo.getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        DebugLog.logIfNotEmpty("玩校透传tsm01005接口入参：", dataTransferReq.toString());
        return dataTransferReq.toString();
    }

    /**
     * An empty reply maps to code 10003 and an unparsable one to 10004; unlike sendAndParseData,
     * this path does not check network availability first.
     */
    private CommonResp sendCommonRequest(String body) {
        String response = sendRequest(body);
        CommonResp result = null;
        if (StringUtils2.isEmpty(response)) {
            result = new CommonResp(10003, "抱歉，服务器开小差了~");
        } else {
            try {
                result = JSON.parseObject(response, CommonResp.class);
            } catch (Exception e) {
                e.printStackTrace();
                result = new CommonResp(10004, "抱歉，服务器开小差了~");
            }
        }
        return result;
    }

    private CommonDataResp sendAndParseData(String requestBody) {
        // Without a network, the request is not sent and code 10001 is returned.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return new CommonDataResp(10001, "没有检测到可用网络，请检查网络是否开启！");
        }
        String responseBody = sendRequest(requestBody);
        CommonDataResp result = null;
        if (StringUtils2.isEmpty(responseBody)) {
            result = new CommonDataResp(10003, "抱歉，服务器开小差了~");
        } else {
            try {
                result = JSON.parseObject(responseBody, CommonDataResp.class);
            } catch (Exception e) {
                e.printStackTrace();
                result = new CommonDataResp(10004, "抱歉，服务器开小差了~");
            }
        }
        return result;
    }

    /**
     * 透传指令
     *
     * @param bizType 透传指令业务类型
     * @param data    需要发送的数据
     * @return
     */
    public ResData transfer(String bizType, String data) {
        try {
            CommonDataResp commonDataResp = sendAndParseData(buildDataTransferRequest(bizType, data));
            // A non-success result code from the server is passed through with its message, before
            // the data field is examined.
            if (commonDataResp.getResultCode() != IResponse.RESULT_SUCCESS) {
                return new ResData(commonDataResp.getResultCode(), commonDataResp.getResultMessage());
            }
            try {
                // An empty data field, a null parse result or a parse exception all yield code
                // 10003, with different messages.
                if (StringUtils2.isEmpty(commonDataResp.getData())) {
                    return new ResData(10003, "抱歉，请求无应答，请稍后重试！");
                } else {
                    ResData resData = JSON.parseObject(commonDataResp.getData(), ResData.class);
                    if (resData == null) {
                        return new ResData(10003, "抱歉，请求无应答，请稍后重试！");
                    } else {
                        return resData;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return new ResData(10003, "网络数据异常，请稍后重试！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when something outside the inner parsing block throws, such as building or
        // sending the request.
        return new ResData(10004, "抱歉，服务器开小差了~");
    }

    public void uploadLog(String currentClass, String message) {
        // The logged text becomes "FZInfo-->" + class + " ==== " + message, e.g. FZInfo-->Main
        // ==== started.
        LogUploadReq logReq = new LogUploadReq(appId, userId, String.format("FZInfo-->%s ==== %s", currentClass, message));
        logReq.setMsisdn(msisdn);
        // 设备信息
        VersionUtil.PhoneInfo phoneInfo = VersionUtil.createPhoneInfo(context);
        try {
            logReq.setAppVersion(phoneInfo.getVersionCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            logReq.setIccid(phoneInfo.getSimSerial());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            logReq.setImei(phoneInfo.getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The parsed CommonResp is discarded, so upload failures are invisible to the caller.
        sendCommonRequest(logReq.toString());
    }

    // http post
    private String httpPost(String requestBody) {

        // Read on every call, so changing the preference redirects the next request without
        // recreating the client.
        String url = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(TSM_URL_KEY, "https://203.0.113.10:8080/admin/tsm_iface/app_service.action");

        String result = null;
        HttpPost httpPost = new HttpPost(url);
        HttpEntity entity = null;
        HttpResponse response;
        int status;
        try {
            httpPost.setEntity(new StringEntity(requestBody, "UTF-8"));
            response = HttpClientProvider.executeRequest(context, httpPost);
            status = response.getStatusLine().getStatusCode();
            // Only a 200 status yields a body; any other status aborts the request and returns
            // null.
            if (status == HttpStatus.SC_OK) {
                entity = response.getEntity();
                if (entity != null) {
                    InputStream is = entity.getContent();
                    boolean gzip = false;
                    // Only the first Content-Encoding header is consulted, and only the exact
                    // value gzip triggers decompression.
                    if (response.containsHeader("Content-Encoding")) {
                        Header header = response.getHeaders("Content-Encoding")[0];
                        if (header.getValue().equals("gzip")) gzip = true;
                    }
                    if (gzip) {
                        BufferedInputStream bfis = new BufferedInputStream(is);
                        // mark and reset let the first two bytes be peeked and then re-read, so
                        // the stream handed to GZIPInputStream or read as plain text still starts
                        // at the header.
                        bfis.mark(2);
                        byte[] buf = new byte[2];
                        int rlen = bfis.read(buf);
                        bfis.reset();
                        int code = readShort(buf);
                        // 0x1F8B: gzip magic bytes read big-endian
                        if (rlen != -1 && code == 8075) {
                            Log.d("HttpJSInterface", " use GZIPInputStream  ");
                            is = new GZIPInputStream(bfis);
                            result = NetworkUtils.readToString(is);
                        } else {
                            // A body labelled gzip that lacks the magic bytes is read as plain
                            // text instead of failing.
                            Log.d("HttpJSInterface", " not use GZIPInputStream");
                            is = bfis;
                            result = NetworkUtils.readToString(is);
                        }
                    } else {
                        result = NetworkUtils.readToString(is);
                    }
                }
            } else {
                // Abort the POST request
                // Release the connection
                httpPost.abort();
                Log.e("CoreHttpUtil", "http连接被放弃。" + response.getStatusLine().getReasonPhrase());
            }
        } catch (Exception e) {
            // Any exception during sending or reading aborts the request to release its connection
            // and leaves result null.
            Log.e("CoreHttpUtil", "____post___" + e.toString() + "_____", e);
            // Abort the POST request
            // Release the connection
            httpPost.abort();
        }
        return result;
    }

    private int readShort(final byte[] b) {
        // Combines two bytes big-endian, e.g. {01, 02} gives 258; the low byte is masked to stay
        // unsigned.
        return (b[0] << 8) | (b[1] & 0xff);
    }

    /**
     * 报错日志上传
     *
     * @param currentClass 日志所在类
     */
    public void logError(String currentClass, Throwable throwable) {
        // The full trace, including causes, is sent as the log message through uploadLog.
        String error = stackTraceToString(throwable);
        uploadLog(currentClass, error);
    }

    /**
     * Error转String
     *
     * @param e
     * @return
     */
    public static String stackTraceToString(Throwable e) {
        Writer info = null;
        PrintWriter printWriter = null;
        String error = null;
        try {
            info = new StringWriter();
            printWriter = new PrintWriter(info);
            // The trace of the throwable is written first, followed by the trace of each cause
            // down the chain, all into one string.
            e.printStackTrace(printWriter);
            Throwable cause = e.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            error = info.toString();
        } catch (Exception e2) {
            e2.printStackTrace();
            // If writing the trace fails, the throwable's toString is returned instead.
            error = e.toString();
        } finally {
            try {
                if (info != null) {
                    info.close();
                }
                if (printWriter != null) {
                    printWriter.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return error;
    }

}
