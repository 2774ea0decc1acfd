/*
 * Drives the virtual card screens of the "datalook" e-card version against a stub server. The
 * first test opens the card with a pay password, then polls the home screen until its QR code
 * opens. It checks the code against the authorization the server stored, then has the server
 * report a payment. The second checks the size of the RSA key pair used for the key exchange.
 */
package com.drarara.mobile;

import static com.belvaza.ui.activity.ScreensTestSupport.nextStarted;
import static com.belvaza.ui.activity.ScreensTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Base64;

import cn.drarara.hce.R;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.stub.server.VcardHandlers;
import com.drarara.mobile.ncp.ble.watchdata.util.codec.HexUtil;
import com.drarara.mobile.v8.utils.RSAoaepUtils;
import com.drarara.mobile.virtualcard.acivity.PaySuccessActivity;
import com.drarara.mobile.virtualcard.acivity.PwdActivity;
import com.drarara.mobile.virtualcard.acivity.QrCodeActivity;
import com.drarara.mobile.virtualcard.acivity.VirtualCardGuideNewActivity;
import com.drarara.mobile.virtualcard.acivity.VirtualCardHomeActivity;
import com.drarara.mobile.virtualcard.acivity.VitualCardSplashAcivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

/**
 * Datalook (V8) offline code: opening the card exchanges the transport key (RSA-OAEP), sends the
 * pay password 3DES-coded and gets the offline authorization; the card home makes the offline code
 * from it and the code's status query reports the payment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatalookOfflineCodeTest {

	/**
	 * Passed to open as the session; 32 hex characters.
	 */
	private static final String SESSION = "0123456789abcdef0123456789abcdef";

	@Before
	public void setUp() throws Exception {
		// A fresh server and card config for each test, with "datalook" as the e-card version.
		VcardTestSupport.start("datalook");
	}

	@Test
	public void opensOfflineCodeAndReportsPayment() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		VirtualCardHelper.open(host, SESSION, "U01", "20190003", "13800000000", "王五", "20190003", 0L, "1003", "school", "", 1);
		// Each screen is built from the intent the previous one started: host, splash, guide,
		// password screen, home.
		Activity splash = Robolectric.buildActivity(VitualCardSplashAcivity.class, nextStarted(host)).setup().get();
		Activity guide = Robolectric.buildActivity(VirtualCardGuideNewActivity.class, nextStarted(splash)).setup().get();
		guide.findViewById(R.id.tv_open).performClick();
		Activity pwd = Robolectric.buildActivity(PwdActivity.class, nextStarted(guide)).setup().get();
		// Keys 2, 4, 6, 8, 0, 1 are pressed in order, which makes the password "246801" that the
		// server must have stored.
		for (int key : new int[] { R.id.btnNum2, R.id.btnNum4, R.id.btnNum6, R.id.btnNum8, R.id.btnNum0, R.id.btnNum1 }) {
			pwd.findViewById(key).performClick();
		}
		Intent home = nextStarted(pwd);
		assertEquals(VirtualCardHomeActivity.class.getName(), home.getComponent().getClassName());
		// Cards are keyed "customerCode/customerid", so "1003" and "20190003" give
		// "1003/20190003".
		JSONObject card = VcardHandlers.CARDS.get("1003/20190003");
		assertEquals("246801", card.getString("password"));

		// the offline code begins with the authorization the server issued
		ActivityController<VirtualCardHomeActivity> screen = Robolectric.buildActivity(VirtualCardHomeActivity.class, home).setup();
		VirtualCardHomeActivity homePage = screen.get();
		// A one-slot array, because the lambda can only assign into an effectively final holder.
		final String[] code = new String[1];
		waitFor(() -> {
			// Retries the click until the code screen starts with a code, since the authorization
			// arrives in the background.
			homePage.findViewById(R.id.imgQrCode).performClick();
			Intent big = shadowOf(homePage).getNextStartedActivity();
			code[0] = big != null && QrCodeActivity.class.getName().equals(big.getComponent().getClassName()) ? big.getStringExtra("code") : null;
			return code[0] != null;
		});
		// The offline code must be exactly 122 characters.
		assertEquals(122, code[0].length());
		// ISO-8859-1 maps each char to a single byte, so the code's bytes in upper-case hex must
		// begin with the authorization the server stored.
		assertTrue(HexUtil.bytesToHex(code[0].getBytes(StandardCharsets.ISO_8859_1)).toUpperCase().startsWith(card.getString("v8authinfo")));

		// The server records a payment of 4.50 on this card; the home screen's status query then
		// opens the success screen.
		VcardHandlers.v8Pay("1003", "20190003", "4.50");
		Intent success = nextStarted(homePage);
		assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
		// The home screen is destroyed so that it does not outlive the test.
		screen.destroy();
	}

	@Test
	public void makesTheKeyExchangePairWith2048Bits() throws Exception {
		Map<String, Object> keyMap = RSAoaepUtils.genKeyPair();
		String pubKey = RSAoaepUtils.getPublicKey(keyMap);
		// The public key is Base64 X.509 text without line wraps; decoded, its modulus must be
		// 2048 bits.
		RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(pubKey, Base64.NO_WRAP)));
		assertEquals(2048, key.getModulus().bitLength());
	}
}
