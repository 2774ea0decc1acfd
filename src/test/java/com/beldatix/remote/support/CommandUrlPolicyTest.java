/*
 * Checks that CommandUrlPolicy.shouldRetry decides by service code: with the same first argument,
 * a listed code is retried and an unknown one is not.
 */
package com.beldatix.remote.support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The retry policy retries the listed service codes only. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommandUrlPolicyTest {

	@Test
	public void retriesListedServiceCodesOnly() {
		assertTrue(CommandUrlPolicy.shouldRetry(true, "SY001"));
		assertFalse(CommandUrlPolicy.shouldRetry(true, "NOPE"));
	}
}
