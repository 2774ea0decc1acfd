package com.beldatix.remote.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.FileCopyUtils;
import com.beldatix.remote.RemoteAccessor;
import com.belvaza.stub.server.CampusServer;
import com.belvaza.stub.server.Reply;

import java.io.File;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The update package is downloaded from the server into the download folder and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateDownloadTest {
	private static CampusServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = CampusServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void pointApp() {
		server.pointApp(RuntimeEnvironment.getApplication());
	}

	@Test
	public void packageIsSavedAndInstallerOpened() throws Exception {
		final byte[] apk = "PK-update-2".getBytes("UTF-8");
		CampusServer.register("apk/p_2.apk", request -> Reply.raw(apk, "application/vnd.android.package-archive"));
		Application app = RuntimeEnvironment.getApplication();
		File dir = app.getExternalFilesDir("download");
		// the update screen hands itself to the callback
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		DownloadTaskCallback callback = new DownloadTaskCallback();
		callback.setContext(screen);

		BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class)
				.downloadFileAsync(false, "apk/p_2.apk", apk.length, dir.getPath(), "p_2.apk", callback);

		Intent install = null;
		for (int i = 0; i < 50 && install == null; i++) {
			Thread.sleep(100);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			install = Shadows.shadowOf(screen).getNextStartedActivity();
		}
		assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertArrayEquals(apk, FileCopyUtils.readFileBytes(new File(dir, "p_2.apk")));
	}
}
