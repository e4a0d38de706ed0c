/*
 * Robolectric tests of the monthly summary screens, run against the backend server that the
 * inherited rule starts, through helpers of JournalTests such as customer, visit, list, row, text
 * and dialogs. Each test first makes data through the app's own net calls, then opens
 * LogAndSummaryActivity, SummaryDetailActivity or ContentMarkActivity. It waits on the main looper
 * through ServerRule.waitFor, because answers come back on other threads and are posted there.
 * Finally it checks view texts and the summary list fetched back with get_summary_list.
 */
package com.welvatro.byx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.welvatro.byx.activity.ContentMarkActivity;
import com.welvatro.byx.activity.LogAndSummaryActivity;
import com.welvatro.byx.activity.SummaryDetailActivity;
import com.welvatro.byx.entity.CarInsure;
import com.welvatro.byx.entity.Customer;
import com.welvatro.byx.entity.LifeInsure;
import com.welvatro.byx.entity.Summary;
import com.welvatro.byx.fragment.SummaryFragment;
import com.welvatro.byx.server.ByxServer;
import com.welvatro.byx.server.StoredCustomers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The monthly summaries: listed (get_summary_list) on the summary tab, opened (summary_detail)
 * with the month's figures, given a note (summary_con_add), deleted (del_summary).
 */
@RunWith(RobolectricTestRunner.class)
public class SummaryTest extends JournalTests {
	/**
	 * Fixed once when the class loads, as year, dash and two-digit month; the row's time text and
	 * the date extra must equal it exactly.
	 */
	private static final String MONTH = new SimpleDateFormat("yyyy-MM").format(new Date());

	/** The summary tab of the log screen, once its list has come. */
	private static ListView summaryTab(LogAndSummaryActivity activity) throws Exception {
		// Switching the radio button shows the summary fragment; list is given that fragment's
		// class to find the list it fills.
		activity.findViewById(R.id.rbtn_summary).performClick();
		return list(activity, SummaryFragment.class);
	}

	/** The detail screen as a summary's row opens it. */
	private static SummaryDetailActivity detail(Intent intent) throws Exception {
		SummaryDetailActivity detail = Robolectric.buildActivity(SummaryDetailActivity.class, intent).setup().get();
		// visit_count stays empty until the summary_detail answer has been shown, so its first
		// text marks the screen as loaded.
		ServerRule.waitFor(() -> text(detail.getWindow().getDecorView(), R.id.visit_count).length() > 0);
		return detail;
	}

	@SuppressWarnings("unchecked")
	private List<Summary> summaries() throws Exception {
		// Only the first page's objects come back, which is enough for tests that make at most one
		// summary.
		return ((ByxPageArrayResult<Summary>) ServerRule.call(w -> w.getSummary(token, "", "0"))).getObjects();
	}

	@Test
	public void theMonthsSummaryCountsItsVisitsAndTheCustomers() throws Exception {
		// Four visits in all go into one month: two to the first customer, one to the third, and
		// one with an empty customer id. The second customer gets no visit.
		Customer li = customer("李四", "1", "1");
		customer("赵六", "1", "4");
		Customer sun = customer("孙七", "2", "");
		visit(li.getId(), "北京市朝阳区", "一访");
		visit(li.getId(), "北京市朝阳区", "二访");
		visit(sun.getId(), "北京市海淀区", "回访");
		visit("", "北京市东城区", "扫街");
		LogAndSummaryActivity activity = Robolectric.buildActivity(LogAndSummaryActivity.class).setup().get();
		ListView list = summaryTab(activity);
		// The empty-list logo is hidden once the list has a row.
		assertEquals(View.GONE, activity.findViewById(R.id.ll_logo).getVisibility());

		assertEquals(1, list.getAdapter().getCount());
		View row = row(list, 0);
		assertEquals(MONTH, text(row, R.id.time));
		row.performClick();
		// The row's own click and the list's item click each start the detail screen; the first is
		// checked for the id extra, the second for the date.
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(SummaryDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(summaries().get(0).getId(), open.getStringExtra("id"));
		list.performItemClick(row, 0, 0);
		assertEquals(MONTH, shadowOf(activity).getNextStartedActivity().getStringExtra("date"));

		View detail = detail(open).getWindow().getDecorView();
		assertEquals("4", text(detail, R.id.visit_count));
		assertEquals("1", text(detail, R.id.zhun_count));
		assertEquals("2", text(detail, R.id.zhun_customer_count_sum));
		assertEquals("1", text(detail, R.id.zhun_customer_a_count));
		assertEquals("1", text(detail, R.id.zhun_zhun_customer_count));
		assertEquals("1", text(detail, R.id.customer_count));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.introduce).getVisibility());
	}

	/**
	 * The insurers' two policies of 13800000009, the life one saved as insured this month for 5000
	 * a year, the car one in another month of this year for 1200.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void theMonthsSummaryCountsThePoliciesInsuredInItAndTheYearsFees() throws Exception {
		ServerRule.call(w -> w.customerAdd(token, null, "2", "", "王一", "13800000009", "1", "1980-5-6",
				"", "", "", "", "", "", "", "", "", "", "", ""));
		// customerAdd was given a null id, so the new customer's id is read from what the server
		// stored last for this user.
		String customer = StoredCustomers.last(rule.server, username).getString("id");
		String life = ((ByxArrayResult<LifeInsure>) ServerRule.call(w -> w.getListLifeInsure(token, customer)))
				.getObjects().get(0).getId();
		String car = ((ByxArrayResult<CarInsure>) ServerRule.call(w -> w.getListCarInsure(token, customer)))
				.getObjects().get(0).getId();
		Calendar now = Calendar.getInstance();
		int month = now.get(Calendar.MONTH) + 1;
		String thisMonth = now.get(Calendar.YEAR) + "-" + month + "-1";
		// Always a different month of the same year: February when it is now January, otherwise
		// January. For example, month 7 gives "-1-1" after the year.
		String otherMonth = now.get(Calendar.YEAR) + "-" + (month == 1 ? 2 : 1) + "-1";
		ServerRule.call(w -> w.lifeInsureSave(token, life, thisMonth, thisMonth, "2046-1-1", "20", "5000",
				"50", customer, "王一", "1", "", "1980-5-6", "13800000009", "", "", "", "", "本人", "",
				"王小", "0", "2010-1-2", "", "", "", "", "", "", "女儿"));
		ServerRule.call(w -> w.carInsureSave(token, car, "王一", "2019-6-1", "1200", "30", otherMonth,
				"大众", "轿车", "京A12345", "E123", "C456"));
		// summaries().get(0) below needs a summary to exist, so a visit is made first, as in the
		// other tests.
		visit("", "北京市东城区", "扫街");
		Summary summary = summaries().get(0);
		Intent intent = new Intent(ByxApplication.getInstance(), SummaryDetailActivity.class);
		intent.putExtra("id", summary.getId());
		intent.putExtra("date", summary.getDate());

		View detail = detail(intent).getWindow().getDecorView();
		// Only the life policy's insure date falls in this month, so the count is 1 and the
		// month's fee is its 5000. The year's fee adds the car policy's 1200: 5000 + 1200 = 6200.
		assertEquals("1", text(detail, R.id.month_count));
		assertEquals("5000", text(detail, R.id.month_bao_count));
		assertEquals("6200", text(detail, R.id.year_bao_count));
	}

	@Test
	public void aMonthTheServiceSendsNoSummaryForStaysBlank() throws Exception {
		// The finally block puts the real endpoint back even when an assertion fails, so later
		// tests on the same server still get summaries.
		ByxServer.Endpoint real = rule.swap("summary_detail", ServerRule::noObject);
		try {
			Intent intent = new Intent(ByxApplication.getInstance(), SummaryDetailActivity.class);
			intent.putExtra("id", "1");
			intent.putExtra("date", MONTH);
			SummaryDetailActivity detail = Robolectric.buildActivity(SummaryDetailActivity.class, intent).setup().get();
			// No text ever appears here to wait for, so the test waits until every net task has
			// ended and its posted answer has run.
			ServerRule.waitFor(ServerRule::settled);
			assertEquals("", text(detail.getWindow().getDecorView(), R.id.visit_count));
		} finally {
			rule.swap("summary_detail", real);
		}
	}

	@Test
	public void aNoteIsAddedToTheSummaryAndShownOnReturn() throws Exception {
		visit("", "北京市东城区", "扫街");
		Summary summary = summaries().get(0);
		Intent intent = new Intent(ByxApplication.getInstance(), SummaryDetailActivity.class);
		intent.putExtra("id", summary.getId());
		intent.putExtra("date", summary.getDate());
		ActivityController<SummaryDetailActivity> controller = Robolectric.buildActivity(SummaryDetailActivity.class, intent).setup();
		ServerRule.waitFor(() -> text(controller.get().getWindow().getDecorView(), R.id.visit_count).equals("1"));

		controller.get().findViewById(R.id.content_mark).performClick();
		Intent mark = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(ContentMarkActivity.class.getName(), mark.getComponent().getClassName());
		ContentMarkActivity note = Robolectric.buildActivity(ContentMarkActivity.class, mark).setup().get();
		((EditText) note.findViewById(R.id.edit)).setText("  下月多跑老客户  ");
		// The counter counts the trimmed text: the eleven characters typed, less four spaces,
		// leave 7 of the 140 allowed.
		assertEquals("7/140", text(note.getWindow().getDecorView(), R.id.count));
		note.findViewById(R.id.title_right_text).performClick();
		ServerRule.waitFor(note::isFinishing);

		// The service stores the note trimmed.
		assertEquals("下月多跑老客户", summaries().get(0).getContent());
		// Going through stop and restart brings the detail screen back to the front, as returning
		// from the note screen does; the note must then appear in R.id.content.
		controller.pause().stop().restart().start().resume();
		ServerRule.waitFor(() -> text(controller.get().getWindow().getDecorView(), R.id.content).equals("下月多跑老客户"));
	}

	@Test
	public void aNoteOfOnlySpacesIsNotSentAndALongOneIsCut() throws Exception {
		visit("", "北京市东城区", "扫街");
		Intent intent = new Intent(ByxApplication.getInstance(), ContentMarkActivity.class);
		// A null content_mark opens the note screen empty, as for a summary without a note yet.
		intent.putExtra("content_mark", (String) null);
		intent.putExtra("summary_id", summaries().get(0).getId());
		ContentMarkActivity note = Robolectric.buildActivity(ContentMarkActivity.class, intent).setup().get();
		EditText edit = (EditText) note.findViewById(R.id.edit);

		edit.setText("   ");
		note.findViewById(R.id.title_right_text).performClick();
		// A note of spaces only is refused before any call: an error dialog shows, the screen
		// stays open, and the stored content stays empty.
		assertTrue(dialogs().contains("备注内容不能为空"));
		assertFalse(note.isFinishing());
		assertEquals("", summaries().get(0).getContent());

		// 150 characters are typed, but the field keeps only the first 140, and the counter shows
		// the full limit.
		edit.setText(new String(new char[150]).replace('\0', '记'));
		assertEquals(140, edit.getText().length());
		assertEquals("140/140", text(note.getWindow().getDecorView(), R.id.count));
	}

	@Test
	public void aSummaryIsDeletedAfterConfirming() throws Exception {
		visit("", "北京市东城区", "扫街");
		LogAndSummaryActivity activity = Robolectric.buildActivity(LogAndSummaryActivity.class).setup().get();
		ListView list = summaryTab(activity);

		// A long press asks for confirmation first; only the positive button sends del_summary.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ServerRule.waitFor(() -> dialogs().contains("删除成功"));

		// Once the list has reloaded, its first row no longer holds a summary's fee view.
		assertNull(row(list, 0).findViewById(R.id.fee));
		assertTrue(summaries().isEmpty());
	}
}
