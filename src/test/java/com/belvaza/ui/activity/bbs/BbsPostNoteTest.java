/*
 * Drives the note editor through the screens it launches: the scope chooser, the topic picker and
 * an album. Each screen's result is fed back through Robolectric; then the test publishes and
 * checks the post stored by the stub server. answer() runs these steps in a fixed order: click,
 * start, run the opened screen, wait for it to finish, then deliver its result. The result code
 * and intent exist only after the finish. The second test overrides TXQ_HT002 with an empty search
 * reply and checks that the topic picker still offers the typed key wrapped in #.
 */
package com.belvaza.ui.activity.bbs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.bbs.TopicItem;
import com.belvaza.stub.server.BbsHandlers;
import com.belvaza.stub.server.CampusServer;
import com.belvaza.stub.server.Reply;
import com.belvaza.ui.activity.ScreensTestSupport;
import com.belvaza.ui.widget.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Consumer;

/** Posting a note: text, photos, a topic and the scope, sent directly or through the publish queue. */
@RunWith(RobolectricTestRunner.class)
public class BbsPostNoteTest {

	@Before
	public void setUp() throws Exception {
		ScreensTestSupport.startServer();
		ScreensTestSupport.loginAs("13800000602");
		BbsHandlers.POSTS.clear();
		// Topics are cleared too, so the seeded topic is the only one the picker can load.
		BbsHandlers.TOPICS.clear();
	}

	/** Starts what the click opened, runs it, and hands its result back to the editor. */
	private static void answer(Activity note, int viewId, Class<? extends Activity> screen, Consumer<Activity> act)
			throws Exception {
		note.findViewById(viewId).performClick();
		// Takes the intent the click started; the same intent is passed back with the result so
		// the editor can match it.
		Intent started = ScreensTestSupport.nextStarted(note);
		Activity opened = Robolectric.buildActivity(screen, started).setup().get();
		act.accept(opened);
		// The result code and intent are read from the shadow only after the opened screen
		// finishes.
		ScreensTestSupport.waitFor(opened::isFinishing);
		shadowOf(note).receiveResult(started, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
	}

	private static String photo(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Writes a real 20x20 PNG, so each returned path names an existing image file.
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getAbsolutePath();
	}

	@Test
	public void publishesTextPhotosTopicAndScope() throws Exception {
		JSONObject topic = BbsHandlers.addTopic("#运动会#", "秋季运动会");
		BbsPostNoteActivity note = Robolectric.buildActivity(BbsPostNoteActivity.class).setup().get();
		((EditText) note.findViewById(R.id.bbs_note_post_edit)).setText("今天");

		answer(note, R.id.choose_saw_Scrop, BbsChooseSawScropActivity.class,
				scope -> scope.findViewById(R.id.choose_saw_scrop_type_school).performClick());
		answer(note, R.id.bottom_topic_onclick, TopicSelectActivity.class, select -> {
			ListView list = select.findViewById(R.id.listview_topic);
			try {
				// The count must exceed 2 before position 1 is clicked; the second test shows that
				// position 1 holds a TopicItem.
				ScreensTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
			} catch (InterruptedException e) {
				// The Consumer cannot throw checked exceptions, so an interrupted wait is turned
				// into a failure.
				throw new AssertionError(e);
			}
			list.performItemClick(null, 1, 0);
		});
		note.findViewById(R.id.bottom_pic_onclick).performClick();
		// Runs queued main-looper work so the album start has been recorded before nextStarted
		// reads it.
		shadowOf(Looper.getMainLooper()).idle();
		Intent album = ScreensTestSupport.nextStarted(note);
		// The album result carries the chosen paths as a String array under "data"; two photos
		// give photoCount 2.
		shadowOf(note).receiveResult(album, Activity.RESULT_OK,
				new Intent().putExtra("data", new String[] { photo("a.png"), photo("b.png") }));
		shadowOf(Looper.getMainLooper()).idle();

		note.findViewById(R.id.activity_head_linea_settig).performClick();
		// The editor finishes once publishing completes, so the first stored post is the one just
		// sent.
		ScreensTestSupport.waitFor(note::isFinishing);
		JSONObject post = BbsHandlers.POSTS.get(0);
		// The stored content is the typed text with the topic title appended: "今天" + "#运动会#".
		assertEquals("今天#运动会#", post.getString("content"));
		assertEquals(-1, post.getIntValue("seeScope"));
		assertEquals(2, post.getIntValue("photoCount"));
		assertEquals(topic.getLongValue("id"), post.getJSONArray("topic").getJSONObject(0).getLongValue("topicId"));
	}

	/** A first search page without rows and without a match still offers the typed topic. */
	@Test
	public void searchWithoutRowsOffersTheTypedTopic() throws Exception {
		// The reply has null rows and result false, the empty first page this test needs.
		CampusServer.register("TXQ_HT002", r -> Reply.ok("{\"key\":\"run\",\"currPage\":1,\"pageSize\":20,\"result\":false,\"rows\":null}"));
		try {
			TopicSelectActivity select = Robolectric.buildActivity(TopicSelectActivity.class).setup().get();
			((SearchView) select.findViewById(R.id.searchView1)).getTxtSearchKey().setText("run");
			ListView list = select.findViewById(R.id.listview_topic);
			ScreensTestSupport.waitFor(() -> list.getAdapter().getCount() > 2);
			assertEquals("#run#", ((TopicItem) list.getItemAtPosition(1)).getTitle());
		} finally {
			// Restores the normal handlers so later tests do not get the empty search reply.
			new BbsHandlers().register(ScreensTestSupport.server);
		}
	}
}
