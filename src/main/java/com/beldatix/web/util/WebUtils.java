/*
 * Parses a URL string and returns its host name, printing the result to standard output.
 */
package com.beldatix.web.util;

import java.io.IOException;
import java.net.URL;

public abstract class WebUtils {

	public static final String getHostFromUrl(String urlString) {

		URL url = null;
		String host = "";
		try {
			url = new URL(urlString);
			host = url.getHost();
		} catch (IOException e) {
			e.printStackTrace();
		}

		System.out.println("解析Url—Host地址为：" + host);
		return host;
	}

}
