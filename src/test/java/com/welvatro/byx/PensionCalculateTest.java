/*
 * Tests the pension calculator's two tabs: income from yearly payments, and the payment a yearly
 * income needs. show() opens PensionFastCalculateActivity on a tab, and type() fills the tab's six
 * inputs in a fixed order and presses calculate. Valid inputs make the result block appear after
 * the server answers; invalid inputs are refused in a dialog before anything is sent, and the
 * result block stays hidden. setUp registers one fixed account only if the server does not have it
 * yet, then logs it in, so every test runs as that user. The rate editor screen, CalRateActivity,
 * is tested on its own.
 */
package com.welvatro.byx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.byx.activity.CalRateActivity;
import com.welvatro.byx.activity.PensionFastCalculateActivity;
import com.welvatro.byx.fragment.FeeCalculateFragment;
import com.welvatro.byx.fragment.IncomeCalculateFragment;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pension calculator: its two tabs send their inputs to for_get and for_pay and show the
 * stand-in's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class PensionCalculateTest {
	@ClassRule
	public static ServerRule rule = new ServerRule();

	@Before
	public void setUp() throws Exception {
		ServerRule.init();
		// The server keeps the account between tests, and registering it a second time is avoided
		// by checking for it first.
		if (rule.server.user("13900000001") == null) {
			ServerRule.register("13900000001", "secret");
		}
		ServerRule.logIn("13900000001", "secret");
	}

	/** Opens the calculator on the tab of the given fragment, as a user does. */
	private static View show(Class<? extends Fragment> tab) {
		PensionFastCalculateActivity activity = Robolectric.buildActivity(PensionFastCalculateActivity.class).setup().get();
		// The income tab is the one shown when the activity opens, so only the fee tab needs a
		// click on its radio button.
		if (tab == FeeCalculateFragment.class) {
			activity.findViewById(R.id.rbtn_fee_calculate).performClick();
		}
		// Fragment transactions run later, so they are flushed here. Without this,
		// findFragmentByTag could return null. Each tab's tag is its fragment's class name.
		activity.getSupportFragmentManager().executePendingTransactions();
		return activity.getSupportFragmentManager().findFragmentByTag(tab.getName()).getView();
	}

	/** Types rate (%), paying start age and years, income start and end ages, and the amount. */
	private static void type(View view, int amountId, String... values) {
		// The values are matched to these ids by position, so callers must pass exactly six values
		// in this order or the loop throws. The rate is typed as a percentage, so "5" means 5%.
		int[] ids = {R.id.rate, R.id.start_age, R.id.fee_years, R.id.income_start_age,
				R.id.income_end_age, amountId};
		for (int i = 0; i < ids.length; i++) {
			((EditText) view.findViewById(ids[i])).setText(values[i]);
		}
		// Checks that the calculate button can be pressed before pressing it, so a refusal seen
		// later comes from the validation and not from a disabled button.
		assertTrue(view.findViewById(R.id.cal).isEnabled());
		view.findViewById(R.id.cal).performClick();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void incomeIsWhatThePaymentsGrowTo() throws Exception {
		View view = show(IncomeCalculateFragment.class);
		// 10000 a year at ages 30..49, 5% a year, drawn at ages 60..79: worth the same at 30
		// as 43219.42 a year.
		type(view, R.id.pay_per_year, "5", "30", "20", "60", "79", "10000");
		// The answer comes from the server, so the test waits for the result block to be shown.
		ServerRule.waitFor(() -> view.findViewById(R.id.ll_result).getVisibility() == View.VISIBLE);
		assertEquals("60-79岁每年可领取", text(view, R.id.result));
		// Both spans are 20 years long and are 30 years apart, so the income equals the payment
		// times 1.05^30 = 4.32194, and 10000 × 4.32194 = 43219.42.
		assertEquals("43219.42元", text(view, R.id.fee_result));
	}

	@Test
	public void paymentIsWhatTheIncomeNeeds() throws Exception {
		View view = show(FeeCalculateFragment.class);
		// 20000 a year at ages 60..79 needs 4627.55 a year at ages 30..49 at 5% a year.
		type(view, R.id.income_per_year, "5", "30", "20", "60", "79", "20000");
		ServerRule.waitFor(() -> view.findViewById(R.id.ll_result).getVisibility() == View.VISIBLE);
		assertEquals("60-79岁每年需缴费", text(view, R.id.result));
		// This is the same ratio turned the other way: 20000 / 4.32194 = 4627.55.
		assertEquals("4627.55元", text(view, R.id.fee_result));
	}

	@Test
	public void incomeStartingBeforeThePaymentsEndIsRefused() throws Exception {
		View view = show(IncomeCalculateFragment.class);
		// The payments run from 30 for 20 years, to 49, so an income starting at 45 overlaps them
		// and is refused before any call.
		type(view, R.id.pay_per_year, "5", "30", "20", "45", "79", "10000");
		assertEquals("领取开始年龄不能早于缴费结束年龄", ServerRule.dialogText());
		assertEquals(View.GONE, view.findViewById(R.id.ll_result).getVisibility());
	}

	@Test
	public void aRateOfAHundredPercentIsNotSent() throws Exception {
		View view = show(FeeCalculateFragment.class);
		// A rate of 100% is rejected as invalid by the client's own check.
		type(view, R.id.income_per_year, "100", "30", "20", "60", "79", "20000");
		assertEquals("请输入正确的增长利率", ServerRule.dialogText());
		assertEquals(View.GONE, view.findViewById(R.id.ll_result).getVisibility());
	}

	@Test
	public void theRateScreenTakesOnlyAFractionBetweenZeroAndOne() throws Exception {
		// As FeeCalculateFragment asks for the rate.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalRateActivity.class);
		// The same extras the fee tab passes when it asks for the rate: the title to show and the
		// hint.
		intent.putExtra("name", "增长利率");
		intent.putExtra("hint", "0.03");
		CalRateActivity activity = Robolectric.buildActivity(CalRateActivity.class, intent).setup().get();
		assertEquals("增长利率", text(activity.getWindow().getDecorView(), R.id.title));
		EditText edit = (EditText) activity.findViewById(R.id.content);

		// This screen takes the rate as a fraction, so 1 is outside the accepted range and the
		// screen stays open with a dialog.
		edit.setText("1");
		activity.findViewById(R.id.title_right_text).performClick();
		assertEquals("您输入的利率不符合要求，请输入0~1之间的数", ServerRule.dialogText());
		assertFalse(activity.isFinishing());

		edit.setText("0.05");
		activity.findViewById(R.id.title_right_text).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// An accepted rate is returned as a string in the "rename" extra, with RESULT_OK.
		assertEquals("0.05", shadowOf(activity).getResultIntent().getStringExtra("rename"));
	}
}
