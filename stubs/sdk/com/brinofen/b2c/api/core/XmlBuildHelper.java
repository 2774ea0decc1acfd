package com.brinofen.b2c.api.core;

/**
 * Stand-in for the China Mobile "iPOS" (CMPay) pay SDK, whose IPOSUtils ships in the tree but whose other classes no registry serves.
 * Builds the request message: a header with the hashed device ids and the function code, and a
 * body with one element per tag.
 */
public class XmlBuildHelper {

	public static String buildMessage(String mac, String imsi, String imei, String function, String[] tags, String[] values) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><MESSAGE><HEAD>");
		sb.append("<MAC>").append(mac).append("</MAC><IMSI>").append(imsi).append("</IMSI><IMEI>").append(imei)
				.append("</IMEI><FUNCTION>").append(function).append("</FUNCTION></HEAD><BODY>");
		for (int i = 0; i < tags.length; i++) {
			sb.append("<").append(tags[i]).append(">").append(values[i]).append("</").append(tags[i]).append(">");
		}
		return sb.append("</BODY></MESSAGE>").toString();
	}
}
