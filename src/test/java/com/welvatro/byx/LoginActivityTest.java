/*
 * Logs in through LoginActivity's form against the test server and checks both outcomes. An
 * accepted account finishes the screen, sets the application's user with the server's token, and
 * stores the username and password in shared preferences. A refused one shows the server's message
 * and leaves no user and no stored password.
 */
package com.welvatro.byx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.welvatro.byx.activity.LoginActivity;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import xtom.frame.util.XtomSharedPreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	@ClassRule
	public static ServerRule rule = new ServerRule();

	@Before
	public void setUp() throws Exception {
		ServerRule.init();
	}

	/**
	 * Fills both fields and clicks login without waiting for the answer, so each caller waits for
	 * its own expected outcome.
	 */
	private LoginActivity logIn(String username, String password) throws Exception {
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity activity = controller.get();
		((EditText) activity.findViewById(R.id.username)).setText(username);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		activity.findViewById(R.id.login).performClick();
		return activity;
	}

	@Test
	public void anAccountLogsInAndIsKept() throws Exception {
		ServerRule.register("13800000001", "secret1");
		LoginActivity activity = logIn("13800000001", "secret1");
		// The activity finishes only after a successful answer, so waiting on it waits for the
		// login to complete.
		ServerRule.waitFor(activity::isFinishing);

		ByxApplication app = ByxApplication.getInstance();
		assertNotNull(app.getUser_2());
		assertEquals("小张", app.getUser_2().getNickname());
		// The expected token is read from the server's record of the account, so the app must keep
		// exactly what the server issued.
		assertEquals(rule.server.user("13800000001").getString("token"), app.getUser_2().getToken());
		assertEquals("13800000001", XtomSharedPreferencesUtil.get(app, "username"));
		assertEquals("secret1", XtomSharedPreferencesUtil.get(app, "password"));
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndLeavesNoUser() throws Exception {
		ServerRule.register("13800000002", "secret2");
		LoginActivity activity = logIn("13800000002", "wrong");
		// The dialog carries the server's own refusal text.
		assertEquals("用户名或密码错误", ServerRule.dialogText());
		assertNull(ByxApplication.getInstance().getUser_2());
		assertNull(XtomSharedPreferencesUtil.get(activity, "password"));
		assertTrue(!activity.isFinishing());
	}
}
