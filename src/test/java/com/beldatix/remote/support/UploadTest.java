package com.beldatix.remote.support;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.client.simp.SingleValueResponse;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessor;
import com.belvaza.stub.server.CampusRequest;
import com.belvaza.stub.server.CampusServer;
import com.belvaza.stub.server.Reply;
import com.belvaza.utils.PreferenceDesCoder;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Text and images go up as one multipart request: session, coded data and the photos. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
	private static CampusServer server;
	private String answer;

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
	public void textAndPhotosArriveTogether() throws Exception {
		CampusServer.register("test/upload.action", (CampusRequest request) -> {
			JSONObject result = new JSONObject();
			result.put("result", request.json.getString("text") + ":" + request.files.get("photos").size());
			return Reply.ok(result);
		});
		ApplicationPreference preference = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
		String session = server.newSession();
		preference.setSession(session);
		preference.setAppKey(server.sessionKey(session));
		RemoteAccessor accessor = BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class);
		accessor.setByteCoder(new PreferenceDesCoder());
		File photo = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[] { 1, 2, 3 });
		out.close();

		accessor.uploadFilesAsync("test/upload.action", "{\"text\":\"hello\"}", new String[] { photo.getPath() },
				new TextTaskCallback<String>() {
					@Override
					protected ResponseData<String> createResponseData(String jsonStr) {
						return new SingleValueResponse();
					}

					@Override
					protected void success(String result) {
						answer = result;
					}
				});
		for (int i = 0; i < 50 && answer == null; i++) {
			Thread.sleep(100);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("hello:1", answer);
	}
}
