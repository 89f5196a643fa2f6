package com.eltanix.bi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.eltanix.bi2.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The app runs against the portal stand-in (stubs/); each screen is reached the way the app
 * reaches it: from MainActivity, through the intents that the screens start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void runTasksInline() {
		// doInBackground runs inside execute(); onPostExecute at the next idle()
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the activities' isOnline() returns false.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	static MainActivity openSection(int position) {
		// setup() takes the activity through create, start and resume. With no saved state and no
		// check_inn extra, displayView(0) shows Home first.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
		// The drawer's listener reads only the position, so a null view is enough.
		drawer.performItemClick(null, position, position);
		idle();
		return main;
	}

	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// Fails early when the intent targets a different screen than the test expects.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	// The intent of the Home tile whose tag is this portal menu id
	static Intent tile(int menuId) {
		// The tiles are in the Home section. findViewWithTag matches with equals, so the tag is
		// looked up as its decimal string.
		MainActivity main = openSection(0);
		main.findViewById(R.id.help_businnes_scroll).findViewWithTag(String.valueOf(menuId)).performClick();
		return next(main);
	}

	// The intent of a business list's row
	static Intent listItem(Activity list, int position) {
		ListView lv = (ListView) list.findViewById(android.R.id.list);
		lv.performItemClick((View) null, position, position);
		// next() returns null when the row started nothing, as a section header does.
		return next(list);
	}
}
