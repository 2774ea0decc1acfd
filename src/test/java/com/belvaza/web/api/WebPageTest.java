/*
 * Opens JsMethodWebViewActivity in Robolectric and drives the JS interfaces it registers on its
 * WebView. Answers come either as the return value of executeBindMethod or, once the main looper
 * idles, as the last javascript: URL the WebView loaded. The plugin tests go through bridge(),
 * which starts the stub server, signs a user in and stores the screen in page. pluginArgs then
 * reads page's URL, so it can only be called after bridge(). Forum posts are checked in
 * BbsHandlers.POSTS, and the pay test reads the intent the screen starts.
 */
package com.belvaza.web.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.web.JsExecutable;
import com.beldatix.web.support.HostAuthenWebviewActivity;
import com.belvaza.common.lib.permissions.utils.PermissionGroups;
import com.belvaza.stub.server.BbsHandlers;
import com.belvaza.stub.server.CoreHandlers;
import com.belvaza.ui.activity.ScreensTestSupport;
import com.belvaza.ui.activity.bbs.BbsHomePageActivity;
import com.belvaza.web.jsapi.EcardPayJsMethod;

import net.drarara.pay.DrararaPay;
import net.drarara.pay.PayMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

/**
 * A web page opens with the session as token and reaches the app through its JS bridge: an admitted
 * plugin opens a user's page, reads and changes the user's points, and shares itself to the forum.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

	/**
	 * Set by bridge() or by the pay test; pluginArgs and the intent checks read it.
	 */
	private JsMethodWebViewActivity page;

	@Test
	public void pageGetsTokenAndJsBridge() throws Exception {
		// the page lies on the app's own server
		ScreensTestSupport.startServer();
		// An active, connected Wi-Fi network, so the network interface answers "wifi".
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The session must be stored before the screen opens, because the token is added to the
		// URL at load time.
		BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class).setSession("s-123");
		JsMethodWebViewActivity activity = Robolectric.buildActivity(JsMethodWebViewActivity.class,
				JsMethodWebViewActivity.newIntent(RuntimeEnvironment.getApplication(), "页面", "http://127.0.0.1/page"))
				.setup().get();
		WebView webView = (WebView) activity.findViewById(com.belvaza.enterprise.standard.R.id.webview);
		ShadowWebView shadow = Shadows.shadowOf(webView);
		String url = shadow.getLastLoadedUrl();
		// The page's query is joined with "?", so the token appears as a query parameter.
		assertTrue(url, url.startsWith("http://127.0.0.1/page?"));
		assertTrue(url, url.contains("token=s-123"));
		JsExecutable network = (JsExecutable) shadow.getJavascriptInterface("belvaza_network");
		assertEquals("wifi", network.executeBindMethod(NetworkStatusJsExecutor.METHOD_GET_NETWORK_STATUS, ""));
	}

	@Test
	public void otherSitesPageGetsNoToken() {
		// The same session as the first test, but the page is on another host, so the URL is
		// loaded exactly as given.
		BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class).setSession("s-123");
		JsMethodWebViewActivity activity = Robolectric.buildActivity(JsMethodWebViewActivity.class,
				JsMethodWebViewActivity.newIntent(RuntimeEnvironment.getApplication(), "ICP备案", "https://beian.miit.gov.cn/"))
				.setup().get();
		WebView webView = (WebView) activity.findViewById(com.belvaza.enterprise.standard.R.id.webview);
		assertEquals("https://beian.miit.gov.cn/", Shadows.shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void resultGoesToPagesLatestCallback() {
		ShadowWebView shadow = openPage();
		JsExecutable callback = (JsExecutable) shadow.getJavascriptInterface("belvaza_callback");
		// Two callback names are registered in turn; the later one, cardDone, must be the one
		// used.
		callback.executeBindMethod(CallbackJsExecutor.METHOD_CALLBACK, "bindDone");
		callback.executeBindMethod(CallbackJsExecutor.METHOD_CALLBACK, "cardDone");
		// The "js_callback" broadcast makes the screen call the page's latest callback once the
		// looper runs.
		new CallbackParameter().send(RuntimeEnvironment.getApplication(), "js_callback");
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith("javascript:cardDone("));
	}

	@Test
	public void pageGetsEmptyPositionWithoutFix() {
		// The permission is granted and the network provider is on, but no location is ever set,
		// so there is no fix and the page gets an empty lat.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionGroups.LOCATION_PERMISSIONS);
		Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		ShadowWebView shadow = openPage();
		JsExecutable location = (JsExecutable) shadow.getJavascriptInterface("belvaza_Location");
		location.executeBindMethod(LocaltionJsExecutor.METHOD_GET_LOCALTIONPOSITION, "noFix");
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith("javascript:noFix(")
				&& shadow.getLastLoadedUrl().contains("\"lat\":\"\""));
	}

	/**
	 * Opens the page with no server started and no session set by this helper.
	 */
	private static ShadowWebView openPage() {
		JsMethodWebViewActivity activity = Robolectric.buildActivity(JsMethodWebViewActivity.class,
				JsMethodWebViewActivity.newIntent(RuntimeEnvironment.getApplication(), "页面", "http://127.0.0.1/page"))
				.setup().get();
		return Shadows.shadowOf((WebView) activity.findViewById(com.belvaza.enterprise.standard.R.id.webview));
	}

	/** The page as a signed-in user opens it, and one interface of its bridge. */
	private JsExecutable bridge(String account, String name) throws Exception {
		// The server starts before loginAs, and the sign-in comes before the screen opens, so the
		// page opens as that user.
		ScreensTestSupport.startServer();
		ScreensTestSupport.loginAs(account);
		// Kept in the field so pluginArgs and the intent checks can reach it.
		page = Robolectric.buildActivity(JsMethodWebViewActivity.class, JsMethodWebViewActivity.newIntent(
				RuntimeEnvironment.getApplication(), "页面", "http://127.0.0.1/page")).setup().get();
		return (JsExecutable) Shadows.shadowOf((WebView) page.findViewById(com.belvaza.enterprise.standard.R.id.webview))
				.getJavascriptInterface(name);
	}

	/** The token the page got in its address, and the plugin's flag and sign. */
	private JSONObject pluginArgs(String flag, String sign) {
		String url = Shadows.shadowOf((WebView) page.findViewById(com.belvaza.enterprise.standard.R.id.webview)).getLastLoadedUrl();
		JSONObject args = new JSONObject();
		// The token is taken from the URL the page actually loaded, so the plugin presents what
		// the page received.
		args.put("token", Uri.parse(url).getQueryParameter("token"));
		args.put("flag", flag);
		args.put("sign", sign);
		return args;
	}

	@Test
	public void admittedPluginOpensUsersPage() throws Exception {
		JsExecutable chat = bridge("13700000001", "belvaza_chat");
		// The user whose page the plugin asks to open.
		JSONObject other = ScreensTestSupport.server.users.add("13700000002", "x");
		// "forged" is not a sign the server admitted, so nothing may start; peek leaves the
		// started-activity queue untouched.
		JSONObject args = pluginArgs("p-chat", "forged");
		args.put("toId", other.getLongValue("id"));
		chat.executeBindMethod(ChatJsExecutor.METHOD_GET_GETCHAT, args.toJSONString());
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertNull(Shadows.shadowOf(page).peekNextStartedActivity());

		// admitPlugin supplies the sign the server accepts for flag "p-chat".
		args.put("sign", CoreHandlers.admitPlugin("p-chat"));
		chat.executeBindMethod(ChatJsExecutor.METHOD_GET_GETCHAT, args.toJSONString());
		Intent next = ScreensTestSupport.nextStarted(page);
		assertEquals(BbsHomePageActivity.class.getName(), next.getComponent().getClassName());
		// The screen gets the other user's id; 0 would mean the extra is missing.
		assertEquals(other.getLongValue("id"), next.getLongExtra("user_id", 0));
	}

	@Test
	public void pluginAddsAndSpendsPoints() throws Exception {
		JsExecutable credits = bridge("13700000003", "belvaza_credits");
		JSONObject args = pluginArgs("p-credits", CoreHandlers.admitPlugin("p-credits"));
		args.put("grade", "20");
		// A new user with 0 points gains 20.
		credits.executeBindMethod(CreditsJsExecutor.METHOD_ADD_CREDITS, args.toJSONString());
		args.put("grade", "50");
		// Spending 50 of 20 is refused and reported with result_ false.
		String refused = credits.executeBindMethod(CreditsJsExecutor.METHOD_REDUCE_CREDITS, args.toJSONString());
		assertFalse(JSON.parseObject(refused).getBooleanValue("result_"));
		args.put("grade", "5");
		// 20 - 5 leaves 15, which the query below reads.
		credits.executeBindMethod(CreditsJsExecutor.METHOD_REDUCE_CREDITS, args.toJSONString());

		String answer = credits.executeBindMethod(CreditsJsExecutor.METHOD_GET_CREDITS, args.toJSONString());
		// "data" holds a JSON string, so it is parsed a second time to reach score.
		assertEquals(15, JSON.parseObject(JSON.parseObject(answer).getString("data")).getLongValue("score"));
	}

	@Test
	public void pageSharedToForumBecomesLinkCard() throws Exception {
		JsExecutable share = bridge("13700000004", "belvaza_share");
		JSONObject args = new JSONObject();
		args.put("type", ShareJsExecutor.SHARE_CLASSCIRCLE);
		args.put("title", "周末讲座");
		args.put("text", "报告厅，周六下午");
		args.put("linkUrl", "http://127.0.0.1/talks/7");
		args.put("bbsContent", "一起去听");
		share.executeBindMethod("shareTo", args.toJSONString());
		// The share waits on a dialog; the button with the dialog_nagetivebutton id is the one
		// that goes on to post.
		ShadowDialog.getLatestDialog().findViewById(com.belvaza.enterprise.standard.R.id.dialog_nagetivebutton).performClick();

		// The post arrives off the test thread, so this polls until a card with the title appears.
		ScreensTestSupport.waitFor(() -> linkCard("周末讲座") != null);
		assertEquals("http://127.0.0.1/talks/7", linkCard("周末讲座").getString("toUrl"));
		assertEquals("报告厅，周六下午", linkCard("周末讲座").getString("summary"));
	}

	@Test
	public void pageIsToldItsShareStarted() throws Exception {
		JsExecutable share = bridge("13700000005", "belvaza_share");
		JSONObject args = new JSONObject();
		args.put("type", ShareJsExecutor.SHARE_WEIXIN);
		args.put("title", "周末讲座");
		// A WeChat share answers code "0" at once, as its return value.
		assertEquals("0", JSON.parseObject(share.executeBindMethod("shareTo", args.toJSONString())).getString("code"));
	}

	@Test
	public void payWithoutOrderOpensThePayPageWithNone() {
		// No server and no sign-in; paying without an order needs neither.
		page = Robolectric.buildActivity(JsMethodWebViewActivity.class, JsMethodWebViewActivity.newIntent(
				RuntimeEnvironment.getApplication(), "页面", "http://127.0.0.1/page")).setup().get();
		EcardPayJsMethod pay = (EcardPayJsMethod) Shadows.shadowOf((WebView) page.findViewById(
				com.belvaza.enterprise.standard.R.id.webview)).getJavascriptInterface("belvaza_ecard_pay");
		// An empty order object, with payDone as the callback name.
		pay.pay("{}", "payDone");
		Intent next = Shadows.shadowOf(page).getNextStartedActivity();
		assertEquals(PayMainActivity.class.getName(), next.getComponent().getClassName());
		// The pay screen opens without any order extra.
		assertNull(next.getStringExtra(DrararaPay.NCPPayIntentExtraOrderParam));
	}

	private static JSONObject linkCard(String title) {
		// Iterates POSTS while holding BbsHandlers' class monitor, which guards it against writers
		// that lock the same monitor.
		synchronized (BbsHandlers.class) {
			for (JSONObject post : BbsHandlers.POSTS) {
				JSONObject card = post.getJSONObject("linkCard");
				if (card != null && title.equals(card.getString("title"))) {
					return card;
				}
			}
		}
		// Null while no post has a card with that title; the waitFor above polls on this.
		return null;
	}

	@Test
	public void hostAuthenPageLetsGoOnClose() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostAuthenWebviewActivity.class)
				.putExtra("webpath", "http://127.0.0.1/page");
		// Runs the full lifecycle through destroy, so a receiver registered while the screen was
		// open should be gone.
		Robolectric.buildActivity(HostAuthenWebviewActivity.class, intent).setup().pause().stop().destroy();
		for (ShadowApplication.Wrapper receiver : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			// No receiver left registered may listen for the sign-in action.
			assertFalse(receiver.getIntentFilter().hasAction("com.belvaza.ui.activity.fragmentmy.userinfo_signin"));
		}
	}
}
