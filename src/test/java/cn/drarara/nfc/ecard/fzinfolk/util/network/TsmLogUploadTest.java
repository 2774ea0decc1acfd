/*
 * Checks that TsmClient.logError sends one tagged line to the stub server's log table, using the
 * TSM address stored in the client's preferences. The server is started and its static LOGS list
 * emptied before each test, so only this upload is counted.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.belvaza.stub.server.CampusServer;
import com.belvaza.stub.server.NfcHandlers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Log upload to the TSM (TSM01099), through the TSM address setting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TsmLogUploadTest {

	private CampusServer server;

	@Before
	public void setUp() throws Exception {
		server = CampusServer.start();
		NfcHandlers.LOGS.clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void uploadsTheTaggedLogLine() {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences(TsmClient.PREF_NAME, Context.MODE_PRIVATE).edit()
				.putString(TsmClient.TSM_URL_KEY, NfcHandlers.url(server)).commit();

		new TsmClient(context, "C001", "U01", "13800000000").logError("BankLK", new IllegalStateException("card lost"));

		assertEquals(1, NfcHandlers.LOGS.size());
		// The expected line is "Partner-->" plus the tag, " ==== " and the exception's toString(),
		// which gives the class name, a colon and the message.
		assertTrue(NfcHandlers.LOGS.get(0).startsWith("Partner-->BankLK ==== java.lang.IllegalStateException: card lost"));
	}
}
