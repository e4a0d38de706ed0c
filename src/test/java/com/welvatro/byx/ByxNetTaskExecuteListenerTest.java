package com.welvatro.byx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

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

@RunWith(RobolectricTestRunner.class)
public class ByxNetTaskExecuteListenerTest {
	@ClassRule
	public static ServerRule rule = new ServerRule();

	@Test
	public void anExpiredTokenLogsInAgainAndTheCallGoesThrough() throws Exception {
		ServerRule.init();
		ServerRule.register("13800000003", "secret3");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("13800000003");
		((EditText) login.findViewById(R.id.password)).setText("secret3");
		login.findViewById(R.id.login).performClick();
		ServerRule.waitFor(login::isFinishing);
		String oldToken = ByxApplication.getInstance().getUser_2().getToken();

		rule.server.expireTokens();
		final List<ByxBaseResult> answers = new ArrayList<ByxBaseResult>();
		ByxNetWorker worker = new ByxNetWorker(login);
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
}
