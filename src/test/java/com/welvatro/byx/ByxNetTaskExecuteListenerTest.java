/*
 * Checks that a ByxNetWorker call made with a token the server no longer accepts still ends in
 * onServerSuccess or onServerFailed, after the app logs in again with the password it stored.
 * loggedInWorker logs in through LoginActivity and attaches a listener that only collects server
 * answers into answers. Each test then waits for that list to fill and reads its first entry. The
 * second test shows that a failed re-login does not hold back a later call from succeeding once
 * the stored password is right again.
 */
package com.welvatro.byx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.welvatro.byx.activity.LoginActivity;
import com.welvatro.byx.entity.User;

import android.widget.EditText;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class ByxNetTaskExecuteListenerTest {
	@ClassRule
	public static ServerRule rule = new ServerRule();

	/**
	 * Holds every server answer, success or failure, in the order it arrived. The second test
	 * clears it between calls so that index 0 is the answer to the call just made.
	 */
	private final List<ByxBaseResult> answers = new ArrayList<ByxBaseResult>();

	@Test
	public void anExpiredTokenLogsInAgainAndTheCallGoesThrough() throws Exception {
		ByxNetWorker worker = loggedInWorker();
		String oldToken = ByxApplication.getInstance().getUser_2().getToken();

		// The token read above is now stale, so the call below can only succeed if the worker logs
		// in again. The assertions then check that the app's user holds a new token and that it
		// equals the one the server keeps for the account.
		rule.server.expireTokens();
		User me = ByxApplication.getInstance().getUser_2();
		worker.clientGet(oldToken, me.getId());
		ServerRule.waitFor(() -> !answers.isEmpty());

		@SuppressWarnings("unchecked")
		ByxArrayResult<User> result = (ByxArrayResult<User>) answers.get(0);
		assertEquals(true, result.isSuccess());
		assertEquals("小张", result.getObjects().get(0).getNickname());
		String newToken = ByxApplication.getInstance().getUser_2().getToken();
		assertNotEquals(oldToken, newToken);
		assertEquals(rule.server.user("13800000003").getString("token"), newToken);
	}

	@Test
	public void aFailedLoginAgainHoldsBackNoLaterCall() throws Exception {
		ByxNetWorker worker = loggedInWorker();
		User me = ByxApplication.getInstance().getUser_2();
		ByxApplication app = ByxApplication.getInstance();
		rule.server.expireTokens();
		// The re-login reads the password saved under "password" in shared preferences, so saving
		// a wrong one makes the automatic login fail and the first answer a failure.
		XtomSharedPreferencesUtil.save(app, "password", "wrong");
		worker.clientGet(me.getToken(), me.getId());
		ServerRule.waitFor(() -> !answers.isEmpty());
		assertFalse(answers.get(0).isSuccess());

		answers.clear();
		// The call is made again with the same stale token and the right password, which shows
		// that the earlier failure left nothing that blocks the next re-login.
		XtomSharedPreferencesUtil.save(app, "password", "secret3");
		worker.clientGet(me.getToken(), me.getId());
		ServerRule.waitFor(() -> !answers.isEmpty());
		assertTrue(answers.get(0).isSuccess());
	}

	private ByxNetWorker loggedInWorker() throws Exception {
		ServerRule.init();
		// The rule is static, so its server keeps accounts across the tests of this class and
		// registration happens only on the first run.
		if (rule.server.user("13800000003") == null) {
			ServerRule.register("13800000003", "secret3");
		}
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("13800000003");
		((EditText) login.findViewById(R.id.password)).setText("secret3");
		login.findViewById(R.id.login).performClick();
		// Waiting until LoginActivity finishes lets the login answer arrive before the worker is
		// created, so getUser_2 already holds the logged-in user and token.
		ServerRule.waitFor(login::isFinishing);
		ByxNetWorker worker = new ByxNetWorker(login);
		// Only the two server callbacks record anything. A request that fails without a server
		// answer reaches onExecuteFailed and leaves answers empty.
		worker.setOnTaskExecuteListener(new ByxNetTaskExecuteListener() {
			public void onPreExecute(ByxNetWorker netWorker, ByxNetTask netTask) {
			}

			public void onPostExecute(ByxNetWorker netWorker, ByxNetTask netTask) {
			}

			public void onExecuteFailed(ByxNetWorker netWorker, ByxNetTask netTask, int failedType) {
			}

			public void onServerSuccess(ByxNetWorker netWorker, ByxNetTask netTask, ByxBaseResult result) {
				answers.add(result);
			}

			public void onServerFailed(ByxNetWorker netWorker, ByxNetTask netTask, ByxBaseResult result) {
				answers.add(result);
			}
		});
		return worker;
	}
}
