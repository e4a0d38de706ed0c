/*
 * Tests the personal tab of TabActivity, reached through MainScreens. When a user is logged in,
 * the tab shows that user's data and each entry opens its own screen. When no one is logged in,
 * the tab shows its logged-out block, and its entries lead to the login screen.
 */
package com.welvatro.byx;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;

import com.welvatro.byx.activity.AlarmRemindActivity;
import com.welvatro.byx.activity.InviteFriendsActivity;
import com.welvatro.byx.activity.LoginActivity;
import com.welvatro.byx.activity.MyCollectActivity;
import com.welvatro.byx.activity.MyDraftsActivity;
import com.welvatro.byx.activity.MyIdCardActivity;
import com.welvatro.byx.activity.PensionFastCalculateActivity;
import com.welvatro.byx.activity.PersonalInfoActivity;
import com.welvatro.byx.activity.ScoreActivity;
import com.welvatro.byx.activity.SettingActivity;
import com.welvatro.byx.activity.TabActivity;
import com.welvatro.byx.activity.UseIntroduceActivity;
import com.welvatro.byx.activity.VipDredgeActivity;
import com.welvatro.byx.fragment.PersonalFragment;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;


/** The personal tab: the user's data and the entries to the personal screens; login when none. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTabTest {
	@ClassRule
	public static ServerRule rule = new ServerRule();

	@Before
	public void setUp() throws Exception {
		ServerRule.init();
	}

	@Test
	public void theUsersDataShowsAndEachEntryOpensItsScreen() throws Exception {
		// A new account has the default nickname, no signature, a score of 0 and is not a member,
		// which the assertions below rely on.
		MainScreens.logIn(ServerRule.newAccount());
		TabActivity tabs = MainScreens.tabs();
		PersonalFragment tab = MainScreens.tab(tabs, R.id.tab_personal, PersonalFragment.class);
		View view = tab.getView();
		assertEquals(View.GONE, view.findViewById(R.id.unlogin).getVisibility());
		assertEquals("小张", MainScreens.text(view, R.id.nickname));
		assertEquals("无", MainScreens.text(view, R.id.signature));
		assertEquals("0", MainScreens.text(view, R.id.score_num));
		// The level row is drawn as five child views for a new account.
		assertEquals(5, ((LinearLayout) view.findViewById(R.id.ll_level)).getChildCount());
		assertEquals(View.GONE, view.findViewById(R.id.ll_isnot_vip).getVisibility());

		// This array is paired by index with the screens array below: clicking entries[i] must
		// open screens[i]. The two arrays must stay the same length and in the same order.
		int[] entries = {R.id.title_left_text, R.id.score, R.id.logined, R.id.id_card, R.id.drafts,
				R.id.collect, R.id.alarm, R.id.pension_fast, R.id.user_intro, R.id.title_right_imagebutton};
		Class<?>[] screens = {InviteFriendsActivity.class, ScoreActivity.class, PersonalInfoActivity.class,
				MyIdCardActivity.class, MyDraftsActivity.class, MyCollectActivity.class,
				AlarmRemindActivity.class, PensionFastCalculateActivity.class, UseIntroduceActivity.class,
				SettingActivity.class};
		for (int i = 0; i < entries.length; i++) {
			view.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), MainScreens.opened(tabs));
		}
		// Plans and summaries are the members': the user is offered membership.
		view.findViewById(R.id.summary).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.drege_vip).performClick();
		assertEquals(VipDredgeActivity.class.getName(), MainScreens.opened(tabs));
	}

	@Test
	public void withNobodyLoggedInTheTabOffersTheLogin() throws Exception {
		// Clearing the application's user puts the tab in its logged-out state.
		ByxApplication.getInstance().setUser(null);
		TabActivity tabs = MainScreens.tabs();
		PersonalFragment tab = MainScreens.tab(tabs, R.id.tab_personal, PersonalFragment.class);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.unlogin).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.logined).getVisibility());
		tab.findViewById(R.id.login).performClick();
		assertEquals(LoginActivity.class.getName(), MainScreens.opened(tabs));
		// An entry that needs a user, such as the collections, also sends a logged-out user to the
		// login screen.
		tab.findViewById(R.id.collect).performClick();
		assertEquals(LoginActivity.class.getName(), MainScreens.opened(tabs));
	}
}
