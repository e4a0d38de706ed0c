/*
 * Drives CommunicationFragment, hosted in a bare FragmentActivity, against the rule's server. The
 * tests cover the day's feed of work entries with praise toggling, changing the day through the
 * date dialog, the shortcut tiles that open screens or offer VIP, and CommunicationModiAdapter's
 * banner and module rows. setUp logs in a fresh account for each test. Other accounts' entries are
 * written straight into the server's data with MediaEndpoints.workEntry, and VIP is gained through
 * unionpay, VipEndpoints.pay and vipByScore. Checks read rows through the adapter's getView and
 * started screens through Robolectric's shadow, and compare the server's JSON wherever the app
 * should have written back.
 */
package com.welvatro.byx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatro.byx.activity.BlogListActivity;
import com.welvatro.byx.activity.ForumActivity;
import com.welvatro.byx.activity.LocalCustomerActivity;
import com.welvatro.byx.activity.LocationUploadActivity;
import com.welvatro.byx.activity.LogAndSummaryActivity;
import com.welvatro.byx.activity.MagazineListActivity;
import com.welvatro.byx.activity.ScoreBuyActivity;
import com.welvatro.byx.activity.VideoListActivity;
import com.welvatro.byx.activity.VisitPlanActivity;
import com.welvatro.byx.adapter.CommunicationModiAdapter;
import com.welvatro.byx.entity.SecType;
import com.welvatro.byx.entity.Type;
import com.welvatro.byx.entity.UnionTrade;
import com.welvatro.byx.fragment.CommunicationFragment;
import com.welvatro.byx.server.MediaEndpoints;
import com.welvatro.byx.server.VipEndpoints;
import com.welvatro.byx.view.ZHZWViewPager;
import com.welvatro.hm_FrameWork.model.Image;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;


/**
 * The communication tab: the work platform's feed of the members' entries, praised and unpraised,
 * and its entries; the list of modules with the ad banner and the magazine entry.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunicationTest {
	@ClassRule
	public static ServerRule rule = new ServerRule();
	/**
	 * A new account for every test, so each test starts with no entries, no praises and no VIP.
	 */
	private String username;

	@Before
	public void setUp() throws Exception {
		ServerRule.init();
		username = ServerRule.newAccount();
		logIn(username);
	}

	private static void logIn(String name) throws Exception {
		ServerRule.logIn(name, "secret");
	}

	/** Shows the tab's fragment, as the main tabs do. */
	private static CommunicationFragment showFeed() {
		// setup() takes the host activity through resume, so the fragment added below is created
		// and resumed as soon as the transaction runs.
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		CommunicationFragment fragment = new CommunicationFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Running the pending transaction now, rather than on a later loop pass, means the
		// fragment's views exist when this method returns.
		activity.getSupportFragmentManager().executePendingTransactions();
		return fragment;
	}

	/** The feed's list once it holds that many entries (0: any). */
	private static ListView listOf(CommunicationFragment fragment, int rows) throws Exception {
		// With rows 0, the wait ends once the first row is an entry. An empty day shows a single
		// row without a type view, so waiting for any count of 1 would not work here.
		ListView list = (ListView) fragment.findViewById(R.id.listview);
		// The tab asks for the list twice (created, then resumed): both answers are awaited.
		ServerRule.waitFor(() -> ServerRule.settled() && list.getAdapter() != null
				&& (rows == 0 ? isEntry(list) : list.getAdapter().getCount() == rows));
		return list;
	}

	private static boolean isEntry(ListView list) {
		// Builds row 0 afresh (null convertView) and looks for the type view. Entry rows have one;
		// the single row shown on an empty day does not.
		return list.getAdapter().getView(0, null, list).findViewById(R.id.type) != null;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String opened(Activity activity) {
		// getNextStartedActivity removes the intent it returns, so each call names the screen
		// opened since the previous call. If nothing was started, it returns null and this line
		// throws.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theFeedShowsTheDaysEntriesAndTogglesAPraise() throws Exception {
		// The entries belong to another account, so the praise below is one user praising someone
		// else's plan.
		String other = ServerRule.newAccount();
		JSONObject author = rule.server.user(other);
		// The entries are created as types "1", "2" and "3". The feed shows them in reverse order
		// of creation, so this plan is row 2 and the third entry is row 0.
		JSONObject plan = MediaEndpoints.workEntry(rule.server, author, "1", "上海市徐汇区漕溪北路88号");
		plan.put("plan_date", "2016-03-07 14:00").put("cus_type", "准客户").put("plan_nickname", "李四");
		MediaEndpoints.workEntry(rule.server, author, "2", "漕溪北路").put("journal_content", "拜访顺利");
		MediaEndpoints.workEntry(rule.server, author, "3", "徐家汇");

		CommunicationFragment fragment = showFeed();
		ListView list = listOf(fragment, 3);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("签到", text(row, R.id.type));
		assertEquals("今天第1访", text(list.getAdapter().getView(1, null, list), R.id.type));
		row = list.getAdapter().getView(2, null, list);
		assertEquals("2016-03-07 14:00,计划拜访准客户:李四", text(row, R.id.content));
		// The location keeps only the first seven characters of the address, followed by an
		// ellipsis, after its label.
		assertEquals("地点：上海市徐汇区漕...", text(row, R.id.location));
		assertEquals("0", text(row, R.id.praise_num));

		row.findViewById(R.id.fl_praise).performClick();
		// The count changes only when the praise answer returns, so the wait rebuilds row 2 on
		// each poll. The server's praise_list on the plan then holds the current user's id.
		ServerRule.waitFor(() -> "1".equals(text(list.getAdapter().getView(2, null, list), R.id.praise_num)));
		assertEquals("小张", text(list.getAdapter().getView(2, null, list), R.id.praise_list));
		assertEquals(ByxUtil.getUser().getId(), plan.getJSONArray("praise_list").getJSONObject(0).getString("id"));
		// The list as the service now gives it says the same.
		ListView again = listOf(showFeed(), 3);
		assertEquals("1", text(again.getAdapter().getView(2, null, again), R.id.praise_num));

		// Tapping the freshly built row again removes the praise: the count returns to 0, the name
		// list empties, and so does the server's praise_list.
		list.getAdapter().getView(2, null, list).findViewById(R.id.fl_praise).performClick();
		ServerRule.waitFor(() -> "0".equals(text(list.getAdapter().getView(2, null, list), R.id.praise_num)));
		assertEquals("", text(list.getAdapter().getView(2, null, list), R.id.praise_list));
		assertEquals(0, plan.getJSONArray("praise_list").length());
	}

	@Test
	public void choosingAnotherDayListsThatDaysEntries() throws Exception {
		MediaEndpoints.workEntry(rule.server, rule.server.user(username), "3", "徐家汇");
		CommunicationFragment fragment = showFeed();
		ListView list = listOf(fragment, 0);
		Calendar day = Calendar.getInstance();
		// The date has no zero padding, and the month is Calendar.MONTH + 1 because Calendar
		// months start at 0. For example, 7 March 2016 shows as "2016-3-7".
		assertEquals(day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-"
				+ day.get(Calendar.DAY_OF_MONTH), text(fragment.getView(), R.id.date));

		// Forty days back, the fresh account has no entries, so after the change the list must
		// fall back to its single non-entry row.
		day.add(Calendar.DAY_OF_MONTH, -40);
		fragment.findViewById(R.id.date).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datepicker)).updateDate(day.get(Calendar.YEAR),
				day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		// The date text updates at once on confirming, but the list only updates when the server
		// answers, so only the list is waited for.
		dialog.findViewById(R.id.right).performClick();
		assertEquals(day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-"
				+ day.get(Calendar.DAY_OF_MONTH), text(fragment.getView(), R.id.date));
		ServerRule.waitFor(() -> list.getAdapter().getCount() == 1 && !isEntry(list));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theFeedsEntriesOpenTheirScreensAndPlansAndLogsAskForVip() throws Exception {
		CommunicationFragment fragment = showFeed();
		Activity activity = fragment.getActivity();
		// The first two tiles open their screens directly. For an account without VIP, the visit
		// plan tile shows a dialog instead, whose button leads to buying score.
		fragment.findViewById(R.id.fl_localcustomer).performClick();
		assertEquals(LocalCustomerActivity.class.getName(), opened(activity));
		fragment.findViewById(R.id.fl_locationupload).performClick();
		assertEquals(LocationUploadActivity.class.getName(), opened(activity));
		fragment.findViewById(R.id.fl_visitplan).performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		offer.findViewById(R.id.drege_vip).performClick();
		assertEquals(ScoreBuyActivity.class.getName(), opened(activity));

		// Made VIP with score bought and paid, the user gets plans and logs.
		UnionTrade trade = ((ByxArrayResult<UnionTrade>) ServerRule.call(
				w -> w.unionpay(ByxUtil.getToken(), "3", "95", "无"))).getObjects().get(0);
		// The trade number from unionpay identifies the order that VipEndpoints.pay marks as paid,
		// and vipByScore then spends the bought score on VIP. Logging in again gives the app the
		// account's new status before the tiles are tapped again.
		VipEndpoints.pay(rule.server, trade.getTn());
		ServerRule.call(w -> w.vipByScore(ByxUtil.getToken()));
		logIn(username);
		fragment.findViewById(R.id.fl_visitplan).performClick();
		assertEquals(VisitPlanActivity.class.getName(), opened(activity));
		fragment.findViewById(R.id.fl_logandsummary).performClick();
		assertEquals(LogAndSummaryActivity.class.getName(), opened(activity));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theModulesLeadToTheirListsAndAreMarkedRead() throws Exception {
		// The lists the visit tab gives the adapter: the ads and the types with their modules.
		ArrayList<Image> ads = ((ByxArrayResult<Image>) ServerRule.call(w -> w.AdGet())).getObjects();
		ArrayList<Type> types = ((ByxArrayResult<Type>) ServerRule.call(w -> w.mediaTypeList())).getObjects();
		// Kept parallel to types: index i holds the modules of type i, which is the shape the
		// adapter's constructor takes.
		ArrayList<ArrayList<SecType>> secTypes = new ArrayList<ArrayList<SecType>>();
		for (Type type : types) {
			// Each type starts unread for a fresh account; the end of the test waits for all three
			// to read "1".
			assertEquals("0", type.getIs_read());
			secTypes.add(type.getTypes());
		}
		CommunicationFragment host = showFeed();
		Activity activity = host.getActivity();
		// The adapter is built directly from the service's lists, with the shown fragment as its
		// host. The frame set as content gives the adapter's views a parent and a window, so their
		// clicks can start activities.
		CommunicationModiAdapter adapter = new CommunicationModiAdapter(activity, ads, types, secTypes, host);
		FrameLayout frame = new FrameLayout(activity);
		activity.setContentView(frame);

		// Group 0 is the banner, not a type. Its pager fills after getGroupView returns, hence the
		// wait. The radio group holds one dot per ad, and the server gives two ads.
		View banner = adapter.getGroupView(0, false, null, frame);
		frame.addView(banner);
		ServerRule.waitFor(() -> ((ZHZWViewPager) banner.findViewById(R.id.viewpager)).getChildCount() > 0);
		assertEquals(2, ((RadioGroup) banner.findViewById(R.id.radiogroup)).getChildCount());
		((ZHZWViewPager) banner.findViewById(R.id.viewpager)).getChildAt(0).performClick();
		Intent ad = shadowOf(activity).getNextStartedActivity();
		assertEquals("新品推荐", ad.getStringExtra("name"));
		// The ad's link is built from the server's root, so it follows whatever address the rule's
		// server runs on.
		assertEquals(rule.server.getRoot() + "files/ad_1.html", ad.getStringExtra("adurl"));
		// The point view shows before the magazine is opened. Opening the magazine sets the user's
		// is_read to "1" on the server, which the wait below checks.
		assertEquals(View.VISIBLE, banner.findViewById(R.id.point).getVisibility());
		banner.findViewById(R.id.magazine).performClick();
		assertEquals(MagazineListActivity.class.getName(), opened(activity));
		ServerRule.waitFor(() -> "1".equals(rule.server.user(username).optString("is_read")));

		// Types start at group 1 because group 0 is the banner. Child (1, 1) is therefore the
		// second module of the first type, whose ids go out as main_type "1" and sec_type "12".
		assertEquals("行业资讯", text(adapter.getGroupView(1, false, null, frame), R.id.parent_title));
		adapter.getChildView(1, 1, false, null, frame).performClick();
		Intent blogs = shadowOf(activity).getNextStartedActivity();
		assertEquals(BlogListActivity.class.getName(), blogs.getComponent().getClassName());
		assertEquals("1", blogs.getStringExtra("main_type"));
		assertEquals("12", blogs.getStringExtra("sec_type"));
		// Groups 2 and 3 open different screens with different extras: the forum takes sec_type
		// and title, while the video list takes type_id.
		adapter.getChildView(2, 0, false, null, frame).performClick();
		Intent forum = shadowOf(activity).getNextStartedActivity();
		assertEquals(ForumActivity.class.getName(), forum.getComponent().getClassName());
		assertEquals("41", forum.getStringExtra("sec_type"));
		assertEquals("展业心得", forum.getStringExtra("title"));
		adapter.getChildView(3, 0, false, null, frame).performClick();
		Intent videos = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoListActivity.class.getName(), videos.getComponent().getClassName());
		assertEquals("33", videos.getStringExtra("type_id"));

		// The service now counts the three types as read.
		ServerRule.waitFor(() -> {
			ArrayList<Type> now = ((ByxArrayResult<Type>) ServerRule.call(w -> w.mediaTypeList())).getObjects();
			return "1".equals(now.get(0).getIs_read()) && "1".equals(now.get(1).getIs_read())
					&& "1".equals(now.get(2).getIs_read());
		});
	}
}
