/*
 * Drives a screen where the user enters a growth rate, a payment start age, a number of payment
 * years, a receiving start and end age and a yearly receiving amount, and asks the server for the
 * yearly payment needed. Each text change runs checkAble, which copies the six trimmed texts into
 * the string fields and enables the calculate button only when isNull reports none of them.
 * Pressing the button range-checks the rate and three ages, then sends a FOR_PAY request through
 * the net worker with the rate turned from a percent into a fraction. The base class callbacks
 * then show and hide a progress dialog, and on success show the first returned value as the yearly
 * payment, or a dialog on failure.
 */
package com.welvatro.byx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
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
import com.welvatro.byx.activity.CalRateActivity;

/**
 * 缴费收益试算
 */
public class FeeCalculateFragment extends ByxFragment {
	private LinearLayout ll_rate;
	private LinearLayout ll_start_age;// 缴费起始年龄
	private LinearLayout ll_fee_years;// 缴费年数
	private LinearLayout ll_income_start_age;// 领取起始年龄
	private LinearLayout ll_income_end_age;// 领取终止年龄
	private LinearLayout ll_income_per_year;// 每年领取金额
	private Button cal;// 计算
	private EditText rate;// 利率
	private EditText start_age;// 缴费起始年龄
	private EditText fee_years;// 缴费年数
	private EditText income_start_age;// 领取起始年龄
	private EditText income_end_age;// 领取终止年龄
	private EditText income_per_year;// 每年领取金额
	/**
	 * Trimmed copies of the six inputs, refreshed by checkAble; the click handler sends them, and
	 * the success callback reads get_start and get_end for its label, so edits made while a
	 * request runs change that label.
	 */
	private String rate_p;
	private String pay_start;
	private String pay_years;
	private String get_start;
	private String get_end;
	private String year_get;
	private LinearLayout ll_result;// 计算结果
	private TextView fee_result;// 计算结果
	/**
	 * Holds the age-range label, while fee_result holds the amount.
	 */
	private TextView result; 

	/**
	 * Only FOR_PAY tasks show the progress dialog, and callAfterDataBack closes it for the same
	 * task type, so the two switches must stay paired.
	 */
	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case FOR_PAY:
			showProgressDialog("计算中，请稍候...");
			break;
		default:
			break;
		}
	}
	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case FOR_PAY:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Casts the result to ByxArrayResult<String>, so a FOR_PAY response must have that type; the
	 * first element is taken as the yearly payment, e.g. "1200" is shown as "1200元" under a label
	 * such as "60-80岁每年需缴费".
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case FOR_PAY:
			ll_result.setVisibility(View.VISIBLE);
			ByxArrayResult<String> result = (ByxArrayResult<String>) baseResult;
			this.result.setText(get_start+"-"+get_end+"岁每年需缴费");
			fee_result.setText(result.getObjects().get(0)+"元");
			break;
		default:
			break;
		}
	}
	/**
	 * The server answered but reported failure, so its own message is shown.
	 */
	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case FOR_PAY:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}
	/**
	 * No usable answer came back, so only a generic failure text is shown.
	 */
	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case FOR_PAY:
			showTextDialog("操作失败");
			break;
		default:
			break;
		}
	}
	/**
	 * init is called last because it uses cal and the input views bound above.
	 */
	@Override
	protected void findView() {
		cal = (Button) findViewById(R.id.cal);
		ll_rate = (LinearLayout) findViewById(R.id.ll_rate);
		ll_start_age = (LinearLayout) findViewById(R.id.ll_start_age);
		ll_fee_years = (LinearLayout) findViewById(R.id.ll_fee_years);
		ll_income_start_age = (LinearLayout) findViewById(R.id.ll_income_start_age);
		ll_income_end_age = (LinearLayout) findViewById(R.id.ll_income_end_age);
		ll_income_per_year = (LinearLayout) findViewById(R.id.ll_income_per_year);
		rate = (EditText) findViewById(R.id.rate);
		start_age = (EditText) findViewById(R.id.start_age);
		fee_years = (EditText) findViewById(R.id.fee_years);
		income_start_age = (EditText) findViewById(R.id.income_start_age);
		income_end_age = (EditText) findViewById(R.id.income_end_age);
		income_per_year = (EditText) findViewById(R.id.income_per_year);
		ll_result = (LinearLayout) findViewById(R.id.ll_result);
		fee_result = (TextView) findViewById(R.id.fee_result);
		result = (TextView) findViewById(R.id.result);
		init();
	}

	/**
	 * The button starts disabled until checkAble finds all six inputs filled; rate is not given
	 * the digit-only input type here, and its text is read as a double by parseRate.
	 */
	private void init() {
		cal.setEnabled(false); 
		setInput(start_age);
		setInput(fee_years);
		setInput(income_start_age);
		setInput(income_end_age);
		setInput(income_per_year);
	}

	private void setInput(EditText rate) {
		// 只能输入数字
		rate.setInputType(InputType.TYPE_CLASS_NUMBER);

	}

	@Override
	protected void setListener() {
		cal.setOnClickListener(listener);
		setLi(rate);
		setLi(start_age);
		setLi(fee_years);
		setLi(income_start_age);
		setLi(income_end_age);
		setLi(income_per_year);
	}

	/**
	 * Each watcher calls checkAble after every edit, including the setText calls made in
	 * onActivityResult.
	 */
	private void setLi(EditText rate) {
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
				checkAble();// 检测计算按钮状态
			}
		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_fee_calculate);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Results are handled only with RESULT_OK, and each request code from 1 to 6 matches one
	 * input. A non-empty "rename" extra replaces the stored string; otherwise the previous string
	 * is written back, so an empty answer keeps the old value.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:// 利率
				if (!isNull(data.getExtras().getString("rename"))) {
					rate_p = data.getExtras().getString("rename");
				}
				rate.setText(rate_p);
				checkAble();// 检测计算按钮状态
				break;
			case 2:// 缴费起始年龄
				if (!isNull(data.getExtras().getString("rename"))) {
					pay_start = data.getExtras().getString("rename");
				}
				start_age.setText(pay_start);
				checkAble();// 检测计算按钮状态
				break;
			case 3:// 缴费年数
				if (!isNull(data.getExtras().getString("rename"))) {
					pay_years = data.getExtras().getString("rename");
				}
				fee_years.setText(pay_years);
				checkAble();// 检测计算按钮状态
				break;
			case 4:// 领取起始年龄
				if (!isNull(data.getExtras().getString("rename"))) {
					get_start = data.getExtras().getString("rename");
				}
				income_start_age.setText(get_start);
				checkAble();// 检测计算按钮状态
				break;
			case 5:// 领取终止年龄
				if (!isNull(data.getExtras().getString("rename"))) {
					get_end = data.getExtras().getString("rename");
				}
				income_end_age.setText(get_end);
				checkAble();// 检测计算按钮状态
				break;
			case 6:// 每年领取金额
				if (!isNull(data.getExtras().getString("rename"))) {
					year_get = data.getExtras().getString("rename");
				}
				income_per_year.setText(year_get);
				checkAble();// 检测计算按钮状态
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Returns -1 for text that is not a number, which the rate check then rejects; e.g. "abc"
	 * gives -1 and "5.5" gives 5.5.
	 */
	private double parseRate(String text) {
		try {
			return Double.valueOf(text);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Re-reads all six views, so after it runs the string fields match the latest text; the button
	 * turns grey and disabled if isNull reports any of them, otherwise it takes the active
	 * background and is enabled.
	 */
	private void checkAble() {
		rate_p = rate.getText().toString().trim();
		pay_start = start_age.getText().toString().trim();
		pay_years = fee_years.getText().toString().trim();
		get_start = income_start_age.getText().toString().trim();
		get_end = income_end_age.getText().toString().trim();
		year_get = income_per_year.getText().toString().trim();
		if (isNull(year_get) || isNull(get_start) || isNull(pay_start) || isNull(get_end)||isNull(rate_p)||isNull(pay_years)) {
			cal.setBackgroundResource(R.drawable.cornerbg_grey_single);
			cal.setEnabled(false);
		} else {
			cal.setBackgroundResource(R.drawable.cornerbg_button_dredge_p);
			cal.setEnabled(true);
		}
	}
	

	/**
	 * The ll_* cases open CalRateActivity with a title and the current value as its hint, using
	 * request codes 1 to 6 that onActivityResult maps back to the same inputs.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_rate:// 利率
				Intent intent = new Intent(getActivity(),
						CalRateActivity.class);
				intent.putExtra("name", "增长利率");
				intent.putExtra("hint", rate_p);
				startActivityForResult(intent, 1);
				break;
			case R.id.ll_start_age: // 缴费起始年龄
				Intent intentSA = new Intent(getActivity(),
						CalRateActivity.class);
				intentSA.putExtra("name", "缴费起始年龄");
				intentSA.putExtra("hint", pay_start);
				startActivityForResult(intentSA, 2);
				break;
			case R.id.ll_fee_years:    //缴费年数
				Intent intentFY = new Intent(getActivity(),
						CalRateActivity.class);
				intentFY.putExtra("name", "缴费年数");
				intentFY.putExtra("hint", pay_years);
				startActivityForResult(intentFY, 3);
				break;
			case R.id.ll_income_start_age:     //领取开始年龄
				Intent intentISA = new Intent(getActivity(),
						CalRateActivity.class);
				intentISA.putExtra("name", "领取开始年龄");
				intentISA.putExtra("hint", get_start);
				startActivityForResult(intentISA, 4);
				break;
			case R.id.ll_income_end_age:       //领取截止年龄
				Intent intentIEA = new Intent(getActivity(),
						CalRateActivity.class);
				intentIEA.putExtra("name", "领取截止年龄");
				intentIEA.putExtra("hint", get_end);
				startActivityForResult(intentIEA, 5);
				break;
			case R.id.ll_income_per_year:     //每年领取金额
				Intent intentPPY = new Intent(getActivity(),
						CalRateActivity.class);
				intentPPY.putExtra("name", "每年领取金额");
				intentPPY.putExtra("hint", year_get);
				startActivityForResult(intentPPY, 6);
				break;
			case R.id.cal:              //计算
				// Checks run in order and stop at the first failure: the rate must lie strictly
				// between 0 and 100, and each checked age must lie between 1 and 199.
				if (parseRate(rate_p)<=0 || parseRate(rate_p)>= 100) {//增长利率
					showTextDialog("请输入正确的增长利率");
				} else if (Integer.valueOf(pay_start)<=0 || Integer.valueOf(pay_start)>= 200) {//缴费起始年龄
					showTextDialog("请输入正确的缴费起始年龄");
				} else if (Integer.valueOf(get_start)<=0 || Integer.valueOf(get_start)>= 200) {//领取开始年龄
					showTextDialog("请输入正确的领取开始年龄年龄");
				} else if (Integer.valueOf(get_end) <=0 || Integer.valueOf(get_end)>= 200) {//领取结束年龄
					showTextDialog("请输入正确的领取结束年龄年龄");
				} else {
					// Sends the rate as a fraction, e.g. "5" becomes 5/100 = 0.05 and is sent as
					// "0.05", together with the user token and the other inputs as entered.
					getNetWorker().forPay(
							ByxApplication.getInstance().getUser_2().getToken(),
							year_get, ((Double.valueOf(rate_p))/100)+"",
							pay_start,pay_years ,get_start, get_end);
				}

				break;
			default:
				break;
			}
		}

	};
	
}
