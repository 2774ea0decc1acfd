/*
 * Wraps a network connectivity check and a reader that drains an InputStream into a string.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.belvaza.utils.SystemUtils;

/**
 * 网络状态与读流
 */
public class NetworkUtil {

	public static boolean isNetworkAvailable(Context context) {
		return SystemUtils.isNetworkConnected(context);
	}

	/**
	 * 按 UTF-8 读完整个流并关闭
	 */
	public static String readStream(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			// Decoding happens only after all bytes are gathered, so a multibyte character split
			// across two 4096-byte reads still decodes correctly.
			return out.toString("UTF-8");
		} finally {
			// The stream is closed even if a read throws.
			in.close();
		}
	}
}
