/*
 * Holds one process-wide Apache HttpClient, built once in the static initializer with a
 * thread-safe pooled connection manager, fixed timeouts and a retry policy. executeRequest decides
 * on each call whether to route through the system proxy. It uses the proxy only when the device
 * is not on Wi-Fi and a default proxy host is set; otherwise it removes any proxy left from an
 * earlier call. Because the proxy setting is stored in the shared client parameters, each change
 * affects routing for every thread that uses the client.
 */
package com.drarara.mobile.ncp.ble.watchdata.util.network;

import android.content.Context;
import android.net.Proxy;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

public class HttpClientHolder {
    /**
     * Shared by all callers. It is assigned once in the static block and never replaced.
     */
    private static DefaultHttpClient httpClient;

    static {

        HttpParams params = new BasicHttpParams();
        // Waiting for a free pooled connection is capped at 5 seconds. This is separate from the
        // 60-second connect and read timeouts set below.
        ConnManagerParams.setTimeout(params, 5000);
        // The pool allows at most 10 connections to one route and 30 in total.
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(10));
        ConnManagerParams.setMaxTotalConnections(params, 30);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        // With stale checking off, a pooled connection the server has closed is only noticed when
        // a request on it fails. That failure is one of the cases the retry handler below retries.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        // Redirects are not followed, so a 3xx reply reaches the caller as an ordinary non-200
        // status.
        HttpClientParams.setRedirecting(params, false);
        HttpProtocolParams.setUserAgent(params, "Android client");
        // A connection attempt may take up to 60 seconds, and a read fails after 60 seconds
        // without data.
        HttpConnectionParams.setSoTimeout(params, 60 * 1000);
        HttpConnectionParams.setConnectionTimeout(params, 60 * 1000);
        HttpConnectionParams.setTcpNoDelay(params, true);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme(
                "http", PlainSocketFactory.getSocketFactory(), 80));
        // If the TLS socket factory cannot be obtained, the exception is dropped and only the http
        // scheme is registered.
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            schemeRegistry.register(new Scheme("https", sf, 443));
        } catch (Exception e) {
        }

        // A pooled, thread-safe manager is what lets the single static client serve concurrent
        // callers.
        ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
                schemeRegistry);
        httpClient = new DefaultHttpClient(cm, params);
        // Called after each I/O failure to decide whether to send the request again.
        // executionCount is the number of attempts made so far.
        HttpRequestRetryHandler handler = new HttpRequestRetryHandler() {
            @Override
            public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
                // Do not retry if over max retry count,如果重试次数超过了
                // maxRetries,那么就不要继续了
                if (executionCount >= 3) {
                    Log.e("-------------","-----------executionCount---------");
                    return false;
                }
                // 如果服务器丢掉了连接，那么就重试
                if (exception instanceof NoHttpResponseException) {
                    Log.e("-------------","-----------NoHttpResponseException---------");
                    return true;
                }
                // 不要重试SSL握手异常
                if (exception instanceof SSLHandshakeException) {
                    Log.e("-------------","-----------SSLHandshakeException---------");
                    return false;
                }
                // Any request that carries an entity, such as the HttpPost sent by executeRequest,
                // counts as non-idempotent. A POST is therefore retried only for
                // NoHttpResponseException, while entity-less requests are retried for other I/O
                // errors too.
                HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
                //是不是幂等的请求
                boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
                // Retry if the request is considered idempotent 如果请求被认为是幂等的，那么就重试
                if (idempotent) {
                    Log.e("-------------","-----------HttpEntityEnclosingRequest---------");
                    return true;
                }
                Log.e("-------------","-----------"+exception.toString()+"---------");
                return false;
            }
        };
        httpClient.setHttpRequestRetryHandler(handler);

    }

    /**
     * Each branch first settles the shared proxy parameter and then runs the request. IOExceptions
     * left after the retry handler gives up propagate to the caller, who must also consume the
     * returned response.
     */
    public static  HttpResponse executeRequest(Context context, HttpPost request) throws IOException {

        if (!NetworkUtil.isWifi(context)) {
            if (hasSystemProxy()) {
                useDefaultProxy();
                return httpClient.execute(request);
            } else {
                // Clears a proxy set by an earlier off-Wi-Fi call, so that this request goes
                // direct.
                if (httpClient.getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY) != null) {
                    httpClient.getParams().removeParameter(
                            ConnRoutePNames.DEFAULT_PROXY);
                }
                return httpClient.execute(request);
            }
        } else {
            if (httpClient.getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY) != null) {
                httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
            }
            return httpClient.execute(request);
        }
    }


    private static void useDefaultProxy() {
        // An existing proxy entry is kept unchanged. A new system host or port is only read after
        // a Wi-Fi call, or an off-Wi-Fi call with no proxy, has removed the entry.
        if (httpClient.getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY) == null) {
            String ip = Proxy.getDefaultHost();
            int port = Proxy.getDefaultPort();
            HttpHost proxy = new HttpHost(ip, port);
            httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }
    }

    private static boolean hasSystemProxy() {
        boolean flag = true;
        String proxyHost = Proxy.getDefaultHost();
        // A null or empty host means no proxy; the port is not examined.
        if (TextUtils.isEmpty(proxyHost)) {
            flag = false;
        }
        return flag;
    }
}
