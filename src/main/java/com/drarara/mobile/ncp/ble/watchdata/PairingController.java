/*
 * Runs device pairing on an AsyncTask and reports progress text and a final ResData to a
 * PairingCallback. startPairing stores the callback in the controller's field, and the inner task
 * reads that shared field from its UI-thread hooks, so the callback must be set before execute.
 * The background step branches on sharkey.getPairType(). Type 0 needs two calls: the first, with
 * no code, handshakes and returns -5 to ask for the band's code; the second confirms that code.
 * Type 1 handshakes and waits for a tap. Codes are 100 for success, -3 for handshake failure, -5
 * for code needed and -1 otherwise.
 */
package com.drarara.mobile.ncp.ble.watchdata;

import android.os.AsyncTask;
import android.util.Log;

import com.drarara.mobile.ncp.ble.watchdata.util.StringUtil;
import com.drarara.mobile.ncp.ble.watchdata.util.DebugUtil2;
import com.drarara.mobile.ncp.ble.watchdata.util.network.res.ResData;
import com.garbebex.sharkey.sdk.Sharkey;
import com.garbebex.sharkey.sdk.api.conn.ISharkeyConnApi;

public class PairingController {
	private PairingCallback listener;

	public void startPairing(Sharkey sharkey, ISharkeyConnApi connApi,
			String verifyCode, PairingCallback listener) {
		// Set before execute because onPreExecute calls the listener at once, with no null check.
		this.listener = listener;
		new PairingTask(sharkey, connApi, verifyCode).execute();
	}

	public interface PairingCallback {
		public void onPairResult(ResData resData);

		public void onPairProgress(String msg);
	}

	class PairingTask extends AsyncTask<Void, String, ResData> {
		Sharkey sharkey;
		ISharkeyConnApi connApi;
		String verifyCode;

		public PairingTask(Sharkey sharkey, ISharkeyConnApi connApi,
				String verifyCode) {
			this.sharkey = sharkey;
			this.connApi = connApi;
			this.verifyCode = verifyCode;
		}

		@Override
		protected void onPreExecute() {
			listener.onPairProgress("配对开始...");
			super.onPreExecute();
		}

		@Override
		protected ResData doInBackground(Void... params) {
			return pairDevice(params);
		}

		@Override
		protected void onProgressUpdate(String... result) {
			listener.onPairProgress(result[0]);
			super.onProgressUpdate(result);
		}

		@Override
		protected void onPostExecute(ResData res) {
			notifyResult(res);
		}

		/**
		 * Runs on the background thread and turns every outcome, including any thrown Throwable,
		 * into a ResData, so the task itself never fails.
		 */
		protected ResData pairDevice(Void... params) {
			try {
				int pairType = sharkey.getPairType();
				if (pairType == 0) {

					// With no code yet, the result of pair() is ignored and -5 is returned; the
					// caller must show the prompt and call startPairing again with the code the
					// user typed.
					if (StringUtil.isEmpty(verifyCode)) {// 校验码为空则需要进行握手后输入校验码
						int resHs = connApi.handShake(sharkey);
						if (resHs != 0) {
							DebugUtil2.logError("mtcle",
									"Handshake fail!Code is:" + resHs);
							return new ResData(-3,
									"握手失败！Code:" + resHs);
						}
						connApi.pair();
						return new ResData(-5,
								"请输入手环上的验证码！");
					} else {// 获取用户输入的校验码后进行确认配对
						int resConfirm = connApi.pairConfirm(verifyCode);
						DebugUtil2.logDebug("mtcle", "验证码配对返回：" + resConfirm);
						if (resConfirm != 0) {
							Log.e("mtcle",
									"验证码配对失败 resConfirm：" + resConfirm);
							// A failed confirmation drops the connection, so a retry starts again
							// from the handshake.
							connApi.disConnect();
							return new ResData(-1,
									"验证码配对失败，请稍后重试！");
						}
						Log.i("mtcle", "pairConfirm succ!");
						return new ResData(100, "验证码配对成功！");
					}
				} else if (pairType == 1) {// 敲击配对
					int resHs = connApi.handShake(sharkey);
					if (resHs != 0) {
						DebugUtil2.logError("mtcle",
								"Handshake fail!Code is:" + resHs);
						return new ResData(-3, "握手失败！Code:" + resHs);
					} else {
						// Published before the blocking pair() call, so the tap instruction is on
						// screen while the task waits for the tap.
						publishProgress("请敲击设备，完成配对！");
						int resPair = connApi.pair();
						if (resPair != 0) {
							DebugUtil2.logError("mtcle", "pair fail!");
							return new ResData(-1, "敲击配对失败！");
						}
						DebugUtil2.logDebug("mtcle", "敲击配对成功!");
						return new ResData(100, "敲击配对成功！");
					}
				} else {
					return new ResData(-1, "未知配对类型！");
				}
			} catch (Throwable e) {
				e.printStackTrace();
				Log.e("mtcle", "auth error", e);
				return new ResData(-1, "配对出现异常！");
			}
		}

		/**
		 * Runs on the UI thread from onPostExecute; it throws if the listener was cleared, rather
		 * than dropping the result silently.
		 */
		protected void notifyResult(ResData res) {
			super.onPostExecute(res);
			if (listener != null) {
				listener.onPairResult(res);
			} else {
				throw new RuntimeException("未实现相应(postExecuteListener)接口！");
			}
		}
	}
}
