/*
 * Drives a web page's Bluetooth bridge in one test against Robolectric's shadow adapter, device
 * and GATT. Each bridge call posts its reply to the main looper as a javascript: URL. answer()
 * runs those posts and returns the last URL loaded, so every step reads only the reply to its own
 * call. The device, its GATT shadow and the UUIDs carry over from the scan to the connect, the
 * write and the disconnect.
 */
package com.belvaza.web.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.beldatix.web.JsExecutable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.UUID;

/**
 * A web page reaches a Bluetooth device through its JS bridge: it asks whether Bluetooth is on, scans
 * and finds the device the host hands over, connects, gets its services and writes a characteristic;
 * a disconnect that names no device is refused, and the page learns when the device drops.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBluetoothTest {
	/**
	 * The service the fake device offers; the write request names it together with WRITE.
	 */
	private static final String SERVICE = "0000fee9-0000-1000-8000-00805f9b34fb";
	/**
	 * The only characteristic in that service, writable, and expected in the connect reply.
	 */
	private static final String WRITE = "d44bc439-abfd-45a2-b575-925416129600";

	@Test
	public void pageFindsConnectsAndWritesDevice() {
		// Its shadow switches power on and holds the scan callback the bridge registered.
		BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		JsMethodWebViewActivity page = Robolectric.buildActivity(JsMethodWebViewActivity.class,
				JsMethodWebViewActivity.newIntent(RuntimeEnvironment.getApplication(), "页面", "http://127.0.0.1/band"))
				.setup().get();
		WebView webView = (WebView) page.findViewById(com.belvaza.enterprise.standard.R.id.webview);
		// The bridge is found by the name it is registered under on the WebView.
		JsExecutable ble = (JsExecutable) Shadows.shadowOf(webView).getJavascriptInterface("belvaza_ble");

		ble.executeBindMethod(BLEJsExecutor.isEnabled, "");
		// The shadow adapter starts disabled, so the first answer is false until the next line
		// turns it on.
		assertEquals("javascript:belvaza._bLEIsBluetoothPowerOn('{\"isPowerOn\":false}')", answer(webView));
		Shadows.shadowOf(adapter).setEnabled(true);
		ble.executeBindMethod(BLEJsExecutor.isEnabled, "");
		assertEquals("javascript:belvaza._bLEIsBluetoothPowerOn('{\"isPowerOn\":true}')", answer(webView));

		JSONObject scan = new JSONObject();
		scan.put("stopTime", 10);
		scan.put("filter", "Band");
		ble.executeBindMethod(BLEJsExecutor.start_scan, scan.toJSONString());
		// The reply to starting the scan is flushed and ignored; only the found-device callback
		// below is checked.
		answer(webView);
		BluetoothDevice band = adapter.getRemoteDevice("12:34:56:78:9A:BC");
		Shadows.shadowOf(band).setName("Band-7");
		// Calls the bridge's own LE scan callback by hand, with an RSSI of -60 and an empty scan
		// record.
		Shadows.shadowOf(adapter).getSingleLeScanCallback().onLeScan(band, -60, new byte[0]);
		String found = answer(webView);
		assertTrue(found, found.startsWith("javascript:belvaza._bleScanCallback("));
		// The short id is the last three bytes of the address without colons: 12:34:56:78:9A:BC
		// gives 78, 9A, BC, which makes "789ABC".
		assertTrue(found, found.contains("\"peripheralName\":\"Band-7\"") && found.contains("\"peripheralUUID\":\"789ABC\""));

		JSONObject peripheral = new JSONObject();
		peripheral.put("peripheralUUID", "789ABC");
		// Connect names the device only by that short id.
		ble.executeBindMethod(BLEJsExecutor.connect, peripheral.toJSONString());
		answer(webView);
		BluetoothGattService service = new BluetoothGattService(UUID.fromString(SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(WRITE),
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		// The first GATT the connect opened; the service is added before the connection is
		// announced, so discovery finds it and the reply lists WRITE.
		ShadowBluetoothGatt gatt = Shadows.shadowOf(Shadows.shadowOf(band).getBluetoothGatts().get(0));
		gatt.addDiscoverableService(service);
		gatt.notifyConnection(band.getAddress());
		String connected = answer(webView);
		assertTrue(connected, connected.startsWith("javascript:belvaza._bleConnectCallback(")
				&& connected.contains("\"result\":true") && connected.contains(WRITE));

		peripheral.put("serviceUUID", SERVICE);
		peripheral.put("characteristicUUID", WRITE);
		// The data is hex text: "0AFF" becomes the bytes 0x0A and 0xFF, as the write check below
		// shows.
		peripheral.put("data", "0AFF");
		ble.executeBindMethod(BLEJsExecutor.write_characteristic, peripheral.toJSONString());
		assertTrue(answer(webView).contains("\"result\":true"));
		assertArrayEquals(new byte[] {0x0A, (byte) 0xFF}, gatt.getLatestWrittenBytes());

		// The JSON names no device, so the reply must carry result false.
		ble.executeBindMethod(BLEJsExecutor.disConnect, "{}");
		String refused = answer(webView);
		assertTrue(refused, refused.startsWith("javascript:belvaza._bleDisConnectCallback(") && refused.contains("\"result\":false"));
		gatt.notifyDisconnection(band.getAddress());
		String dropped = answer(webView);
		// A drop the device reports itself reaches the page as a status change with code 4.
		assertTrue(dropped, dropped.startsWith("javascript:belvaza._bleStatusChange(") && dropped.contains("\"code\":4"));
	}

	/** What the bridge last handed back to the page, once its posts have run. */
	private static String answer(WebView webView) {
		// Runs the main looper's queued posts so that the bridge's loadUrl has happened before the
		// URL is read.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return Shadows.shadowOf(webView).getLastLoadedUrl();
	}
}
