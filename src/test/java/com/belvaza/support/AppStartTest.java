package com.belvaza.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.context.VersionInfo;
import com.beldatix.mobile.db.DatabaseManager;
import com.beldatix.remote.RemoteAccessor;
import com.beldatix.schema.sdk.SchemeSdk;

import org.apache.http.client.HttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The application start wires the beans, the database and the server address. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startWiresBeansDatabaseAndServer() {
		SystemApplication app = (SystemApplication) RuntimeEnvironment.getApplication();
		// the manager is a static made once per process: drop the one an earlier test in this
		// JVM opened (e.g. app.bbs's bbs-test.db), so that it is made from this start's settings
		ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
		assertSame(app, SystemApplication.getInstance2());
		assertSame(app, BeanFactoryHelper.getInstance().getBean(SystemApplication.class));
		assertNotNull(BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class));
		assertNotNull(BeanFactoryHelper.getInstance().getBean(HttpClient.class));
		assertNotNull(BeanFactoryHelper.getInstance().getBean(SchemeSdk.class));
		assertNotNull(BeanFactoryHelper.getInstance().getBean(UserPreference.class));
		assertNotNull(BeanFactoryHelper.getInstance().getBean(VersionInfo.class));
		// the database file is named after the package, its creation script is the asset
		assertEquals("beldatix-mobile.sql", DatabaseManager.getInstance().getScriptPath());
		assertEquals(app.getPackageName() + ".db", DatabaseManager.getInstance().getDbName());
		assertNotNull(DatabaseManager.getInstance().getDatabase());
		// without a server setting the app talks to its default server
		ApplicationPreference preference = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
		assertEquals("https://api.campus-company.example/campus/", preference.getServerUrl());
		// the SDKs wait for the privacy agreement
		assertEquals(true, preference.shouldSkipInit());
	}
}
