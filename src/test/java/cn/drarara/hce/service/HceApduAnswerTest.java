package cn.drarara.hce.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.drarara.hce.bean.UserInfoVo;
import cn.drarara.hce.util.ApduCmd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** HCE card emulation: the reader's SELECT is answered from the card info the service was started with. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HceApduAnswerTest {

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
