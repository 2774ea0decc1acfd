/*
 * Connects the wallet web page to native UI through a JavaScript object registered under JS_NAME.
 * The page calls inputPassword with the name of a JS function. The controller stores that name and
 * opens WalletPassWordInputActivity. When the password comes back as a local broadcast with a
 * "data" extra, the controller calls that function with the value. setTitle and setMenu update the
 * title view and the menu views from the page. The constructor registers both the receiver and the
 * bridge, and onFinish or onDestroy unregisters the receiver.
 */
package net.drarara.pay.webview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import org.json.JSONObject;

import net.drarara.pay.WalletPassWordInputActivity;
import net.drarara.pay.utils.LogUtil;
import net.drarara.pay.view.NumberKeyboardView;

/**
 * 钱包网页与原生界面的桥（JS 对象 NCPPay）：密码面板、标题、菜单。
 * 密码由 WalletPassWordInputActivity 以本地广播送回，再交给页面的回调函数。
 */
public class WebPayController {

	public static final String JS_NAME = "NCPPay";

	private final Activity activity;
	private final WebViewExpert webView;
	private final TextView titleView;
	private final NumberKeyboardView keyboardView;
	private final MenuViewProvider menuProvider;
	/**
	 * Name of the page function waiting for the password. Only the latest request is kept, so a
	 * second inputPassword before a broadcast replaces the first.
	 */
	private String passwordCallback;
	private boolean finished;

	private final BroadcastReceiver passwordReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The name is taken and cleared before the call, so a later broadcast with no new
			// request is ignored.
			String callback = passwordCallback;
			passwordCallback = null;
			if (callback != null) {
				callJs(callback, intent.getStringExtra("data"));
			}
		}
	};

	public WebPayController(Activity activity, WebViewExpert webView, TextView titleView,
			NumberKeyboardView keyboardView, MenuViewProvider menuProvider) {
		this.activity = activity;
		this.webView = webView;
		this.titleView = titleView;
		this.keyboardView = keyboardView;
		this.menuProvider = menuProvider;
		// The keyboard and the menu start hidden; the menu appears only once the page calls
		// setMenu with text.
		keyboardView.setVisibility(View.GONE);
		menuProvider.getMenuLayout().setVisibility(View.GONE);
		webView.addJavascriptInterface(new JsBridge(), JS_NAME);
		LocalBroadcastManager.getInstance(activity).registerReceiver(passwordReceiver,
				new IntentFilter(WalletPassWordInputActivity.action_password));
	}

	private void callJs(String function, String arg) {
		// The argument is quoted as a JSON string literal, so quotes or newlines in the value stay
		// inside one string: ab"c is passed as "ab\"c".
		webView.loadUrl("javascript:" + function + "(" + JSONObject.quote(arg) + ")");
	}

	/**
	 * 页面关闭（可能被调用多次）
	 */
	public void onFinish() {
		if (finished) {
			return;
		}
		// The flag is set first, so a repeated call skips unregistering a receiver that is already
		// removed.
		finished = true;
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(passwordReceiver);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onDestroy() {
		onFinish();
		webView.removeJavascriptInterface(JS_NAME);
	}

	public void onNewIntent(Intent intent) {
	}

	public void onPause() {
		webView.onPause();
	}

	public void onResume() {
		webView.onResume();
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	/**
	 * 页面可调用的方法，在 JS 线程执行，界面操作回到主线程
	 */
	class JsBridge {

		@JavascriptInterface
		public void inputPassword(String callback) {
			LogUtil.d("WebPayController", "inputPassword callback=" + callback);
			passwordCallback = callback;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WalletPassWordInputActivity.open(activity);
				}
			});
		}

		@JavascriptInterface
		public void setTitle(final String title) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					titleView.setText(title);
				}
			});
		}

		@JavascriptInterface
		public void setMenu(final String text) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Null or empty text hides the whole menu layout; any other text shows it.
					boolean visible = text != null && text.length() > 0;
					menuProvider.getMenuTextView().setText(text);
					menuProvider.getMenuLayout().setVisibility(visible ? View.VISIBLE : View.GONE);
					menuProvider.setMenuVisible(visible);
				}
			});
		}
	}
}
