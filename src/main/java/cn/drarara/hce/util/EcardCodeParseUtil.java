package cn.drarara.hce.util;

/**
 * 一卡通编码解析：前两位为厂商编码
 */
public class EcardCodeParseUtil {

	public static String getEnterpriseCode(String ecardCode) {
		if (StringUtils.isBlank(ecardCode)) {
			return "";
		}
		return ecardCode.length() <= 2 ? ecardCode : ecardCode.substring(0, 2);
	}
}
