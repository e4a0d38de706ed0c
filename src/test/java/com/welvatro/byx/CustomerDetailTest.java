/*
 * These tests exercise a customer's detail screens through the PolicyFixture helpers. Before each
 * test, one agent logs in and adds a customer whose data includes a life policy and a car policy.
 * Edits are made through the title-right button, which is clicked once to enter edit mode and
 * again to save. Each edited value is fed back as the result of the screen that would collect it.
 * The saved result is read from the server through HeldCustomers.last for that agent.
 */
package com.welvatro.byx;

import static com.welvatro.byx.PolicyFixture.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.byx.activity.CarInsureDetailActivity;
import com.welvatro.byx.activity.CustomerBaseInfoActivity;
import com.welvatro.byx.activity.CustomerBaseInfoDetailActivity;
import com.welvatro.byx.activity.CustomerNameActivity;
import com.welvatro.byx.activity.NicknameModifyActivity;
import com.welvatro.byx.server.HeldCustomers;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A customer's detail: its data, notes and policies, and saving its edited base data. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDetailTest {
	@ClassRule
	public static ServerRule rule = new ServerRule();
	/**
	 * The agent's login, used both to log in and to look up the record the server holds for that
	 * agent.
	 */
	private static final String AGENT = "13700000001";
	/**
	 * Id of the customer created afresh before each test.
	 */
	private String customer;

	@Before
	public void setUp() throws Exception {
		logIn(rule, AGENT);
		customer = addCustomer(rule, AGENT, "2");
	}

	@Test
	public void theDetailListsNotesAndTheInsurersPoliciesOfItsNumberAndSavesAnEditedName() throws Exception {
		// Adds a note through the service before the screen opens, so that it shows as a row.
		ServerRule.call(w -> w.contentAdd(token(), customer, "约了下周见面"));
		CustomerBaseInfoActivity activity = start(CustomerBaseInfoActivity.class, "customer_id", customer);
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// The header, one note, the life policy, then the car policy.
		ServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		assertEquals("王一", text(row(list, 0), R.id.tv_name));
		assertEquals("客户", text(row(list, 0), R.id.type));
		assertEquals("约了下周见面", text(row(list, 1), R.id.content));
		View life = row(list, 2);
		assertEquals("安泰福寿终身寿险", text(life, R.id.insure_name));
		assertEquals("寿险", text(life, R.id.insure_type));
		// A policy's dates are shown as start and end joined by a hyphen.
		assertEquals("2016-03-11-2036-03-10", text(life, R.id.date));
		// The life policy shows its amount times years; the car policy below shows its amount with
		// two decimals times months.
		assertEquals("5000元x20年", text(life, R.id.money_month));
		assertEquals("8000", text(life, R.id.income_count));
		View car = row(list, 3);
		assertEquals("车险", text(car, R.id.insure_type));
		assertEquals("2016-03-01-2017-03-01", text(car, R.id.date));
		assertEquals("300.00元x12月", text(car, R.id.money_month));
		// Clicking the car policy opens its detail, which is done once its title has loaded.
		car.findViewById(R.id.ll_insure_car).performClick();
		CarInsureDetailActivity opened = follow(activity, CarInsureDetailActivity.class);
		ServerRule.waitFor(() -> "华信机动车辆保险".equals(text(opened.getWindow().getDecorView(), R.id.title)));

		// The first click enters edit mode; clicking the name row then asks for a new name.
		clickTitleRight(activity);
		row(list, 0).findViewById(R.id.rl_name).performClick();
		// The name comes back under "content" here, while the other screen's name picker uses
		// "name".
		answer(activity, NicknameModifyActivity.class, "content", "王新名");
		assertEquals("王新名", text(row(list, 0), R.id.name));
		clickTitleRight(activity);
		awaitDialog("资料修改成功");
		assertEquals("王新名", HeldCustomers.last(rule.server, AGENT).getString("name"));
		// After saving, the button's label returns to the edit label.
		assertEquals("编辑", text(activity.getWindow().getDecorView(), R.id.title_right_text));
	}

	@Test
	public void theOtherVersionSavesOnTheSameCallsAndKeepsTheAddressesPlaces() throws Exception {
		CustomerBaseInfoDetailActivity activity = start(CustomerBaseInfoDetailActivity.class,
				"customer_id", customer);
		TextView name = (TextView) activity.findViewById(R.id.name);
		ServerRule.waitFor(() -> "王一".equals(name.getText().toString()));
		clickTitleRight(activity);
		activity.findViewById(R.id.customer_name).performClick();
		answer(activity, CustomerNameActivity.class, "name", "赵改名");
		clickTitleRight(activity);
		ServerRule.waitFor(activity::isFinishing);

		JSONObject held = HeldCustomers.last(rule.server, AGENT);
		assertEquals("赵改名", held.getString("name"));
		assertEquals("39.9", held.getString("company_lat"));
		assertEquals("116.5", held.getString("home_lng"));
	}

	@Test
	public void anotherAgentsCustomerIsNotShown() throws Exception {
		// A second agent logs in, so the customer added by the first agent is looked up by someone
		// who does not own it.
		logIn(rule, "13700000002");
		CustomerBaseInfoActivity activity = start(CustomerBaseInfoActivity.class, "customer_id", customer);
		awaitDialog("客户不存在");
		// After the not-found dialog the progress bar is hidden, and the title button does not
		// switch into edit mode.
		assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
		clickTitleRight(activity);
		assertEquals("编辑", text(activity.getWindow().getDecorView(), R.id.title_right_text));
	}
}
