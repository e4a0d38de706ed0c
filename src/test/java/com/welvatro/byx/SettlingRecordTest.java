/*
 * Tests the settlement records of one car policy through the list, add and modify screens,
 * checking what the screens sent against the server directly. setUp logs in a fixed account and
 * adds a customer with a car policy for each test, keeping the policy's id in car. held reads that
 * policy's records through a fresh worker, which skips the screens. awaitRows polls the list,
 * because records load asynchronously. The class rule shares one server across tests, so each test
 * works on its own new policy.
 */
package com.welvatro.byx;

import static com.welvatro.byx.PolicyFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.welvatro.byx.activity.SettlingRecordActivity;
import com.welvatro.byx.activity.SettlingRecordAddActivity;
import com.welvatro.byx.activity.SettlingRecordAddContentActivity;
import com.welvatro.byx.activity.SettlingRecordModifyActivity;
import com.welvatro.byx.entity.Settling;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/** The settlement records of a car policy: listed, added, changed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class SettlingRecordTest {
	@ClassRule
	public static ServerRule rule = new ServerRule();
	/**
	 * A new id per test, so records from earlier tests never show in this test's list.
	 */
	private String car;

	@Before
	public void setUp() throws Exception {
		logIn(rule, "13700000031");
		car = addCarPolicy(addCustomer(rule, "13700000031", "2"));
	}

	@SuppressWarnings("unchecked")
	private ArrayList<Settling> held() throws Exception {
		// Reads this test's car records straight from the server, so screen state cannot hide what
		// was stored.
		return ((ByxPageArrayResult<Settling>) ServerRule.call(w -> w.getRecord(token(), car, "0")))
				.getObjects();
	}

	/** The list, once it shows that many records (none: the empty row). */
	private static ListView awaitRows(SettlingRecordActivity activity, int count) throws Exception {
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// With no records the adapter holds one empty row that has no R.id.content. So count 0
		// expects size 1 and no content view, while count 2 expects a content view in row 0 and
		// size 2.
		ServerRule.waitFor(() -> (row(list, 0).findViewById(R.id.content) != null) == (count > 0)
				&& list.getAdapter().getCount() == Math.max(1, count));
		return list;
	}

	@Test
	public void aRecordIsAddedAndListed() throws Exception {
		ActivityController<SettlingRecordActivity> controller = Robolectric.buildActivity(
				SettlingRecordActivity.class, intent(SettlingRecordActivity.class, "car_id", car)).setup();
		SettlingRecordActivity activity = controller.get();
		awaitRows(activity, 0);
		clickTitleRight(activity);
		SettlingRecordAddActivity add = follow(activity, SettlingRecordAddActivity.class);
		add.findViewById(R.id.settling_content).performClick();
		edit(add, SettlingRecordAddContentActivity.class, R.id.edit, "更换前保险杠");
		clickTitleRight(add);
		ServerRule.waitFor(add::isFinishing);

		// Cycling the controller through stop and back to resume mimics returning from the add
		// screen, which is when the list is expected to reload.
		controller.pause().stop().restart().start().resume();
		ListView list = awaitRows(activity, 1);
		assertEquals("更换前保险杠", text(row(list, 0), R.id.content));
		// A record added from the screen gets today's date, shown in yyyy-MM-dd form.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(row(list, 0), R.id.date));
	}

	@Test
	public void aRecordIsChangedFromItsRowAndDeletedByALongPress() throws Exception {
		// Stores the record directly with the unpadded date "2024-3-5"; the modify screen is
		// expected to show it padded, as "2024-03-05".
		ServerRule.call(w -> w.recordOperate(token(), "", "", car, "补漆", "2024-3-5"));
		SettlingRecordActivity activity = start(SettlingRecordActivity.class, "car_id", car);
		ListView list = awaitRows(activity, 1);
		row(list, 0).performClick();
		SettlingRecordModifyActivity modify = follow(activity, SettlingRecordModifyActivity.class);
		assertEquals("2024-03-05", text(modify.getWindow().getDecorView(), R.id.date));
		modify.findViewById(R.id.settling_content).performClick();
		edit(modify, SettlingRecordAddContentActivity.class, R.id.edit, "补漆两处");
		clickTitleRight(modify);
		ServerRule.waitFor(modify::isFinishing);
		assertEquals("补漆两处", held().get(0).getContent());
		// After the save, the stored date is in its padded form as well.
		assertEquals("2024-03-05", held().get(0).getDate());

		shown(list, 0).performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the confirm click before the server is polled for the deletion.
		ShadowLooper.idleMainLooper();
		ServerRule.waitFor(() -> held().isEmpty());
		awaitRows(activity, 0);
	}

	@Test
	public void aRecordWithoutContentIsNotSent() throws Exception {
		SettlingRecordAddActivity add = start(SettlingRecordAddActivity.class, "car_id", car);
		clickTitleRight(add);
		// The content-required prompt must appear while the add screen stays open and nothing
		// reaches the server.
		awaitDialog("请填写理赔内容");
		assertFalse(add.isFinishing());
		assertEquals(0, held().size());
	}
}
