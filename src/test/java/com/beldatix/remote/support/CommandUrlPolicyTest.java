package com.beldatix.remote.support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvaza.rest.entities.ApiUrls;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The retry policy matches the app's own request paths inside the full URL. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommandUrlPolicyTest {

	@Test
	public void retriesListedPathsAndServiceCodesOnly() {
		assertTrue(CommandUrlPolicy.shouldRetry(false, "http://127.0.0.1:8080/campus/" + ApiUrls.CHECK_VERSION));
		assertFalse(CommandUrlPolicy.shouldRetry(false, "http://127.0.0.1:8080/campus/" + ApiUrls.LOGIN));
		assertTrue(CommandUrlPolicy.shouldRetry(true, "SY001"));
		assertFalse(CommandUrlPolicy.shouldRetry(true, "NOPE"));
	}
}
