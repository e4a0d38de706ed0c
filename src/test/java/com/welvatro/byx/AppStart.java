/*
 * Walks the app from its launcher intent to TabActivity, with a 20-second limit. Each pass idles
 * the main looper, takes the next intent started anywhere in the app and builds that activity; the
 * guide screen is paged and closed on the way. It then waits for the server to settle, checks the
 * visit tab and the introductionShowed preference, and prints the visible view tree.
 */
package com.welvatro.byx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvatro.byx.activity.IntroductionActivity;
import com.welvatro.byx.activity.TabActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;


/**
 * The app's start, as the README's start command runs it (mvn -q test -Dtest=AppStart): the
 * stand-in server runs, the launcher activity starts as Android starts it, each screen the app
 * then opens is started in turn (the guide pages of the first run are paged through and left by
 * their button, as a user does) until the main tabs show, and their visible texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@ClassRule
	public static ServerRule rule = new ServerRule();

	@Test
	public void theLauncherSettlesOnTheMainTabs() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = start(intent);
		long end = System.currentTimeMillis() + 20000;
		while (!(activity instanceof TabActivity)) {
			assertTrue("the app did not reach the main tabs", System.currentTimeMillis() < end);
			if (activity instanceof IntroductionActivity) {
				ViewPager pages = (ViewPager) activity.findViewById(R.id.viewpager);
				// Every page after the first is visited before the start button is pressed.
				for (int i = 1; i < pages.getAdapter().getCount(); i++) {
					pages.setCurrentItem(i);
				}
				activity.findViewById(R.id.start).performClick();
			}
			// Idling 100ms of main-looper time lets delayed work run, including any start posted
			// with a delay, before the next intent is read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Read from the application's shadow rather than the current activity's, so a start
			// issued by any screen is seen. A null means nothing new has started yet, and the loop
			// goes on.
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				activity = start(next);
			}
		}
		ServerRule.waitFor(ServerRule::settled);
		assertTrue(((RadioButton) activity.findViewById(R.id.tab_visit)).isChecked());
		assertEquals("true", xtom.frame.util.XtomSharedPreferencesUtil.get(app, "introductionShowed"));

		System.out.println("The screen shown: " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "  ");
	}

	private static Activity start(Intent intent) throws Exception {
		// The intent gives only the component's name, so its class is loaded and checked to be an
		// Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		System.out.println("Started " + type.getSimpleName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The visible views under view, one a line, with the texts of the text views. */
	private static void print(View view, String indent) {
		// Views that are not VISIBLE are skipped together with their whole subtree, and text is
		// added only when it is non-empty.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String line = indent + view.getClass().getSimpleName();
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line += " \"" + ((TextView) view).getText() + "\"";
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
