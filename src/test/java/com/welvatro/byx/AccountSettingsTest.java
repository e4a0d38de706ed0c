/*
 * Runs the settings screen against the shared test server: logout, the version check against a
 * published release, the entry rows for a guest and for a logged-in user, and the password change
 * with its three fields. Each test starts from ServerRule.init(). The password tests first log a
 * new user in through AccountScreens.logIn, then reach the password screen through the settings
 * row.
 */
package com.welvatro.byx;

import static com.welvatro.byx.AccountScreens.dialogText;
import static com.welvatro.byx.AccountScreens.follow;
import static com.welvatro.byx.AccountScreens.logIn;
import static com.welvatro.byx.AccountScreens.opened;
import static com.welvatro.byx.AccountScreens.start;
import static com.welvatro.byx.AccountScreens.text;
import static com.welvatro.byx.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.welvatro.byx.activity.AboutUsActivity;
import com.welvatro.byx.activity.FeedbackActivity;
import com.welvatro.byx.activity.LoginActivity;
import com.welvatro.byx.activity.ProfessionalActivity;
import com.welvatro.byx.activity.ResetPWActivity;
import com.welvatro.byx.activity.SettingActivity;
import com.welvatro.byx.activity.UseIntroduceActivity;
import com.welvatro.byx.server.AccountEndpoints;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import xtom.frame.util.XtomSharedPreferencesUtil;

/** Settings: logging out, the new-version check, its entries, and changing the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
	/**
	 * One server serves every test of the class; per-test state comes from ServerRule.init() in
	 * setUp.
	 */
	@ClassRule
	public static ServerRule rule = new ServerRule();

	@Before
	public void setUp() throws Exception {
		ServerRule.init();
	}

	/** Settings as PersonalFragment opens it. */
	private static SettingActivity settings() {
		return start(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
	}

	/** The password screen as the settings open it, with the three fields typed. */
	private static ResetPWActivity changePassword(String old, String password, String repeat) {
		// follow asserts that the row opened ResetPWActivity before starting it, so a changed
		// target fails here rather than at a later field lookup.
		ResetPWActivity activity = follow(settings(), R.id.rl_pwd_setting, ResetPWActivity.class);
		type(activity, R.id.old, old);
		type(activity, R.id.password, password);
		type(activity, R.id.repeat, repeat);
		return activity;
	}

	@Test
	public void loggingOutDropsTheTokenAndOpensLogin() throws Exception {
		String username = logIn(rule, "secret");
		// Kept before logout so the server can still be asked about this token after the app has
		// dropped it.
		String token = ByxUtil.getToken();
		SettingActivity activity = settings();
		activity.findViewById(R.id.logout).performClick();
		assertEquals("您确定要退出吗？", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
		// The confirm button's work is not done when the click returns. Waiting until no user is
		// stored keeps the later checks from racing it.
		ServerRule.waitFor(() -> ByxUtil.getUser() == null);

		opened(activity, LoginActivity.class);
		assertTrue(activity.isFinishing());
		assertEquals("", XtomSharedPreferencesUtil.get(activity, "username"));
		assertEquals("", XtomSharedPreferencesUtil.get(activity, "password"));
		// The old token is sent to clientGet with the user's server id, and the server is expected
		// still to answer 200.
		ByxBaseResult answer = (ByxBaseResult) ServerRule.call(w -> w.clientGet(token,
				rule.server.user(username).optString("id")));
		assertEquals(200, answer.getError_code());
	}

	@Test
	public void aNewerVersionIsOfferedAndItsPackageOpened() throws Exception {
		String url = rule.server.getRoot() + "files/byx-1.1.apk";
		// Release 1.1 is newer than the app's 1.0 shown below, so the check offers it. Publishing
		// 1.0, as the next test does, gets the up-to-date message instead.
		AccountEndpoints.publishRelease(rule.server, "1.1", url, "12.5");
		SettingActivity activity = settings();
		assertEquals("1.0", text(activity, R.id.version));
		activity.findViewById(R.id.rl_version_update).performClick();
		assertTrue(dialogText().startsWith("有新的软件版本"));
		ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();

		// Accepting starts an ACTION_VIEW intent whose data is exactly the published package
		// address.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	@Test
	public void theSameVersionIsNotOffered() throws Exception {
		AccountEndpoints.publishRelease(rule.server, "1.0", rule.server.getRoot() + "files/byx-1.0.apk", "12");
		SettingActivity activity = settings();
		activity.findViewById(R.id.rl_version_update).performClick();
		assertEquals("当前已经是最新版本了哦！", dialogText());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void theEntriesOpenTheirScreensAndAskAGuestToLogIn() throws Exception {
		SettingActivity guest = settings();
		// As a guest, every listed entry, logout included, is expected to open LoginActivity
		// instead of its own screen.
		for (int id : new int[] {R.id.rl_pwd_setting, R.id.rl_feedback, R.id.rl_professional_advantage, R.id.logout}) {
			guest.findViewById(id).performClick();
			opened(guest, LoginActivity.class);
		}

		logIn(rule, "secret");
		SettingActivity activity = settings();
		// ids and screens pair by index: the row at ids[i] must open screens[i].
		int[] ids = {R.id.rl_pwd_setting, R.id.rl_about_us, R.id.rl_user_intro, R.id.rl_feedback,
				R.id.rl_professional_advantage};
		Class<?>[] screens = {ResetPWActivity.class, AboutUsActivity.class, UseIntroduceActivity.class,
				FeedbackActivity.class, ProfessionalActivity.class};
		for (int i = 0; i < ids.length; i++) {
			activity.findViewById(ids[i]).performClick();
			// asSubclass turns the Class<?> entry into the Class<? extends Activity> that opened
			// needs.
			opened(activity, screens[i].asSubclass(Activity.class));
		}
	}

	@Test
	public void aNewPasswordIsSavedAndLoginFollows() throws Exception {
		String username = logIn(rule, "secret");
		ResetPWActivity activity = changePassword("secret", "newsecret", "newsecret");
		activity.findViewById(R.id.next).performClick();
		assertEquals("密码修改成功", dialogText());
		assertEquals("newsecret", rule.server.user(username).getString("password"));

		// The move to login runs as delayed main-looper work. Advancing the looper by two seconds
		// lets it run before it is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		opened(activity, LoginActivity.class);
		assertTrue(activity.isFinishing());
		assertNull(ByxUtil.getUser());
		// The stored user is cleared, but the stored password is replaced by the new one rather
		// than emptied.
		assertEquals("newsecret", XtomSharedPreferencesUtil.get(activity, "password"));
	}

	@Test
	public void aWrongOldPasswordShowsTheServersMessage() throws Exception {
		String username = logIn(rule, "secret");
		ResetPWActivity activity = changePassword("wrong", "newsecret", "newsecret");
		activity.findViewById(R.id.next).performClick();
		assertEquals("原密码错误", dialogText());
		assertEquals("secret", rule.server.user(username).getString("password"));
		// The server's refusal leaves the user on the screen.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aNewPasswordTypedTwoWaysCannotBeSent() throws Exception {
		logIn(rule, "secret");
		ResetPWActivity activity = changePassword("secret", "newsecret", "newsecreT");
		// The repeat differs only in the case of its last letter, which is enough to keep the send
		// button disabled until it matches.
		assertFalse(activity.findViewById(R.id.next).isEnabled());
		type(activity, R.id.repeat, "newsecret");
		assertTrue(activity.findViewById(R.id.next).isEnabled());
	}
}
