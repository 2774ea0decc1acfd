/*
 * Tests the e-card home screen and NFC reader using a shadowed IsoDep, whose transceive answers
 * card commands from fixed data. Reading a mock tag therefore gives a known name, number, balance
 * and record count. The home test places a LoginEcardInfoResult bean before building the home
 * screen, opens the reader from grid item 4, then hands the reader a tag intent. The other test
 * checks the no-NFC page's link.
 */
package com.belvaza.ui.activity.ecard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.ecard.LoginEcardInfoResult;
import com.beldatix.mobile.core.context.BeanFactoryHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.shadows.ShadowNfcAdapter;

import app.core.AppBeanFactory;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/** E-card home, NFC card reader on a test card, no-NFC page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EcardNfcTest.TestCard.class)
public class EcardNfcTest {

	/** The test's campus card: answers the e-card application's commands (fares in fen). */
	@Implements(IsoDep.class)
	public static class TestCard extends ShadowIsoDep {
		/**
		 * Set by the command matched first below; the balance answer depends on it, so that
		 * command must come before a balance read.
		 */
		private int purse;

		@Implementation
		@Override
		protected byte[] transceive(byte[] cmd) throws java.io.IOException {
			// Commands are matched as upper-case hex strings, two characters per byte.
			StringBuilder hex = new StringBuilder();
			for (byte b : cmd) {
				hex.append(String.format("%02X", b));
			}
			String h = hex.toString();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (h.startsWith("00A4000002EC")) {
				// Everything after the 12-character prefix is parsed as hex: a trailing "11" sets
				// purse to 0x11.
				purse = Integer.parseInt(h.substring(12), 16);
			} else if (h.equals("00B0968414")) {
				// Answers with GBK bytes; the test expects them shown as S50001 and 张三.
				out.write("S50001".getBytes(Charset.forName("GBK")));
			} else if (h.equals("00B0960114")) {
				out.write("张三".getBytes(Charset.forName("GBK")));
			} else if (h.equals("805C000204")) {
				// When purse is 0x11 the answer ends 0x04E2 (1250 fen); otherwise it ends 0x012C
				// (300 fen). 1250 plus 300 fen is the 15.5元 the test expects.
				out.write(new byte[] { 0, 0, (byte) (purse == 0x11 ? 0x04 : 0x01), (byte) (purse == 0x11 ? 0xE2 : 0x2C) });
			} else if (h.startsWith("00B2")) {
				// The record number is the byte after 00B2: for 00B201… n is 1.
				int n = Integer.parseInt(h.substring(4, 6), 16);
				if (n > 2) {
					// Records above 2 get 6A 83 with no data, so only records 1 and 2 answer,
					// matching 共2笔.
					return new byte[] { 0x6A, (byte) 0x83 };
				}
				byte[] rec = new byte[23];
				// Each record is 23 bytes; offsets 8, 9 and 19 vary with n, e.g. offset 8 is 100
				// for record 1 and 200 for record 2.
				rec[8] = (byte) (n * 100);
				rec[9] = (byte) (n == 1 ? 2 : 6);
				System.arraycopy(new byte[] { 0x20, 0x24, 0x01, (byte) n, 0x12, 0x30, 0x00 }, 0, rec, 16, 7);
				out.write(rec);
			} else if (!h.startsWith("00A40400")) {
				// Other commands get 6D 00. Commands beginning 00A40400 fall through with no data.
				return new byte[] { 0x6D, 0x00 };
			}
			// Every answer that reaches here ends with 90 00 after its data.
			out.write(new byte[] { (byte) 0x90, 0 });
			return out.toByteArray();
		}
	}

	@Before
	public void setUp() throws Exception {
		EcardTestSupport.startServer();
		EcardTestSupport.signIn("nfc" + System.nanoTime(), "pw");
		// Makes NfcAdapter report present hardware in every test.
		ShadowNfcAdapter.setNfcHardwareExists(true);
	}

	@Test
	public void homeOpensReaderWhichReadsTheCard() throws Exception {
		LoginEcardInfoResult ecard = new LoginEcardInfoResult();
		ecard.setMainFare("12.50");
		((AppBeanFactory) BeanFactoryHelper.getInstance()).putBean(LoginEcardInfoResult.class, ecard);
		EcardHomeActivity home = Robolectric.buildActivity(EcardHomeActivity.class).setup().get();
		assertEquals("12.50", ((TextView) home.findViewById(R.id.tvMainFare)).getText().toString());
		GridView apps = home.findViewById(R.id.gvApp);
		// Grid position 4 starts the reader activity.
		apps.performItemClick(null, 4, 4);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(EcardNfcActivity.class.getName(), open.getComponent().getClassName());

		// createMockTag is not public API, so it is called by reflection.
		Tag tag = (Tag) Tag.class.getMethod("createMockTag", byte[].class, int[].class, Bundle[].class, long.class)
				.invoke(null, new byte[] { 1, 2, 3, 4 }, new int[] { 3 }, new Bundle[] { new Bundle() }, 0L);
		Intent tagIntent = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
		EcardNfcActivity reader = Robolectric.buildActivity(EcardNfcActivity.class, open).setup().get();
		// The tag is delivered directly through onNewIntent on the reader built from the home
		// screen's intent.
		reader.onNewIntent(tagIntent);
		assertEquals("张三", ((TextView) reader.findViewById(R.id.tvNfcName)).getText().toString());
		assertEquals("S50001", ((TextView) reader.findViewById(R.id.tvNfcStuno)).getText().toString());
		assertEquals("15.5元", ((TextView) reader.findViewById(R.id.tvNfcMainfare)).getText().toString());
		assertEquals("共2笔", ((TextView) reader.findViewById(R.id.tvRecordNum)).getText().toString());
	}

	@Test
	public void noNfcPageLinksToSupportedPhones() throws Exception {
		NoSupportNfcActivity page = Robolectric.buildActivity(NoSupportNfcActivity.class).setup().get();
		page.findViewById(R.id.noSupportNfc_see_otherPhone).performClick();
		assertEquals("http://m.campus.example/h5/html/nfc_phone/", shadowOf(page).getNextStartedActivity().getStringExtra("webpath"));
	}
}
