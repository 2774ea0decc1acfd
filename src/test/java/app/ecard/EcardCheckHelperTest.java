/*
 * Drives EcardCheckHelper against a stub server whose service status the test switches. It checks
 * that an unavailable answer leaves a cached entry and that an available one empties the cache.
 */
package app.ecard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import com.belvaza.stub.server.EcardHandlers;
import com.belvaza.ui.activity.ecard.EcardTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** EcardCheckHelper: the card service state (TY_006) is cached while the service is down. */
@RunWith(RobolectricTestRunner.class)
public class EcardCheckHelperTest {
	@Before
	public void setUp() throws Exception {
		EcardTestSupport.startServer();
		// A fresh user name per run, built from System.nanoTime, keeps each sign-in apart.
		EcardTestSupport.signIn("check" + System.nanoTime(), "pw");
	}

	/**
	 * Runs one check and blocks until a listener callback stores its answer, then returns
	 * "available" or "unavailable".
	 */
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
		EcardTestSupport.waitFor(() -> answer.get() != null);
		return answer.get();
	}

	@Test
	public void serviceDownIsCachedUntilItIsUpAgain() throws Exception {
		EcardCheckHelper helper = new EcardCheckHelper();
		// In this test, status 1 leads to unavailable and 0 to available.
		EcardHandlers.serviceStatus = 1;
		assertTrue("unavailable".equals(check(helper)));
		assertFalse(helper.isCacheEmpty());
		EcardHandlers.serviceStatus = 0;
		assertTrue("available".equals(check(helper)));
		assertTrue(helper.isCacheEmpty());
	}
}
