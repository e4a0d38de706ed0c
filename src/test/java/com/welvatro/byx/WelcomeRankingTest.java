/*
 * Checks the welcome screen and the score ranking against accounts made on a new server for each
 * test, since the rule is an instance @Rule. Score is bought through the unionpay call and settled
 * on the server side, and a visit is recorded through positionUpload. The screens are then built
 * for a logged-in user and their text compared.
 */
package com.welvatro.byx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welvatro.byx.activity.RankingActivity;
import com.welvatro.byx.activity.WelcomeActivity;
import com.welvatro.byx.entity.UnionTrade;
import com.welvatro.byx.server.VipEndpoints;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * The welcome a logged-in user gets at the tabs (the year's visits and standing) and the ranking
 * of the users by total score it leads to. Each test makes its users on a server of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeRankingTest {
	@Rule
	public ServerRule rule = new ServerRule();

	@Before
	public void setUp() throws Exception {
		ServerRule.init();
	}

	/** Buys score for the account as the app does (paid by the test) and gives its username. */
	@SuppressWarnings("unchecked")
	private String withScore(String price) throws Exception {
		String username = ServerRule.newAccount();
		// The token is read from the server's user record, so these calls act for this account
		// whoever is logged into the app.
		String token = rule.server.user(username).getString("token");
		UnionTrade trade = ((ByxArrayResult<UnionTrade>) ServerRule.call(
				w -> w.unionpay(token, "3", price, "无"))).getObjects().get(0);
		VipEndpoints.pay(rule.server, trade.getTn());
		return username;
	}

	private void visit(String username) throws Exception {
		String token = rule.server.user(username).getString("token");
		// A position upload marked as a visit is what the welcome and ranking screens count as the
		// year's visits.
		ServerRule.call(w -> w.positionUpload(token, "", "北京市朝阳区", "116.46", "39.90", "拜访", ""));
	}

	@Test
	public void theWelcomeShowsTheYearsVisitsAndStandingAndLeadsToTheRanking() throws Exception {
		// There are three accounts: one with more score, this user, and one with none. The 50% in
		// the text matches this user ranking above one of the two others.
		withScore("48");
		String me = withScore("10");
		ServerRule.newAccount();
		visit(me);
		MainScreens.logIn(me);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals("恭喜您小张", MainScreens.text(welcome, R.id.nickname));
		assertEquals("您今年已拜访1访，打败了全国50%的保险从业人员", MainScreens.text(welcome, R.id.content));
		assertEquals("100", MainScreens.text(welcome, R.id.score));
		assertEquals(5, ((LinearLayout) welcome.findViewById(R.id.ll_level)).getChildCount());
		welcome.findViewById(R.id.welcome_right).performClick();
		assertEquals(RankingActivity.class.getName(), MainScreens.opened(welcome));
		// The left button finishes the welcome screen without starting another.
		welcome.findViewById(R.id.welcome_left).performClick();
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void theRankingListsTheUsersByTotalScoreAPageAtATime() throws Exception {
		// There are twelve accounts in all. The first page holds ten, so a pull past the last row
		// must load the remaining two.
		ServerRule.newAccount();
		String second = withScore("10");
		String first = withScore("48");
		for (int i = 0; i < 9; i++) {
			ServerRule.newAccount();
		}
		visit(first);
		MainScreens.logIn(second);
		RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class).setup().get();
		ListView list = (ListView) ranking.findViewById(R.id.listview);
		// The order is by total score: the account paid 48 comes first, then the one paid 10, then
		// the accounts with no score.
		ServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		View top = list.getAdapter().getView(0, null, list);
		assertEquals("二星", MainScreens.text(top, R.id.level));
		assertEquals("今年1访", MainScreens.text(top, R.id.visited_num));
		// The top rows show an image in place of a number. From the fourth row on, the number is
		// text padded to two digits.
		assertEquals(View.GONE, top.findViewById(R.id.divider).getVisibility());
		assertTrue(((ImageView) top.findViewById(R.id.no)).getDrawable() != null);
		assertEquals("一星", MainScreens.text(list.getAdapter().getView(1, null, list), R.id.level));
		View fourth = list.getAdapter().getView(3, null, list);
		assertEquals("04", MainScreens.text(fourth, R.id.no));
		assertEquals("新手", MainScreens.text(fourth, R.id.level));
		assertEquals("北京", MainScreens.text(fourth, R.id.city));

		// Selecting the last row scrolls to the bottom. The touch events then drag upward over the
		// list's parent, from y 400 to 100, which the parent takes as a pull to load the next
		// page.
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		View layout = (View) list.getParent();
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 250, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
		ServerRule.waitFor(() -> list.getAdapter().getCount() == 12);
		// Numbering continues on the second page, so the twelfth row reads "12".
		assertEquals("12", MainScreens.text(list.getAdapter().getView(11, null, list), R.id.no));
	}
}
