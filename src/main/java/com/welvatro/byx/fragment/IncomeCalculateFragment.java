/*
 * Android fragment screen that gathers six numeric inputs for an income calculation, sends them to
 * the server and shows the yearly amount returned. Text watchers on the six fields call checkAble,
 * which copies the trimmed texts into the String fields and enables the calculate button only when
 * none is empty. The button's click handler checks the rate and ages, then calls forGet through
 * the net worker. The base-class callbacks for FOR_GET open and close a progress dialog, fill the
 * result rows on success, and show a dialog on failure; onActivityResult can also fill a field
 * from a returned "rename" extra.
 */
package com.welvatro.byx.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.ByxArrayResult;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxFragment;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;

public class IncomeCalculateFragment extends ByxFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_income_calculate);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation info = netTask.getHttpInformation();
		// Only the FOR_GET request gets a progress dialog; any other request type falls through
		// with no UI change.
		switch (info) {
		case FOR_GET:
			showProgressDialog("正在计算，请稍候...");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
		case FOR_GET:
			// Closes the dialog opened in callBeforeDataBack for the same request type.
			cancelProgressDialog();
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
		case FOR_GET:
			ll_result.setVisibility(View.VISIBLE);
			// The FOR_GET response is cast to a list of strings and only element 0 is shown, so
			// the server result must hold at least one item.
			ByxArrayResult<String> feeResult = (ByxArrayResult<String>) baseResult;
			// Uses the ages last copied by checkAble, e.g. get_start "60" and get_end "80" give
			// "60-80岁每年可领取".
			result.setText(get_start + "-" + get_end + "岁"+"每年可领取");
			fee_result.setText(feeResult.getObjects().get(0)+"元");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {

		case FOR_GET:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
		case FOR_GET:
			showTextDialog("操作失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		cal = (Button) findViewById(R.id.cal);
		ll_rate = (LinearLayout) findViewById(R.id.ll_rate);
		ll_start_age = (LinearLayout) findViewById(R.id.ll_start_age);
		ll_fee_years = (LinearLayout) findViewById(R.id.ll_fee_years);
		ll_income_start_age = (LinearLayout) findViewById(R.id.ll_income_start_age);
		ll_income_end_age = (LinearLayout) findViewById(R.id.ll_income_end_age);
		ll_pay_per_year = (LinearLayout) findViewById(R.id.ll_pay_per_year);
		rate = (EditText) findViewById(R.id.rate);
		start_age = (EditText) findViewById(R.id.start_age);
		fee_years = (EditText) findViewById(R.id.fee_years);
		income_start_age = (EditText) findViewById(R.id.income_start_age);
		income_end_age = (EditText) findViewById(R.id.income_end_age);
		pay_per_year = (EditText) findViewById(R.id.pay_per_year);
		ll_result = (LinearLayout) findViewById(R.id.ll_result);
		fee_result = (TextView) findViewById(R.id.fee_result);
		result = (TextView) findViewById(R.id.result);
		// Runs after every view is looked up, because init touches cal and the EditTexts.
		init();
	}

	private void init() {
		// The button starts disabled; only checkAble enables it once all six fields have text.
		cal.setEnabled(false);
		// The rate field is left out here, keeping the input type from the layout, since its value
		// is later parsed as a Double rather than an Integer.
		setInput(start_age);
		setInput(fee_years);
		setInput(income_start_age);
		setInput(income_end_age);
		setInput(pay_per_year);
	}

	private void setInput(EditText rate) {
		rate.setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	@Override
	protected void setListener() {
		// Each field gets a watcher, so any edit re-runs checkAble and keeps the button state
		// current.
		setLi(rate);
		setLi(start_age);
		setLi(fee_years);
		setLi(income_start_age);
		setLi(income_end_age);
		setLi(pay_per_year);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK returns early, which also skips the super call at the
		// end.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 1:// 投资年利率
			// A non-empty "rename" extra replaces the stored value; otherwise the previous value
			// is written back into the field unchanged.
			if(!isNull(data.getExtras().getString("rename"))){
				rate_p = data.getExtras().getString("rename");
			}
			rate.setText(rate_p);
			checkAble();
			break;
		case 2:// 缴费起始年龄
			if(!isNull(data.getExtras().getString("rename"))){
				pay_start = data.getExtras().getString("rename");
			}
			start_age.setText(pay_start);
			checkAble();
			break;
		case 3:// 缴费年限
			if(!isNull(data.getExtras().getString("rename"))){
				pay_years = data.getExtras().getString("rename");
			}
			fee_years.setText(pay_years);
			checkAble();
			break;
		case 4:// 领取开始年龄
			if(!isNull(data.getExtras().getString("rename"))){
				get_start = data.getExtras().getString("rename");
			}
			income_start_age.setText(get_start);
			checkAble();
			break;
		case 5:// 领取结束年龄
			if(!isNull(data.getExtras().getString("rename"))){
				get_end = data.getExtras().getString("rename");
			}
			income_end_age.setText(get_end);
			checkAble();
			break;
		case 6:// 每年缴费
			if(!isNull(data.getExtras().getString("rename"))){
				year_pay = data.getExtras().getString("rename");
			}
			pay_per_year.setText(year_pay);
			checkAble();
			break;
		default:
			break;
		}
		// Reached for every RESULT_OK request code, including unknown ones that fall to the
		// default case.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private LinearLayout ll_rate, ll_start_age, ll_fee_years,
			ll_income_start_age, ll_income_end_age, ll_pay_per_year,ll_result;
	private EditText rate, start_age, fee_years, income_start_age,
			income_end_age, pay_per_year;
	private Button cal;
	private String rate_p, pay_start, pay_years, get_start, get_end,year_pay;
	private InputMethodManager imm;
	private boolean isshow;
	private TextView fee_result,result;

	/**
	 * toggleSoftInput acts on the window's keyboard rather than on the passed field, showing it if
	 * hidden and hiding it if shown.
	 */
	private void showInput(EditText rate) {
		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		log_i("========" + imm.isActive());
		if (!isshow) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// Re-checks the calculate button state whenever the field's text changes
	private void setLi(final EditText rate) {
		// Each call adds one more watcher to the field; an earlier watcher is not replaced.
		rate.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// afterTextChanged also fires for setText calls, so values filled in by
				// onActivityResult pass through checkAble here as well.
				checkAble();
			}
		});
	}

	/**
	 * Maps a tapped row to its EditText: focus is moved there and a watcher is attached; the
	 * fee-years row never toggles the keyboard.
	 */
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_rate:
				rate.requestFocus();
				rate.setFocusableInTouchMode(true);
				showInput(rate);
				setLi(rate);
				break;

			case R.id.ll_start_age:
				start_age.requestFocus();
				start_age.setFocusableInTouchMode(true);
				start_age.setInputType(InputType.TYPE_CLASS_NUMBER);
				// For the start-age row the keyboard is toggled only while the window's soft input
				// mode is unspecified.
				if (getActivity().getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
					log_i("=======弹处");
					showInput(start_age);
				}
				setLi(start_age);
				break;
			case R.id.ll_fee_years:
				fee_years.requestFocus();
				fee_years.setFocusableInTouchMode(true);
				fee_years.setInputType(InputType.TYPE_CLASS_NUMBER);
				setLi(fee_years);
				break;
			case R.id.ll_income_start_age:
				income_start_age.requestFocus();
				income_start_age.setFocusableInTouchMode(true);
				income_start_age.setInputType(InputType.TYPE_CLASS_NUMBER);
				showInput(income_start_age);
				setLi(income_start_age);
				break;
			case R.id.ll_income_end_age:
				income_end_age.requestFocus();
				income_end_age.setFocusableInTouchMode(true);
				income_end_age.setInputType(InputType.TYPE_CLASS_NUMBER);
				showInput(income_end_age);
				setLi(income_end_age);
				break;
			case R.id.ll_pay_per_year:
				pay_per_year.requestFocus();
				pay_per_year.setFocusableInTouchMode(true);
				pay_per_year.setInputType(InputType.TYPE_CLASS_NUMBER);
				showInput(pay_per_year);
				setLi(pay_per_year);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The String fields set here are shared state: the click handler below and
	 * callBackForServerSuccess both read them later.
	 */
	private void checkAble() {
		rate_p = rate.getText().toString().trim();
		pay_start = start_age.getText().toString().trim();
		pay_years = fee_years.getText().toString().trim();
		get_start = income_start_age.getText().toString().trim();
		get_end = income_end_age.getText().toString().trim();
		year_pay = pay_per_year.getText().toString().trim();
		// If any of the six values is reported empty, the button is greyed and disabled, so a
		// click can never send a partial request.
		if (isNull(year_pay) || isNull(get_start) || isNull(pay_start)
				|| isNull(get_end) || isNull(rate_p) || isNull(pay_years)) {
			cal.setBackgroundResource(R.drawable.cornerbg_grey_single);
			cal.setEnabled(false);
		} else {
			cal.setBackgroundResource(R.drawable.cornerbg_button_dredge_p);
			cal.setEnabled(true);
			// A new click listener is installed each time the button is enabled; it reads the
			// fields at click time, so it always sends the latest values.
			cal.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The rate must parse as a double strictly between 0 and 100: "3.5" passes,
					// while "0", "100" or an unparsable string show the rate dialog.
					try {
						if (Double.valueOf(rate_p) <= 0
								|| Double.valueOf(rate_p) >= 100) {
							showTextDialog("请输入正确的增长利率");
							return;
						}
					} catch (NumberFormatException e) {
						showTextDialog("请输入正确的增长利率");
						return;
					}
					// Ages are parsed outside any try block and must lie in 1..199; pay_years and
					// year_pay are sent without a range check.
					if (Integer.valueOf(pay_start) <= 0
							|| Integer.valueOf(pay_start) >= 200) {
						showTextDialog("请输入正确的缴费起始年龄");
						return;
					}
					if (Integer.valueOf(get_start) <= 0
							|| Integer.valueOf(get_start) >= 200) {
						showTextDialog("请输入正确的领取开始年龄年龄");
						return;
					}
					if (Integer.valueOf(get_end) <= 0
							|| Integer.valueOf(get_end) >= 200) {
						showTextDialog("请输入正确的领取结束年龄年龄");
						return;
					}
					// the rate is entered as a percentage
					getNetWorker().forGet(ByxApplication.getInstance()
							.getUser_2().getToken(), year_pay,Double.valueOf(rate_p)
							/100+ "", pay_start, pay_years, get_start, get_end);
				}
			});
		}
	}
}
