/*
 * Tests StartActivity after the first run. setUp runs init, so the application holds SysInitInfo
 * before the activity starts. startWithSaved writes the saved account into shared preferences,
 * builds StartActivity, and returns the intent of the next screen it starts. The test then checks
 * whether the saved login worked.
 */
package com.welvatro.byx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.welvatro.byx.activity.StartActivity;
import com.welvatro.byx.activity.TabActivity;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xtom.frame.util.XtomSharedPreferencesUtil;


/**
 * The start after the first run (AppStart follows the first one through the guide pages): the
 * saved account logs in by itself and the main tabs open.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@ClassRule
	public static ServerRule rule = new ServerRule();

	@Before
	public void setUp() throws Exception {
		ServerRule.init();
	}

	private static Intent startWithSaved(String username, String password) throws Exception {
		ByxApplication app = (ByxApplication) RuntimeEnvironment.getApplication();
		// Marks the guide pages as already shown, so start skips them and goes on to the saved
		// login.
		XtomSharedPreferencesUtil.save(app, "introductionShowed", "true");
		XtomSharedPreferencesUtil.save(app, "username", username);
		XtomSharedPreferencesUtil.save(app, "password", password);
		return MainScreens.nextStarted(Robolectric.buildActivity(StartActivity.class).setup().get());
	}

	@Test
	public void theSavedAccountLogsInAndTheTabsOpen() throws Exception {
		String username = ServerRule.newAccount();
		Intent next = startWithSaved(username, "secret");
		assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
		// The token the app now holds must equal the one the server issued for this user.
		assertEquals(rule.server.user(username).getString("token"), ByxUtil.getToken());
	}

	@Test
	public void aSavedPasswordNoLongerRightStillOpensTheTabsWithNobodyLoggedIn() throws Exception {
		String username = ServerRule.newAccount();
		// newAccount registered the password "secret", so "changed" fails to log in; the tabs
		// still open, but no user is set.
		Intent next = startWithSaved(username, "changed");
		assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
		assertNull(ByxApplication.getInstance().getUser_2());
	}
}
