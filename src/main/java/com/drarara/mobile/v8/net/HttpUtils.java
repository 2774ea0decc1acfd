/*
 * Sends HTTP POST requests in three ways: synchronously through the shared OkHttpUtils builder,
 * synchronously over HttpURLConnection, or on a new thread through postAsync. postAsync runs
 * postSync and passes the result to a NetListener. Each path turns the reply into a NetResponse. A
 * 200 reply carries the body bytes and a header map, and any other status code carries null for
 * both.
 */
package com.drarara.mobile.v8.net;

import android.text.TextUtils;

import cn.drarara.conmon.net.OkHttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import okio.BufferedSource;
import okio.Okio;

/**
 *
 *          code         :  网络请求工具类
 */

public class HttpUtils {

    /**
     * OkHttp的同步post请求
     * url 请求url
     * content body中的String内容
     * NetResponse 响应数据
     */
    public static NetResponse okHttpPost(String url, String content) throws IOException {
        // Blocks the calling thread until the reply arrives, so this must not be called on the UI
        // thread.
        Response response = OkHttpUtils.postString()
                .url(url)
                .content(content)
                .build()
                .execute();
        if(response.code() == HttpURLConnection.HTTP_OK) {
            // The body is read in full into memory, and the source is closed once the bytes are
            // read.
            BufferedSource source = Okio.buffer(response.body().source());
            byte[] bytes = source.readByteArray();
            source.close();
            Map<String, String> header = new HashMap<>();
            // Keeps one value per header name, the one that headers().get returns.
            for(String name : response.headers().names()) {
                header.put(name, response.headers().get(name));
            }
            return new NetResponse(response.code(), response.message(), bytes, header);
        } else {
            // The body is closed even though it is not read, which releases the connection.
            // Callers then see null content and headers.
            response.body().close();
            return new NetResponse(response.code(), response.message(), null, null);
        }
    }

    /**
     * post 异步请求
     * @param url 请求url
     * @param header 请求头
     * @param content 请求内容
     * @param listener 请求监听
     */
    public static void postAsync(final String url, final Map<String, String> header, final String content, final NetListener listener) {
        // Each call starts its own thread, so onSuccess and onFailure run on that thread and not
        // on the caller's.
        new Thread() {
            @Override
            public void run() {
                try{
                    // A non-200 status still counts as success here. The listener must check
                    // getResponseCode.
                    NetResponse response = postSync(url, header, content);
                    if(listener != null) listener.onSuccess(response);
                } catch (NetException e) {
                    e.printStackTrace();
                    if(listener != null) listener.onFailure(e);
                }  catch (Exception e) {
                    e.printStackTrace();
                    if(listener != null) listener.onFailure(e);
                }
            }
        }.start();
    }

    /**
     * post同步请求
     * url 请求url
     * header 请求头
     * content body中的String内容
     * NetResponse 响应数据
     */
    public static NetResponse postSync(String url, Map<String, String> header, String content) throws Exception {
        HttpURLConnection conn = null;
        try {
            // A malformed URL throws an IOException, so it ends up as a NetException in the catch
            // below.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // 设置请求头
            if(header != null && !header.isEmpty()) {
                for(String key : header.keySet()) {
                    conn.setRequestProperty(key, header.get(key));
                }
            }
            conn.connect();
            // An empty or null body skips the write and sends a POST with no content.
            if(!TextUtils.isEmpty(content)) {
                OutputStream out = conn.getOutputStream();
                // getBytes() with no argument encodes using the platform default charset.
                out.write(content.getBytes());
                out.flush();
            }
            // getResponseCode also waits for the server to reply.
            int resCode = conn.getResponseCode();
            if(resCode == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                byte[] bytes = streamToByteArray(in);
                in.close();
                // 获取响应头
                Map<String, String> resHeader = new HashMap<>();
                Map<String, List<String>> headers =conn.getHeaderFields();
                if(headers != null && !headers.isEmpty()) {
                    for(String key : headers.keySet()) {
                        // Only the first value of each header is kept. For example, two Set-Cookie
                        // headers give a single entry.
                        resHeader.put(key, headers.get(key).get(0));
                    }
                }
                return new NetResponse(resCode, conn.getResponseMessage(), bytes, resHeader);
            } else {
                return new NetResponse(resCode, conn.getResponseMessage(), null, null);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new NetException(-1, e);
        } finally {
            // Runs on every exit path, including after the return statements above.
            if(conn != null) conn.disconnect();
        }
    }

    /**
     * Copies a stream into a byte array in chunks of at most 1024 bytes. For example, a 2500-byte
     * body needs at least three reads, of 1024, 1024 and 452 bytes, before read returns -1.
     */
    private static byte[] streamToByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int len;
        while ((len = in.read(b)) != -1) { // 循环读取
            baos.write(b, 0, len);
        }
        baos.close();
        return baos.toByteArray();
    }

}
