package cn.drarara.nfc.ecard.fzinfolk.ble.util.apdu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

/** The APDU hex coding that the card commands rest on, under the host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApduBytesTest {

	@Test
	public void selectCommandRoundTripsThroughHex() {
		byte[] select = ByteUtil2.hexToBytes("00a40400");
		assertArrayEquals(new byte[] { 0x00, (byte) 0xA4, 0x04, 0x00 }, select);
		assertEquals("00A40400", ByteUtil2.bytesToHex(select).toUpperCase());
		// An odd length is padded with a leading zero nibble.
		assertArrayEquals(new byte[] { 0x0F, (byte) 0xFF }, ByteUtil2.hexToBytes("FFF"));
	}
}
