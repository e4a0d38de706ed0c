/*
 * Exercises the visit plan list and the add screen through the UI, with customers and plans
 * prepared over the service. Dates are computed from the current day so that plans stay in the
 * future, and the date pickers are set to match. The add tests reach the add screen from the list
 * and hand back a chosen customer as the chooser would. They then pick an address and a time in
 * dialogs, save, and read back what the service stored.
 */
package com.welvatro.byx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import com.welvatro.byx.activity.CustomerChooseActivity;
import com.welvatro.byx.activity.VisitPlanActivity;
import com.welvatro.byx.activity.VisitPlanAddActivity;
import com.welvatro.byx.entity.Customer;
import com.welvatro.byx.entity.VisitPlan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/** Visit plans: listed by day, added for a chosen customer, deleted. */
@RunWith(RobolectricTestRunner.class)
public class VisitPlanTest extends VisitTestBase {
	/**
	 * Every customer and plan in this class uses this address and point, so a place registered for
	 * them with the geocoder shadow serves the whole test.
	 */
	private static final String ADDRESS = "济南市历下区经十路100号";

	/** The day that many days from today. */
	private static Calendar day(int fromToday) {
		// Calendar.add carries over into month and year, so day(1) on the last day of a month
		// gives the first day of the next.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, fromToday);
		return day;
	}

	private static String date(Calendar day) {
		// Locale.US keeps the digits Western whatever the default locale is. Month and day are
		// zero-padded, which matches the form the screens show.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
	}

	private static ListView list(Activity activity) throws Exception {
		// Each call waits for loading to finish, so callers can poll list(activity) inside a
		// waitFor and re-read the list after each reload.
		ServerRule.waitFor(() -> activity.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		return (ListView) activity.findViewById(R.id.visit_plan_list);
	}

	@Test
	public void theDaysPlansAreListedAndALongPressDeletesOne() throws Exception {
		Customer a = customer("李四", "1", "2", ADDRESS, "36.651", "117.12");
		Customer b = customer("王五", "3", "0", ADDRESS, "36.651", "117.12");
		plan(a, date(day(1)), "09:00", ADDRESS, "36.651", "117.12");
		plan(b, date(day(2)), "15:30", ADDRESS, "36.651", "117.12");
		VisitPlanActivity activity = Robolectric.buildActivity(VisitPlanActivity.class).setup().get();
		// The list opens with both future plans, one tomorrow and one the day after.
		assertEquals(2, list(activity).getAdapter().getCount());

		// Picking the second day in the date dialog narrows the list to that day's single plan.
		// The wait also checks the row's name, so it passes only once that day's rows are shown.
		activity.findViewById(R.id.title_right_imagebutton1).performClick();
		AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		Calendar second = day(2);
		((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(second.get(Calendar.YEAR),
				second.get(Calendar.MONTH), second.get(Calendar.DAY_OF_MONTH));
		press(DialogInterface.BUTTON_POSITIVE);
		ServerRule.waitFor(() -> list(activity).getAdapter().getCount() == 1
				&& "王五".equals(text(row(list(activity), 0), R.id.name)));
		View row = row(list(activity), 0);
		assertEquals(date(second) + " 15:30", text(row, R.id.time));
		assertEquals("亲友", text(row, R.id.customerstyle));
		// The plan has not been visited, so its visited marker stays hidden.
		assertEquals(View.GONE, row.findViewById(R.id.is_visited).getVisibility());

		row.performLongClick();
		assertEquals("是否删除该拜访计划？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		message("删除成功");
		// After the delete, only the first customer's plan remains on the service, and the list
		// shows its empty-state row in place of a plan.
		ArrayList<VisitPlan> left = plans("");
		assertEquals(1, left.size());
		assertEquals("李四", left.get(0).getName());
		assertEquals("暂无数据", text(row(list(activity), 0), R.id.textview));
	}

	/** Opens the add screen from the plan list and chooses the customer there. */
	private static VisitPlanAddActivity addScreen(Customer customer) {
		// The add screen is built from the intent the list's add button started, so it gets
		// whatever extras the list passes.
		VisitPlanActivity list = Robolectric.buildActivity(VisitPlanActivity.class).setup().get();
		list.findViewById(R.id.plan_add).performClick();
		VisitPlanAddActivity add = Robolectric.buildActivity(VisitPlanAddActivity.class, started(list)).setup().get();
		add.findViewById(R.id.rl_add_customer).performClick();
		ShadowActivity.IntentForResult choose = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(CustomerChooseActivity.class.getName(), choose.intent.getComponent().getClassName());
		// receiveResult delivers the chosen customer the way onActivityResult would. An empty
		// avatar extra travels with it.
		shadowOf(add).receiveResult(choose.intent, Activity.RESULT_OK,
				new Intent().putExtra("customer", customer).putExtra("customer_avatar", ""));
		return add;
	}

	/** Picks tomorrow 10:05 in the time dialog; gives tomorrow's date. */
	private static String pickTomorrowAt10(VisitPlanAddActivity add) {
		add.findViewById(R.id.rl_add_time).performClick();
		// The click has just opened the time dialog, so it is the latest one. Its pickers are set
		// directly before confirming.
		AlertDialog when = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		Calendar tomorrow = day(1);
		((DatePicker) when.findViewById(R.id.datepicker)).updateDate(tomorrow.get(Calendar.YEAR),
				tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		((TimePicker) when.findViewById(R.id.timepicker)).setHour(10);
		((TimePicker) when.findViewById(R.id.timepicker)).setMinute(5);
		press(DialogInterface.BUTTON_POSITIVE);
		return date(tomorrow);
	}

	@Test
	public void aPlanIsAddedAtTheCustomersAddressAndItsPlace() throws Exception {
		// Registering the place first lets the geocoder resolve the customer's point. The save
		// then goes straight to finishing, unlike the unknown-address test below, which has to
		// confirm.
		GeocoderShadow.addPlace(36.651, 117.12, "山东省", "济南市", "历下区", ADDRESS);
		Customer c = customer("赵六", "2", "0", ADDRESS, "36.651", "117.12");
		VisitPlanAddActivity add = addScreen(c);
		assertEquals("赵六", text(add.getWindow().getDecorView(), R.id.name));

		add.findViewById(R.id.rl_add_address).performClick();
		AlertDialog addresses = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The customer was added with only a company address, so the home entry is hidden and the
		// company entry is picked.
		assertEquals(View.GONE, addresses.findViewById(R.id.ll_home).getVisibility());
		addresses.findViewById(R.id.ll_company).performClick();
		String tomorrow = pickTomorrowAt10(add);
		assertEquals(tomorrow + " 10:05", text(add.getWindow().getDecorView(), R.id.time));
		add.findViewById(R.id.title_right_text).performClick();
		ServerRule.waitFor(add::isFinishing);

		VisitPlan plan = plans(tomorrow).get(0);
		assertEquals(c.getId(), plan.getCustomer_id());
		assertEquals(tomorrow + " 10:05", plan.getTime());
		assertEquals(ADDRESS, plan.getAddress());
		// Coordinates come back as strings. Parsing them and comparing within a tolerance avoids
		// depending on how they are formatted.
		assertEquals(36.651, Double.parseDouble(plan.getLat()), 1e-9);
		assertEquals(117.12, Double.parseDouble(plan.getLng()), 1e-9);
		assertEquals("0", plan.getIsvisited());
	}

	@Test
	public void aTimeNoLaterThanNowIsRefused() throws Exception {
		// Saving with no time picked is refused with a message, nothing reaches the service, and
		// the screen stays open.
		VisitPlanAddActivity add = addScreen(customer("钱七", "2", "0", ADDRESS, "", ""));
		add.findViewById(R.id.title_right_text).performClick();
		message("您选择的计划时间遭遇当前时间，请选择晚于当前时间的计划时间");
		assertTrue(plans("").isEmpty());
		assertTrue(!add.isFinishing());
	}

	@Test
	public void anAddressTheMapCantFindIsAddedWithoutAPlaceOnceConfirmed() throws Exception {
		// This address has no registered place and the customer has no coordinates, so saving
		// first asks whether to go on. The plan is stored only after the positive button, with an
		// empty latitude.
		VisitPlanAddActivity add = addScreen(customer("孔七", "2", "0", "济南市无名路", "", ""));
		add.findViewById(R.id.rl_add_address).performClick();
		ShadowAlertDialog.getLatestDialog().findViewById(R.id.ll_company).performClick();
		String tomorrow = pickTomorrowAt10(add);
		add.findViewById(R.id.title_right_text).performClick();
		// The question is polled for because it appears only after the address lookup has
		// answered.
		ServerRule.waitFor(() -> "该地址可能无法在地图上显示，是否确定继续添加？".equals(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		press(DialogInterface.BUTTON_POSITIVE);
		ServerRule.waitFor(add::isFinishing);
		VisitPlan plan = plans(tomorrow).get(0);
		assertEquals("济南市无名路", plan.getAddress());
		assertEquals("", plan.getLat());
	}
}
