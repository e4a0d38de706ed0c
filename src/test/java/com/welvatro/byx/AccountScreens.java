/*
 * Helpers the account tests build on: they create and log in a fresh user against the test server,
 * start screens under Robolectric, follow a click to the screen it opens, type and read field
 * texts, and wait for the next dialog that is not a progress dialog. follow chains the click, the
 * check in opened and start. opened consumes the recorded intent, so each started screen can be
 * checked only once.
 */
package com.welvatro.byx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.byx.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** What the tests of the account screens share. */
final class AccountScreens {
	private AccountScreens() {
	}

	/** Registers a new account and logs it in through LoginActivity; gives its username. */
	static String logIn(ServerRule rule, String password) throws Exception {
		// Tries usernames from 13700001001 upward (n = 1 gives "1370000" + 1001) until the server
		// has no user of that name, so repeated calls never collide.
		int n = 1;
		while (rule.server.user("1370000" + (1000 + n)) != null) {
			n++;
		}
		String username = "1370000" + (1000 + n);
		ServerRule.register(username, password);
		ServerRule.logIn(username, password);
		return username;
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup() drives the activity through create, start and resume, so its views exist on
		// return.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Clicks the view, checks that the screen opened the given one, and starts that. */
	static <T extends Activity> T follow(Activity from, int viewId, Class<T> screen) {
		from.findViewById(viewId).performClick();
		return start(screen, opened(from, screen));
	}

	/** The intent of the screen the activity opened last, checked to be of that class. */
	static Intent opened(Activity from, Class<? extends Activity> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing opened", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The text of the dialog the screen shows next; progress dialogs, whose texts all begin with
	 * 正在, are passed over.
	 */
	static String dialogText() throws Exception {
		// Polls until the latest dialog shows a non-empty R.id.textview that does not start with
		// 正在. The text is then read again from that same latest dialog.
		ServerRule.waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			TextView text = dialog == null ? null : (TextView) dialog.findViewById(R.id.textview);
			return dialog != null && dialog.isShowing() && text != null && text.length() > 0
					&& !text.getText().toString().startsWith("正在");
		});
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview)).getText().toString();
	}
}
