/*
 * Static helpers shared by the Robolectric tests of the start, registration and main-tab screens;
 * the class has no instances. They open TabActivity and wait until its first answers settle,
 * switch tabs and fetch the shown fragment by its class name as tag, and run the main looper until
 * an activity opens another. They also read and type text in views.
 */
package com.welvatro.byx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.byx.activity.LoginActivity;
import com.welvatro.byx.activity.TabActivity;
import com.welvatro.byx.activity.WelcomeActivity;

import org.robolectric.Robolectric;

import java.time.Duration;

/** What the tests of the start, the registration and the main tabs share. */
final class MainScreens {

	private MainScreens() {
	}

	/** Logs in through LoginActivity, opened over a screen as the app opens it. */
	static void logIn(String username) throws Exception {
		ServerRule.logIn(username, "secret");
	}

	/** The main tabs once their first answers came, the welcome they open for a user passed. */
	static TabActivity tabs() throws Exception {
		TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
		// With a logged-in user, TabActivity opens WelcomeActivity first. opened takes that intent
		// off the queue, so later checks see only what comes after it.
		if (ByxApplication.getInstance().getUser_2() != null) {
			assertEquals(WelcomeActivity.class.getName(), opened(tabs));
		}
		ServerRule.waitFor(ServerRule::settled);
		return tabs;
	}

	/** Checks a tab and gives its fragment once shown. */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T tab(TabActivity tabs, int tab, Class<T> type) throws Exception {
		tabs.findViewById(tab).performClick();
		ServerRule.waitFor(ServerRule::settled);
		// Tab fragments are looked up with their class name as the tag.
		T fragment = (T) tabs.getSupportFragmentManager().findFragmentByTag(type.getName());
		assertTrue(fragment.isVisible());
		return fragment;
	}

	/** Runs the main looper's clock on until the activity has opened another; that one's intent. */
	static Intent nextStarted(Activity activity) throws Exception {
		// Polls for at most ten seconds of wall time. Each pass moves the looper's clock on 100 ms
		// so delayed posts run, then sleeps 5 ms so background answers can arrive. The assertion
		// fails with "nothing opened" once time runs out.
		long end = System.currentTimeMillis() + 10000;
		while (shadowOf(activity).peekNextStartedActivity() == null) {
			assertTrue("nothing opened", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(5);
		}
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The class name of the screen the activity opened last. */
	static String opened(Activity activity) {
		// getNextStartedActivity removes the intent from the shadow's queue, so a second call
		// returns the next one or null.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull("nothing opened", intent);
		return intent.getComponent().getClassName();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		// Starts the search at the decor view so views anywhere in the window are found, the title
		// bar included.
		return text(activity.getWindow().getDecorView(), id);
	}
}
