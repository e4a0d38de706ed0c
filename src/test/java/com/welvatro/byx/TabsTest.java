/*
 * Tests TabActivity: switching between tabs, the floating overlay, push registration and the
 * update offer. Each test first runs init so that the application holds SysInitInfo. MainScreens
 * logs in, opens the tabs, switches tabs and reports which activity was started. The server is
 * shared by the class, so any test that changes its init data puts the old value back.
 */
package com.welvatro.byx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.welvatro.byx.activity.LoginActivity;
import com.welvatro.byx.activity.ProfessionalActivity;
import com.welvatro.byx.activity.TabActivity;
import com.welvatro.byx.fragment.CommunicationFragment;
import com.welvatro.byx.fragment.CustomerFragment;
import com.welvatro.byx.fragment.MessageFragment;
import com.welvatro.byx.fragment.PersonalFragment;
import com.welvatro.byx.fragment.VisitFragment;
import com.welvatro.byx.server.OperatorData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The main tabs: each shows its fragment; the floating button, push registration, updates. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
	@ClassRule
	public static ServerRule rule = new ServerRule();

	@Before
	public void setUp() throws Exception {
		ServerRule.init();
	}

	@Test
	public void eachTabShowsItsFragmentAndTheFloatingButtonOpensTheProfessionalEdition() throws Exception {
		MainScreens.logIn(ServerRule.newAccount());
		TabActivity tabs = MainScreens.tabs();
		// Fetched before any switch, so the same instance can later be checked as hidden and not
		// duplicated.
		VisitFragment visit = (VisitFragment) tabs.getSupportFragmentManager()
				.findFragmentByTag(VisitFragment.class.getName());
		assertEquals(View.VISIBLE, tabs.getVipOverlay().getVisibility());
		tabs.getVipOverlay().performClick();
		assertEquals(ProfessionalActivity.class.getName(), MainScreens.opened(tabs));

		MainScreens.tab(tabs, R.id.tab_customer, CustomerFragment.class);
		MainScreens.tab(tabs, R.id.tab_communication, CommunicationFragment.class);
		MainScreens.tab(tabs, R.id.tab_message, MessageFragment.class);
		MainScreens.tab(tabs, R.id.tab_personal, PersonalFragment.class);
		assertFalse(visit.isVisible());
		assertEquals(View.GONE, tabs.getVipOverlay().getVisibility());
		MainScreens.tab(tabs, R.id.tab_visit, VisitFragment.class);
		// Going back to the visit tab must reuse its fragment, leaving exactly one.
		assertEquals(1, tabs.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof VisitFragment).count());
	}

	@Test
	public void withNobodyLoggedInTheCommunicationTabAsksForTheLogin() throws Exception {
		// With no user set, the communication tab must send the user to the login screen.
		ByxApplication.getInstance().setUser(null);
		TabActivity tabs = MainScreens.tabs();
		tabs.findViewById(R.id.tab_communication).performClick();
		assertEquals(LoginActivity.class.getName(), MainScreens.opened(tabs));
	}

	@Test
	public void thePushIdOfTheDeviceIsSavedForTheUser() throws Exception {
		String username = ServerRule.newAccount();
		MainScreens.logIn(username);
		TabActivity tabs = MainScreens.tabs();
		// The app is expected to save the broadcast's userId as the user's deviceid on the server.
		tabs.sendBroadcast(new Intent("com.welvatro.push.userId").putExtra("userId", "push-42"));
		JSONObject user = rule.server.user(username);
		ServerRule.waitFor(() -> "push-42".equals(user.optString("deviceid")));
		assertEquals("2", user.getString("devicetype"));
	}

	@Test
	public void aNewerVersionOnTheServiceOffersTheUpdate() throws Exception {
		// This changes the server's stored init answer; the finally block restores "1.0" so later
		// tests of the class see no update.
		JSONObject init = OperatorData.of(rule.server, "init");
		init.put("sys_android_last_version", "1.1");
		try {
			// Runs init again so the application holds the newer version.
			ServerRule.init();
			ByxApplication.getInstance().setUser(null);
			MainScreens.tabs();
			// The update dialog's full text, including the file size line.
			assertEquals("有新的软件版本\n是否升级？\n文件大小 2048M\n建议在WiFi下下载", ServerRule.dialogText());
		} finally {
			init.put("sys_android_last_version", "1.0");
		}
	}
}
