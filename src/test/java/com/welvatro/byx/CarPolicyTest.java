/*
 * Creates a customer and a car policy for a logged-in account through PolicyFixture, opens the
 * policy's detail screen by its id and checks the fields as formatted on screen. It then changes
 * the owner through CarOwnerActivity and saves. Reading the server's stored policy shows that the
 * edit was sent and the other fields kept their raw values; for example, the fee is stored as
 * "1200" while the screen shows it with a unit suffix.
 */
package com.welvatro.byx;

import static com.welvatro.byx.PolicyFixture.*;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.welvatro.byx.activity.CarInsureDetailActivity;
import com.welvatro.byx.activity.CarOwnerActivity;
import com.welvatro.byx.entity.CarInsure;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A customer's car policy: shown, edited and saved. */
@RunWith(RobolectricTestRunner.class)
public class CarPolicyTest {
	@ClassRule
	public static ServerRule rule = new ServerRule();

	@Test
	public void aPolicyIsShownEditedAndSaved() throws Exception {
		logIn(rule, "13700000021");
		String policy = addCarPolicy(addCustomer(rule, "13700000021", "2"));
		CarInsureDetailActivity activity = start(CarInsureDetailActivity.class, "car_id", policy);
		View screen = activity.getWindow().getDecorView();
		ServerRule.waitFor(() -> "京A12345".equals(text(screen, R.id.car_no)));
		assertEquals("1200元/年", text(screen, R.id.insure_fee));
		assertEquals("30万", text(screen, R.id.fee));
		assertEquals("2024-03-01", text(screen, R.id.fee_date));

		// The title's right button is tapped twice: once before the owner row is used, and once to
		// save, after which the screen finishes.
		clickTitleRight(activity);
		activity.findViewById(R.id.ll_owner_name).performClick();
		edit(activity, CarOwnerActivity.class, R.id.edit, "王五");
		assertEquals("王五", text(screen, R.id.owner_name));
		clickTitleRight(activity);
		ServerRule.waitFor(activity::isFinishing);

		CarInsure held = car(policy);
		assertEquals("王五", held.getOwner());
		assertEquals("京A12345", held.getCar_no());
		assertEquals("1200", held.getInsure_fee());
		assertEquals("2024-03-01", held.getInsure_date());
	}
}
