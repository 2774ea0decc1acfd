/*
 * Groups one host, one URL and one command name list so they can be handed over together; any of
 * the three may stay null, and toString then prints null in its place.
 */
package com.beldatix.web.authen;

public class NameListSet {

	private HostNameList hostNameList;
	
	private UrlNameList urlNameList;
	
	private CommandNameList cmdNameList;
	
	public CommandNameList getCmdNameList() {
		return cmdNameList;
	}

	public HostNameList getHostNameList() {
		return hostNameList;
	}

	public UrlNameList getUrlNameList() {
		return urlNameList;
	}

	public void setCmdNameList(CommandNameList cmdNameList) {
		this.cmdNameList = cmdNameList;
	}

	public void setHostNameList(HostNameList hostNameList) {
		this.hostNameList = hostNameList;
	}

	public void setUrlNameList(UrlNameList urlNameList) {
		this.urlNameList = urlNameList;
	}

	@Override
	public String toString() {
		return "[hostNameList = " + hostNameList + "; urlNameList = "
				+ urlNameList + ", cmdNameList = " + cmdNameList + "]";
	}
}
