/*
 * Tests the score and VIP screens, each test on a new account logged in by setUp. Score comes only
 * from buyScore. It asks the service for a unionpay trade per price and marks each trade paid on
 * the server. It then logs in again, so the app's copy of the user has the new score. Lists are
 * awaited until they hold an exact count, and dialogs are read from the latest one showing.
 * Payments through the Alipay and UnionPay SDKs end unpaid, leaving the account unchanged unless
 * the test pays the trade itself.
 */
package com.welvatro.byx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.unionpay.uppay.PayActivity;
import com.welvatro.byx.activity.AlarmRemindActivity;
import com.welvatro.byx.activity.ProfessionalActivity;
import com.welvatro.byx.activity.ScoreActivity;
import com.welvatro.byx.activity.ScoreBuyActivity;
import com.welvatro.byx.activity.ScoreRecordActivity;
import com.welvatro.byx.activity.VipDredgeActivity;
import com.welvatro.byx.activity.VipDregeActivity;
import com.welvatro.byx.activity.WebActivity;
import com.welvatro.byx.entity.UnionTrade;
import com.welvatro.byx.server.VipEndpoints;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Score, VIP and payments: the user's score and its records, buying score, the professional
 * edition, opening VIP and the remind time. Each test has an account of its own, which starts
 * with no score and no VIP; score comes only from a trade the test pays itself.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreVipTest {
	@ClassRule
	public static ServerRule rule = new ServerRule();
	/**
	 * Set anew in setUp, so no test sees another's score or VIP.
	 */
	private String username;

	@Before
	public void setUp() throws Exception {
		ServerRule.init();
		username = ServerRule.newAccount();
		logIn();
	}

	/** Logs in through the login screen, which also gives the app the account's latest data. */
	private void logIn() throws Exception {
		// The app's copy of the user is refreshed only on login, so this runs again after
		// server-side changes.
		ServerRule.logIn(username, "secret");
	}

	/** Buys the score pack of that price through the app's unionpay call, pays it, logs in again. */
	@SuppressWarnings("unchecked")
	private void buyScore(String... prices) throws Exception {
		for (String price : prices) {
			// Each price is a separate trade, paid in turn. As the assertions show, 10 adds 100,
			// 48 adds 500 and 95 adds 1000.
			ByxArrayResult<UnionTrade> trade = (ByxArrayResult<UnionTrade>) ServerRule
					.call(w -> w.unionpay(ByxUtil.getToken(), "3", price, "无"));
			VipEndpoints.pay(rule.server, trade.getObjects().get(0).getTn());
		}
		// One login after all the trades picks up the total.
		logIn();
	}

	private JSONObject account() {
		// The server's own record of the user, read anew on each call, as opposed to the app's
		// copy.
		return rule.server.user(username);
	}

	private static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	/** The text of the latest dialog showing, once it matches the pattern. */
	private static String dialogText(String pattern) throws Exception {
		try {
			// The latest dialog is read on every poll, so a dialog replaced during the wait is
			// still caught.
			ServerRule.waitFor(() -> latestDialogText().matches(pattern));
		} catch (AssertionError e) {
			// On timeout this fails showing the pattern and the text that was shown.
			assertEquals(pattern, latestDialogText());
		}
		return latestDialogText();
	}

	private static String latestDialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View textview = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.textview);
		// Gives "" rather than null, so matches() in the wait never meets null.
		return textview == null ? "" : text(textview);
	}

	/** The trade number of the Alipay SDK's unpaid answer that the screen shows. */
	private static String unpaidAlipayTrade() throws Exception {
		// The pattern is used twice: once to wait for the dialog, once to capture the trade number
		// in group 1.
		Matcher m = Pattern.compile("订单(\\d+)未支付").matcher(dialogText("订单\\d+未支付"));
		assertTrue(m.matches());
		return m.group(1);
	}

	private static ListView listOf(Activity activity, int id, int rows) throws Exception {
		ListView list = (ListView) activity.findViewById(id);
		// Waits for the exact count, so a list still loading or paging does not pass early.
		ServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void assertOpened(Activity activity, Class<? extends Activity> screen) {
		assertEquals(screen.getName(), next(activity).getComponent().getClassName());
	}

	@Test
	public void myScoreShowsTheScoreAndOpensItsPages() throws Exception {
		buyScore("10", "48");
		ScoreActivity activity = start(ScoreActivity.class);
		// 100 + 500 = 600 with nothing spent, so current and total agree.
		assertEquals("600", text(activity, R.id.score));
		assertEquals("(累计600)", text(activity, R.id.total_score));

		activity.findViewById(R.id.rl_scorerecord).performClick();
		assertOpened(activity, ScoreRecordActivity.class);
		activity.findViewById(R.id.rl_scorerecharge).performClick();
		assertOpened(activity, ScoreBuyActivity.class);
		activity.findViewById(R.id.score_info).performClick();
		WebActivity web = Robolectric.buildActivity(WebActivity.class, next(activity)).setup().get();
		assertEquals("积分说明", text(web, R.id.title));
		assertEquals(rule.server.getRoot() + "index.php/webservice/index/webview/parm/score",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void scoreRecordsComePageByPageNewestFirst() throws Exception {
		buyScore("48", "10", "10", "10", "10", "10", "10", "10", "10", "10", "10");
		ScoreRecordActivity activity = start(ScoreRecordActivity.class);
		ListView list = listOf(activity, R.id.listview, 10);
		// Newest first: the last trade bought was a 10 pack, worth +100.
		assertEquals("+100", text(row(list, 0).findViewById(R.id.score)));

		View layout = activity.findViewById(R.id.refreshLoadmoreLayout);
		// Scrolled to its end, the list is pulled up for the next page.
		for (int i = 0; i < 10 && list.canScrollVertically(1); i++) {
			list.scrollListBy(list.getHeight() / 2);
		}
		long t = SystemClock.uptimeMillis();
		// A drag upward from y 400 to 100 on the refresh layout is the pull that asks for the next
		// page. All three events share one timestamp.
		for (int[] touch : new int[][] {{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 250},
				{MotionEvent.ACTION_UP, 100}}) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t, touch[0], 10, touch[1], 0));
		}
		// The first page held 10 of the 11 records; the next page brings the eleventh.
		listOf(activity, R.id.listview, 11);
		assertEquals("积分充值", text(row(list, 10).findViewById(R.id.content)));
		// Row 10, the oldest, is the first trade: the 48 pack, +500.
		assertEquals("+500", text(row(list, 10).findViewById(R.id.score)));
	}

	@Test
	public void buyingScoreByAlipayIsAnsweredUnpaidForThePackChosen() throws Exception {
		ScoreBuyActivity activity = start(ScoreBuyActivity.class);
		ListView list = listOf(activity, R.id.vip_type, 3);
		// The first pack is chosen by default. Tapping another moves the single check to it.
		assertTrue(((CheckBox) row(list, 0).findViewById(R.id.checkbox)).isChecked());
		assertEquals("500积分", text(row(list, 1).findViewById(R.id.desc)));
		row(list, 1).performClick();
		assertTrue(((CheckBox) row(list, 1).findViewById(R.id.checkbox)).isChecked());
		assertFalse(((CheckBox) row(list, 0).findViewById(R.id.checkbox)).isChecked());

		activity.findViewById(R.id.confirm).performClick();
		String tradeNo = unpaidAlipayTrade();
		// Unpaid, so nothing has been credited yet.
		assertEquals("0", account().getString("current_score"));
		// Paid by the test itself, the trade gives the pack chosen.
		VipEndpoints.pay(rule.server, tradeNo);
		// The trade carries the pack chosen, row 1, worth 500.
		assertEquals("500", account().getString("current_score"));
	}

	@Test
	public void buyingScoreByUnionPayIsAnsweredUnpaid() throws Exception {
		ScoreBuyActivity activity = start(ScoreBuyActivity.class);
		listOf(activity, R.id.vip_type, 3);
		activity.findViewById(R.id.ll_union).performClick();
		activity.findViewById(R.id.confirm).performClick();
		// The trade is fetched before the SDK is started, so the test waits for the request to
		// appear.
		ServerRule.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent pay = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());

		PayActivity sdk = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
		// Whatever result the SDK screen set is handed back as it is.
		shadowOf(activity).receiveResult(pay, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
		dialogText("支付失败！");
		assertEquals("0", account().getString("current_score"));
	}

	@Test
	public void theProfessionalEditionListsItsAdvantagesAndLeadsToOpeningVip() throws Exception {
		ProfessionalActivity activity = start(ProfessionalActivity.class);
		ListView list = listOf(activity, R.id.lsitview_vip, 3);
		assertEquals("拜访计划", text(row(list, 0).findViewById(R.id.name)));
		activity.findViewById(R.id.dredge).performClick();
		assertOpened(activity, VipDredgeActivity.class);
	}

	@Test
	public void vipIsRefusedWhileTheScoreIsShortAndForAnyCode() throws Exception {
		VipDredgeActivity activity = start(VipDredgeActivity.class);
		assertEquals("100元", text(activity, R.id.price));
		assertEquals("(或1000积分)", text(activity, R.id.price_score));
		activity.findViewById(R.id.ll_score).performClick();
		// With no score, paying by score shows the shortage dialog; its right button opens score
		// buying.
		activity.findViewById(R.id.confirm).performClick();
		Dialog shortDialog = ShadowDialog.getLatestDialog();
		assertEquals("您的积分不足，赶紧去充值吧", text(shortDialog.findViewById(R.id.textview)));
		shortDialog.findViewById(R.id.right_button).performClick();
		assertOpened(activity, ScoreBuyActivity.class);
		// The service keeps the same rule where the app's check is passed by.
		ByxBaseResult refused = (ByxBaseResult) ServerRule.call(w -> w.vipByScore(ByxUtil.getToken()));
		// The service refuses as well, so the rule holds for calls that skip the screen.
		assertEquals("积分不足", refused.getMsg());

		activity.findViewById(R.id.send_code).performClick();
		// An empty code is refused on the screen, in an alert.
		assertEquals("验证码不能为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		((EditText) activity.findViewById(R.id.code)).setText("8888-6666");
		activity.findViewById(R.id.send_code).performClick();
		dialogText("激活码无效");
		// An invalid code leaves the account without VIP.
		assertEquals("0", account().getString("isvip"));
	}

	@Test
	public void vipByScoreTakesThePriceFromTheScore() throws Exception {
		// 95 gives 1000 and 10 gives 100. Taking the 1000 price from 1100 leaves 100.
		buyScore("95", "10");
		VipDredgeActivity activity = start(VipDredgeActivity.class);
		activity.findViewById(R.id.ll_score).performClick();
		activity.findViewById(R.id.confirm).performClick();
		dialogText("恭喜会员开通成功");
		// A refresh of the app's user follows the opening of VIP and is awaited here.
		ServerRule.waitFor(() -> "1".equals(ByxUtil.getUser().getIsvip()));
		assertEquals("100", ByxUtil.getUser().getCurrent_score());
		Calendar end = Calendar.getInstance();
		end.add(Calendar.DAY_OF_MONTH, 365);
		// VIP ends 365 days from today, written as yyyy-MM-dd.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()), ByxUtil.getUser().getVip_end());
	}

	@Test
	public void payingForVipIsAnsweredUnpaid() throws Exception {
		VipDredgeActivity activity = start(VipDredgeActivity.class);
		activity.findViewById(R.id.confirm).performClick();
		// Paying on this screen goes to Alipay by default and ends unpaid.
		unpaidAlipayTrade();

		VipDregeActivity older = start(VipDregeActivity.class);
		ListView list = listOf(older, R.id.vip_type, 2);
		older.findViewById(R.id.confirm).performClick();
		// The older screen has no type chosen by default, so it asks for one first.
		dialogText("请选择一种会员类型");
		row(list, 1).performClick();
		assertTrue(((CheckBox) row(list, 1).findViewById(R.id.checkbox)).isChecked());
		older.findViewById(R.id.confirm).performClick();
		unpaidAlipayTrade();
		assertEquals("0", account().getString("isvip"));
	}

	@Test
	public void theRemindTimeIsBehindVip() throws Exception {
		AlarmRemindActivity activity = start(AlarmRemindActivity.class);
		activity.findViewById(R.id.time_set).performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// For a user without VIP, the time button shows an offer whose button opens score buying.
		// The icon opens the professional edition.
		offer.findViewById(R.id.drege_vip).performClick();
		assertOpened(activity, ScoreBuyActivity.class);
		activity.findViewById(R.id.iv).performClick();
		assertOpened(activity, ProfessionalActivity.class);
		ByxBaseResult refused = (ByxBaseResult) ServerRule.call(w -> w.timeSet(ByxUtil.getToken(), "8:5"));
		// The service refuses the time for an account without VIP.
		assertEquals("请先开通会员", refused.getMsg());
	}

	@Test
	public void aVipSavesTheRemindTime() throws Exception {
		// A 95 pack gives exactly the 1000 that VIP costs.
		buyScore("95");
		ServerRule.call(w -> w.vipByScore(ByxUtil.getToken()));
		// Logs in again so the app sees the account as VIP.
		logIn();
		AlarmRemindActivity activity = start(AlarmRemindActivity.class);
		// For a VIP, the icon leading to the professional edition is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.iv).getVisibility());
		activity.findViewById(R.id.time_set).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((TimePicker) picker.findViewById(R.id.timepicker)).setHour(8);
		((TimePicker) picker.findViewById(R.id.timepicker)).setMinute(5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		dialogText("设置成功");
		// Saved as hour:minute without zero padding, so 8 and 5 give "8:5".
		assertEquals("8:5", text(activity, R.id.time));
		assertEquals("8:5", account().getString("remind_time"));
		assertEquals("8:5", ByxUtil.getUser().getRemind_time());

		// Opened again, the picker shows the clock: confirmed unmoved, that time is taken.
		activity.findViewById(R.id.time_set).performClick();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		TimePicker shown = (TimePicker) again.findViewById(R.id.timepicker);
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the posted save finish before the label is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The expected value is built from the picker's own hour and minute, so it holds whatever
		// the clock showed.
		assertEquals(shown.getHour() + ":" + shown.getMinute(), text(activity, R.id.time));
	}
}
