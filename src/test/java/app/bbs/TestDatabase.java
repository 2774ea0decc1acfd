package app.bbs;

import android.content.Context;

import com.beldatix.mobile.db.DatabaseManager;

import org.robolectric.RuntimeEnvironment;

/** Opens the app's database the way AbstractApplication configures it: created from the asset script. */
final class TestDatabase {

	static final String SCRIPT = "beldatix-mobile.sql";

	private TestDatabase() {
	}

	/** Each Robolectric test has a fresh data dir, so the shared manager is reopened on a new file. */
	static void open() {
		Context context = RuntimeEnvironment.getApplication();
		DatabaseManager.configure(context, 10, "bbs-test.db", SCRIPT);
		DatabaseManager manager = DatabaseManager.getInstance();
		manager.close();
		manager.open(context, "bbs-test.db", 10);
	}
}
