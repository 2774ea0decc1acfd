package cn.drarara.hce.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.drarara.conmon.cons.VirtualCardConfig;
import cn.drarara.hce.bean.UserInfoVo;
import cn.drarara.hce.util.ApduCmd;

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

	@Test
	public void withoutCardInfoNothingIsAnswered() {
		CapecHostApduService service = Robolectric.buildService(CapecHostApduService.class, new Intent()).create().startCommand(0, 1).get();
		assertEquals(0, service.processCommandApdu(ApduCmd.APDU_AID_CAMPUS, null).length);
	}
}
