/*
 * Keeps one process-wide WebSocket connection, via OkHttp, on which payment notices arrive.
 * getDefault stores the user info, context and a preferences helper in static fields and returns
 * the single instance; connect must come after it, since it reads that user info to build the URL,
 * and the send and close methods use the socket connect creates. A text message with code "0" and
 * status SUCCESS becomes a result JSON that goes to the registered listener, followed by a
 * vibration and optional spoken text. A "userAuc" command is de-duplicated by order number stored
 * in preferences, acknowledged back over the socket and opens a phone-check screen. The static
 * setters supply the listener, pay id and bound mobile those handlers use.
 */
package com.drarara.mobile.virtualcard.utils;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;

import cn.drarara.conmon.cons.VirtualCardConfig;
import cn.drarara.conmon.net.log.LogUtil;
import cn.drarara.hce.bean.UserInfoVo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drarara.mobile.virtualcard.acivity.UnionpayCheckPhoneAcivity;
import com.belvaza.baidu_tts.TtsUtils;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * 银联WebSocket
 */
public class WebSocketUtil {
    private final String TAG = WebSocketUtil.class.getSimpleName();

    /**
     * Created eagerly when the class loads; every getDefault call returns this same object.
     */
    private static WebSocketUtil ourInstance = new WebSocketUtil();
    private static UserInfoVo info;
    private OkHttpClient CLIENT;
    private WebSocket mWebSocket;
    private static Context mContext;
    protected static String mBindMobile;
    private static PreferUtilVC preferUtil;
    protected static long payid;
    private static UnionPaySuccessListener unionPaySuccessListener;

    public static WebSocketUtil getDefault(UserInfoVo i, Context c) {
        // Each call overwrites these statics for all holders of the instance, so the last caller's
        // user info and context are what connect and the handlers use.
        info = i;
        mContext = c;
        preferUtil = new PreferUtilVC(c);
        return ourInstance;
    }

    public static void setPayid(long payid) {
        WebSocketUtil.payid = payid;
    }

    public static void setUnionPaySuccessListener(UnionPaySuccessListener unionPaySuccessListener) {
        WebSocketUtil.unionPaySuccessListener = unionPaySuccessListener;
    }

    private WebSocketUtil() {
        // 5-second write, read and connect timeouts apply to the socket handshake and traffic.
        CLIENT = new OkHttpClient.Builder()
                .writeTimeout(5, TimeUnit.SECONDS)//设置写的超时时间
                .readTimeout(5, TimeUnit.SECONDS) //设置读取超时时间
                .connectTimeout(5, TimeUnit.SECONDS) //设置连接超时时间
                .build();
    }

    public void close(int code, String message) {
        mWebSocket.close(code, message);
    }

    public static void setmBindMobile(String mBindMobile) {
        WebSocketUtil.mBindMobile = mBindMobile;
    }

    public void connect() {
        // URL is the configured server, then "/" customer code, then "/" session id.
        String webSocketUrl = VirtualCardConfig.getWebSocketServer() + "/" + info.getCustomerCode() + "/" + info.getSessionId();
        LogUtil.d(TAG,"websocket 地址="+webSocketUrl);
        if (mWebSocket != null) {
            // The previous socket is cancelled first, so repeated connect calls leave one live
            // connection.
            mWebSocket.cancel();
        }
        Request req = new Request.Builder()
                .url(webSocketUrl)
                .build();
        // OkHttp connects asynchronously and calls the listener on its own background threads, not
        // the main thread.
        mWebSocket = CLIENT.newWebSocket(req, new SocketListener());
    }

    public interface UnionPaySuccessListener {
        void success(String paydata);
    }

    class SocketListener extends WebSocketListener {
        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            super.onClosed(webSocket, code, reason);
            LogUtil.i(TAG, "onClosed code=" + code);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            super.onClosing(webSocket, code, reason);
            LogUtil.i(TAG, "onClosing code=" + code);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            super.onFailure(webSocket, t, response);
            // Failure is only logged; nothing here reconnects.
            LogUtil.i(TAG, "onFailure t=" + t.getMessage());
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            super.onMessage(webSocket, text);
            LogUtil.i(TAG, "###########################received: " + text);
            LogUtil.i(TAG, "onMessage text=" + text);
            //发送userAuc
            JSONObject jsonObject = JSON.parseObject(text);
            String tradecode = jsonObject.getString("code");
            String type = jsonObject.getString("command");
            if("0".equals(tradecode)){
                String tradestatus = jsonObject.getString("status");
                if("SUCCESS".equals(tradestatus)){
                    String orderno = jsonObject.getString("orderno");
                    JSONObject js_param = new JSONObject();
                    js_param.put("orderno",orderno);
                    String amount = jsonObject.getString("amount");
                    // amount arrives as an integer count of hundredths and is divided by 100; e.g.
                    // "1250" gives 12.5 and "100" gives 1. A non-integer amount throws
                    // NumberFormatException out of this callback.
                    BigDecimal b_amou = BigDecimal.valueOf(Long.valueOf(amount)).divide(new BigDecimal(100));
                    amount = b_amou.toString();
                    js_param.put("opfare",amount);
                    js_param.put("paytime",jsonObject.getString("paytime"));
                    js_param.put("merchantinfo","银联商户");

                    if(unionPaySuccessListener!=null){
                        // Runs on the socket thread, so a listener touching views must switch to
                        // the main thread itself.
                        unionPaySuccessListener.success(js_param.toJSONString());
                    }
                    virtualCardSuccessTip(amount);
                }
            }else {
                if (!TextUtils.isEmpty(type) && "userAuc".equals(type)) {
                    String orderno = jsonObject.getString("orderno");
                    // The last handled order number is kept in preferences, so a repeated notice
                    // for the same order is ignored, even after a restart.
                    if(!orderno.equals(preferUtil.getString("vc_union_pay_result_msgid"))){
                        LogUtil.i(TAG,"########################### orderno:"+orderno);
                        preferUtil.saveString("vc_union_pay_result_msgid", orderno);

                        JSONObject js_param = new JSONObject();
                        js_param.put("orderno", orderno);
                        js_param.put("command",type);
                        // Echoes orderno and command back to the server as the acknowledgement,
                        // before the screen is opened.
                        sendMessage(js_param.toJSONString());
                        LogUtil.i(TAG,"########################### reqParam:" + js_param.toJSONString());
                        // Uses the bound mobile, pay id and user info last set through the static
                        // setters and getDefault.
                        UnionpayCheckPhoneAcivity.startAcivity(mContext, mBindMobile, orderno, payid, info);
                    }
                }
            }
        }


        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            super.onOpen(webSocket, response);
            LogUtil.i(TAG, "onOpen response=" + response);

        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            super.onMessage(webSocket, bytes);
            LogUtil.i(TAG, "onMessage bytes=" + bytes);
        }
    }

    public void sendMessage(String message) {
        // Queues the text on the socket created by connect; the boolean OkHttp returns is ignored.
        mWebSocket.send(message);
    }

    public void sendMessage(byte... value) {
        ByteString byteString = ByteString.of(value);
        mWebSocket.send(byteString);
    }

    private void virtualCardSuccessTip(String money){
        try {
            Vibrator vibrator = (Vibrator)mContext. getSystemService(Context.VIBRATOR_SERVICE);
            //震动效果实现
            long[] pattern = {100, 200, 100, 200}; // OFF/ON/OFF/ON...,单位:毫秒
            // Pattern is off 100 ms, on 200, off 100, on 200; -1 plays it once with no repeat.
            vibrator.vibrate(pattern, -1);
            if(!TextUtils.isEmpty(info.getVoiceContent())){
                // The speech engine is initialised before every announcement.
                TtsUtils.getInstance(mContext).init();
                LogUtil.d(TAG, "createPayResultTimerTask--" + info.getVoiceContent().replace("*", money));
                // Every '*' in the configured voice text is replaced by the amount; e.g. "Paid *"
                // with 12.5 speaks "Paid 12.5".
                TtsUtils.getInstance(mContext).speak(info.getVoiceContent().replace("*", money));
            }
        } catch (Exception e) {
            // Any vibration or speech error is only logged, so the pay callback still completes.
            LogUtil.d(TAG, "createPayResultTimerTask--" + e.toString());
        }
    }
}
