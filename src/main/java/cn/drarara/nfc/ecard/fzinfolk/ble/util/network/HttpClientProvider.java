/*
 * Holds one process-wide Apache HttpClient, configured once in the static initializer with a
 * pooled thread-safe connection manager, fixed timeouts and a retry policy, and sends POST
 * requests through it. Before each request, executeRequest decides whether to use the system's
 * default proxy: only when Wi-Fi is not connected and a proxy host is set. The proxy is stored in
 * the shared client's parameters, so setting or clearing it affects every later request from any
 * caller.
 */
package cn.drarara.nfc.ecard.fzinfolk.ble.util.network;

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

public class HttpClientProvider {

    private static DefaultHttpClient httpClient;

    static {
        HttpParams params = new BasicHttpParams();
        // Waits at most 5 seconds for a pooled connection, with up to 10 connections per host
        // route and 30 overall.
        ConnManagerParams.setTimeout(params, 5000);
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(10));
        ConnManagerParams.setMaxTotalConnections(params, 30);

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        // Stale-connection checks are off and redirects are not followed, so a 3xx reply comes
        // back to the caller as is.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpClientParams.setRedirecting(params, false);
        HttpProtocolParams.setUserAgent(params, "Android client");
        HttpConnectionParams.setSoTimeout(params, 60000);
        HttpConnectionParams.setConnectionTimeout(params, 60000);
        HttpConnectionParams.setTcpNoDelay(params, true);
        HttpConnectionParams.setSocketBufferSize(params, 8192);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));

        try {
            // If creating the https scheme fails, the exception is ignored and only http remains
            // registered.
            schemeRegistry.register(new Scheme("https", SSLSocketFactory
                    .getSocketFactory(), 443));
        } catch (Exception ignored) {
        }

        ClientConnectionManager manager = new ThreadSafeClientConnManager(
                params, schemeRegistry);
        httpClient = new DefaultHttpClient(manager, params);
        httpClient.setHttpRequestRetryHandler(new HttpRequestRetryHandler() {
            @Override
            public boolean retryRequest(IOException exception,
                                        int executionCount, HttpContext context) {
                // executionCount counts attempts so far, so a request is tried at most three times
                // in total.
                if (executionCount >= 3) {
                    Log.e("-------------",
                            "-----------executionCount---------");
                    return false;
                }
                // Rules are checked in order: the attempt limit first, then a server that closed
                // without replying is retried, then a failed TLS handshake is not.
                if (exception instanceof NoHttpResponseException) {
                    Log.e("-------------",
                            "-----------NoHttpResponseException---------");
                    // Retry if the server dropped connection on us
                    return true;
                }
                if (exception instanceof SSLHandshakeException) {
                    Log.e("-------------",
                            "-----------SSLHandshakeException---------");
                    // Do not retry on SSL handshake exception
                    return false;
                }
                HttpRequest request = (HttpRequest) context
                        .getAttribute(ExecutionContext.HTTP_REQUEST);
                // Requests without a body count as idempotent and are retried. Requests that carry
                // an entity, such as the POSTs sent by executeRequest, fall through and are not
                // retried for other I/O errors.
                boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
                if (idempotent) {
                    Log.e("-------------",
                            "-----------HttpEntityEnclosingRequest---------");
                    // Retry if the request is considered idempotent
                    return true;
                }
                Log.e("-------------", "-----------" + exception.toString()
                        + "---------");
                return false;
            }

        });
    }

    public static HttpResponse executeRequest(Context context, HttpPost request)
            throws IOException {
        if (!(NetworkUtils.isWifiConnected(context)) && hasProxy()) {
            applyDefaultProxy();
            return httpClient.execute(request);
        }

        // In every other case, any proxy left from an earlier mobile-network request is removed,
        // so this request connects directly.
        final HttpHost proxy = (HttpHost) httpClient.getParams().getParameter(
                ConnRoutePNames.DEFAULT_PROXY);
        if (proxy != null) {
            httpClient.getParams()
                    .removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        }
        return httpClient.execute(request);
    }

    @SuppressWarnings("deprecation")
    private static void applyDefaultProxy() {
        final HttpHost proxy = (HttpHost) httpClient.getParams().getParameter(
                ConnRoutePNames.DEFAULT_PROXY);
        // An existing proxy parameter is kept as is, so a new system proxy host is only picked up
        // after a direct request has cleared the parameter.
        if (proxy == null) {
            String host = android.net.Proxy.getDefaultHost();
            int port = android.net.Proxy.getDefaultPort();
            HttpHost defaultProxy = new HttpHost(host, port);
            httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                    defaultProxy);
        }
    }

    @SuppressWarnings("deprecation")
    private static boolean hasProxy() {
        // A proxy counts as present whenever the system default host is non-empty; the port is not
        // checked.
        return !TextUtils.isEmpty(Proxy.getDefaultHost());
    }
}
