package cn.drarara.nfc.ecard.fzinfolk.ble.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;

import cn.drarara.nfc.ecard.fzinfolk.util.network.NetworkUtil;
import com.belvaza.utils.SystemUtils;

/**
 * 网络状态与读流
 */
public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		return SystemUtils.isNetworkConnected(context);
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 按 UTF-8 读完整个流并关闭
	 */
	public static String readToString(InputStream in) throws IOException {
		return NetworkUtil.readStream(in);
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
