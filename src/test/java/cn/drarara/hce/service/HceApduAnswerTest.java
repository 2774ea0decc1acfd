package cn.drarara.hce.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.stub.server.CampusServer;
import com.belvaza.stub.server.VcardHandlers;

import cn.drarara.conmon.cons.VirtualCardConfig;
import cn.drarara.hce.bean.UserInfoVo;
import cn.drarara.hce.util.ApduCmd;
import cn.drarara.hce.util.HceCoreUtil;
import cn.drarara.hce.util.PreferUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** HCE card emulation: the reader's SELECT is answered from the card info the service was started with. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HceApduAnswerTest {

	/** As the application start does (SystemApplication.initApp), so the service logs to the cache dir. */
	@Before
	public void setUp() {
		VirtualCardConfig.init(RuntimeEnvironment.getApplication(), true);
	}

	private static CapecHostApduService start(int hceStatus) {
		UserInfoVo user = new UserInfoVo();
		user.setEcardCode("1002001");
		user.setHceStatus(hceStatus);
		Intent intent = new Intent().putExtra(CapecHostApduService.CARD_INFO, user.toString());
		return Robolectric.buildService(CapecHostApduService.class, intent).create().startCommand(0, 1).get();
	}

	@Test
	public void aPausedCardRefusesTheSelectAndSaysSo() {
		CapecHostApduService service = start(5);

		byte[] reply = service.processCommandApdu(ApduCmd.APDU_AID_CAMPUS, null);

		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new byte[0], reply);
		assertEquals("虚拟校园卡已暂停使用！", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The reader's READ BINARY when no card key is cached: the service fetches the key and sends
	 * its answer to the NFC service (played here through the service's binder).
	 */
	private static byte[] answerWithoutACachedKey(String outId) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// a service a case before started may still fetch its key: its status call, to whatever
		// server the card hosts point at, would add a card without customer code to the shared
		// cards, past which the server finds no card's key
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getEnclosingClass() == CapecHostApduService.class) {
				thread.join();
			}
		}
		CampusServer server = CampusServer.start();
		try {
			VcardHandlers.reset();
			VirtualCardConfig.release();
			VirtualCardConfig.init(app, false);
			VcardHandlers.pointApp(server);
			JSONObject card = VcardHandlers.card("C001", "100");
			card.put("opened", true);
			card.put("outid", "2016001");
			long asn = card.getLongValue("asn");
			UserInfoVo user = new UserInfoVo();
			user.setEcardCode("1002001");
			user.setCustomerCode("C001");
			user.setCustomerid("100");
			user.setSessionId("sess-1");
			user.setUserName("张三");
			user.setOutId(outId);
			user.setAsn(asn);
			Intent intent = new Intent().putExtra(CapecHostApduService.CARD_INFO, user.toString());
			CapecHostApduService service = Robolectric.buildService(CapecHostApduService.class, intent).create().startCommand(0, 1).get();
			// the start fetches and caches the key; the card's page then drops it
			for (int i = 0; i < 750 && new PreferUtil(app).getDraraRaKeyCache4Hce("C001", String.valueOf(asn)) == null; i++) {
				Thread.sleep(20);
			}
			HceCoreUtil.removeHceDraraRaKeyCache(app, "C001", asn);

			final byte[][] answer = new byte[1][];
			// the NFC service, in its own process: messages reach it parcelled
			Messenger nfc = new Messenger(new Binder() {
				@Override
				protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
					data.enforceInterface("android.os.IMessenger");
					if (data.readInt() != 0) {
						answer[0] = Message.CREATOR.createFromParcel(data).getData().getByteArray("data");
					}
					return true;
				}
			});
			Message command = Message.obtain(null, 0); // HostApduService's command message, its APDU under "data"
			command.getData().putByteArray("data", ApduCmd.APDU_B095001E);
			command.replyTo = nfc;
			new Messenger(service.onBind(intent)).send(command);
			for (int i = 0; i < 750 && answer[0] == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			return answer[0];
		} finally {
			server.stop();
		}
	}

	@Test
	public void aReadWithoutACachedKeyIsAnsweredOnceTheKeyIsFetched() throws Exception {
		byte[] answer = answerWithoutACachedKey("2016001");
		assertEquals(32, answer.length);
		assertEquals((byte) 0x90, answer[30]);
	}

	@Test
	public void aReadWithoutACachedKeyCarriesTheOutIdOfTheFingerInfoWhenTheUserHasNone() throws Exception {
		byte[] answer = answerWithoutACachedKey(null);
		assertEquals("2016001", new String(answer, 10, 7));
	}

	@Test
	public void withoutCardInfoNothingIsAnswered() {
		CapecHostApduService service = Robolectric.buildService(CapecHostApduService.class, new Intent()).create().startCommand(0, 1).get();
		assertEquals(0, service.processCommandApdu(ApduCmd.APDU_AID_CAMPUS, null).length);
	}
}
