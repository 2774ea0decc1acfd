package com.belvaza.im.transform;

import java.io.Serializable;

public class ChatServiceResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private NodeServerInfo nodeServerInfo;

	public NodeServerInfo getNodeServerInfo() {
		return nodeServerInfo;
	}

	public void setNodeServerInfo(NodeServerInfo nodeServerInfo) {
		this.nodeServerInfo = nodeServerInfo;
	}
}
