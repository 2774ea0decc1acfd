package com.belvaza.im.transform;

import java.io.Serializable;

/**
 * 聊天节点服务器地址
 */
public class NodeServerInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ip;
	private int port;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
}
