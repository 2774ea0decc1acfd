/*
 * Holds a remote service host, port and path and renders them as an http URL string; the
 * two-argument constructor keeps the default port 80.
 */
package com.beldatix.remote;

import com.beldatix.mobile.core.util.StringUtils;

/**
 * 远程服务地址
 */
public class Address {

    private String host;
    private int port = 80;
    private String path;

    public Address(String host, String path) {
        this.host = host;
        this.path = path;
    }

    public Address(String host, int port, String path) {
        // Rejects 0 and anything above 0xffff, so 65536 throws while 8080 is kept.
        if (port == 0 || port > 0xffff)
            throw new RuntimeException("端口值错误: " + port);
        this.host = host;
        this.port = port;
        this.path = path;
    }

    public final String getHost() {
        return host;
    }

    public final int getPort() {
        return port;
    }

    public final String getPath() {
        return path;
    }

    // 主机地址获取, 增加http协议, 端口不是80时追加端口, 有path时追加/path
    @Override
    public final String toString() {
        StringBuilder s = new StringBuilder();
        s.append("http://").append(host);
        if (port != 80)
            s.append(":").append(port);
        if (StringUtils.isNotEmpty(path))
            s.append("/").append(path);
        return s.toString();
    }
}
