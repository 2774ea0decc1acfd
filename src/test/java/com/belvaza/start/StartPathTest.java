package com.belvaza.start;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start as the start command walks it (AppStart.run): launcher, privacy terms, key exchange,
 * update check, guide, landing page, the real password login of a registered user, then home and
 * its tabs; it fails unless home is reached through login.action.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest extends AppStart {
}
