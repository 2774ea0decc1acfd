package app.ecard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvaza.stub.server.CampusServer;
import com.belvaza.stub.server.EcardHandlers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** EcardCheckHelper: the card service state (TY_006) is cached while the service is down. */
@RunWith(RobolectricTestRunner.class)
public class EcardCheckHelperTest {
	private static CampusServer server;

	@Before
	public void setUp() throws Exception {
		if (server == null) {
			server = CampusServer.start();
		}
		server.pointApp(RuntimeEnvironment.getApplication());
	}

	private static String check(EcardCheckHelper helper) throws Exception {
		final AtomicReference<String> answer = new AtomicReference<String>();
		helper.checkEcard(new EcardCheckHelper.EcardCheckListener() {
			public void onAvailable() {
				answer.set("available");
			}

			public void onUnavailable() {
				answer.set("unavailable");
			}
		});
		long end = System.currentTimeMillis() + 15000;
		while (answer.get() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return answer.get();
	}

	@Test
	public void serviceDownIsCachedUntilItIsUpAgain() throws Exception {
		EcardCheckHelper helper = new EcardCheckHelper();
		EcardHandlers.serviceStatus = 1;
		assertTrue("unavailable".equals(check(helper)));
		assertFalse(helper.isCacheEmpty());
		EcardHandlers.serviceStatus = 0;
		assertTrue("available".equals(check(helper)));
		assertTrue(helper.isCacheEmpty());
	}
}
