/*
 * Checks the per-day visit count screen against plans made through the service, then follows the
 * first day into its own plan list and deletes a plan there. Three plans are created on two days.
 * The count screen is built and read once its progress bar is gone. The intent its first row
 * starts is then used to build the day's screen, where a long press and a confirmation remove the
 * earliest plan.
 */
package com.welvatro.byx;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.welvatro.byx.activity.PerVisitPlanActivity;
import com.welvatro.byx.activity.PersonalVisitPlanActivity;
import com.welvatro.byx.entity.Customer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** How many visits each day holds, and one day's plans of the agent. */
@RunWith(RobolectricTestRunner.class)
public class VisitCountTest extends VisitTestBase {
	@Test
	public void aDaysCountOpensThatDaysPlansWhereOneIsDeleted() throws Exception {
		Customer c = customer("孙八", "1", "1", "济南市市中区纬二路1号", "36.66", "116.99");
		plan(c, "2031-5-8", "15:00", "济南市市中区纬二路1号", "36.66", "116.99");
		plan(c, "2031-5-8", "09:00", "济南市市中区纬二路1号", "36.66", "116.99");
		plan(c, "2031-5-9", "10:00", "济南市市中区纬二路1号", "36.66", "116.99");
		// Two plans share the first day and one falls on the next, so the list must hold two rows
		// with counts 2 and 1. The date comes back with month and day padded to two digits, though
		// it was sent unpadded.
		PerVisitPlanActivity counts = Robolectric.buildActivity(PerVisitPlanActivity.class).setup().get();
		ServerRule.waitFor(() -> counts.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		ListView days = (ListView) counts.findViewById(R.id.listview);
		assertEquals(2, days.getAdapter().getCount());
		assertEquals("2031-05-08", text(row(days, 0), R.id.time));
		assertEquals("2", text(row(days, 0), R.id.count));
		assertEquals("1", text(row(days, 1), R.id.count));

		row(days, 0).performClick();
		// The day screen is built from the intent the row click started, not from a new one, so it
		// receives whatever the count screen put in it for that day.
		Intent day = started(counts);
		assertEquals(PersonalVisitPlanActivity.class.getName(), day.getComponent().getClassName());
		PersonalVisitPlanActivity plans = Robolectric.buildActivity(PersonalVisitPlanActivity.class, day).setup().get();
		ServerRule.waitFor(() -> plans.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		ListView list = (ListView) plans.findViewById(R.id.visit_plan_list);
		assertEquals(2, list.getAdapter().getCount());
		// The 15:00 plan was added before the 09:00 one, yet 09:00 is row 0, so the day's list is
		// ordered by time and not by when plans were added.
		assertEquals("2031-05-08 09:00", text(row(list, 0), R.id.time));
		assertEquals("A类准客户", text(row(list, 0), R.id.customerstyle));

		// The row's own long-press dialog shows, and it alone: the press is consumed.
		row(list, 0).performLongClick();
		// Only dialogs still showing are counted, because the shadow's record also keeps dialogs
		// that were shown earlier and since dismissed.
		List<Dialog> asking = new ArrayList<Dialog>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				asking.add(d);
			}
		}
		assertEquals(1, asking.size());
		press(DialogInterface.BUTTON_POSITIVE);
		message("删除成功");
		// Removing the row waits on a server round trip, so the adapter is polled. The service
		// then still holds the other first-day plan and the next day's plan.
		ServerRule.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("2031-05-08 15:00", text(row(list, 0), R.id.time));
		assertEquals(2, plans("").size());
	}
}
