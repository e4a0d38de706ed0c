/*
 * Lets the user pick a start date and an end date, each through a DatePicker dialog, and returns
 * both to the calling screen. init records today's date in year, month and day for the pickers and
 * seeds the begin and end fields with it, storing their months 1-based. Each dialog's confirm
 * button overwrites the matching fields and sets begin_time or end_time. The submit text returns a
 * result only once both strings are set. The two dialogs share the datePicker and dateDialog
 * fields, so each confirm handler reads the picker that was opened last.
 */
package com.welvatro.byx.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;

import java.util.Calendar;

/**
 * 缴费年限
 */
public class FeeTermActivity extends ByxActivity {

	private ImageButton back;
	private TextView title, right;
	private TextView begin, end;

	/**
	 * These stay null until the matching dialog is confirmed; submit uses them to tell whether a
	 * date was chosen.
	 */
	private String begin_time;
	private String end_time;
	private Dialog dateDialog;
	private DatePicker datePicker;

	/**
	 * Today's date, with month kept 0-based as Calendar and DatePicker use it.
	 */
	private int year, month, day;
	private int begin_day, begin_year, begin_month;
	private int end_day, end_year, end_month;

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {

	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult baseResult) {

	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {
		back = (ImageButton) findViewById(R.id.title_left);
		title = (TextView) findViewById(R.id.title);
		right = (TextView) findViewById(R.id.title_right_text);
		begin = (TextView) findViewById(R.id.begin_date);
		end = (TextView) findViewById(R.id.end_date);
		init();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fee_term);
		super.onCreate(savedInstanceState);
	}

	private void init() {
		title.setText("缴费年限");
		right.setText("提交");
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

		begin_year = year;
		// Stored 1-based for the returned text, so month index 2 becomes 3.
		begin_month = month + 1;
		begin_day = day;

		end_year = year;
		end_month = month + 1;
		end_day = day;
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(listener);
		right.setOnClickListener(listener);
		begin.setOnClickListener(listener);
		end.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right_text:
				// Both strings are set only by a confirmed dialog, so the values init seeds are
				// never returned on their own.
				if (isNull(begin_time)) {
					showTextDialog("起始时间不能为空");
				} else if (isNull(end_time)) {
					showTextDialog("到期时间不能为空");
				} else {
					// Rebuilt from the fields with no zero padding, so month 3 and day 5 give
					// year-3-5; this equals what the dialog already wrote.
					begin_time = begin_year + "-" + begin_month + "-"
							+ begin_day;
					end_time = end_year + "-" + end_month + "-" + end_day;
					// The launching intent carries the result back, and the two years are sent as
					// strings.
					Intent intent = getIntent();
					intent.putExtra("begin", begin_time);
					intent.putExtra("end", end_time);
					intent.putExtra("begin_year", begin_year + "");
					intent.putExtra("end_year", end_year + "");
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			case R.id.begin_date:
				AlertDialog.Builder builder = new AlertDialog.Builder(
						FeeTermActivity.this);
				View view = getLayoutInflater().inflate(R.layout.date_picker_1,
						null);
				// Stored in the shared field so the confirm handler below reads this dialog's
				// picker.
				datePicker = (DatePicker) view.findViewById(R.id.date_picker);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								begin_year = datePicker.getYear();
								// getMonth is 0-based, hence the +1.
								begin_month = datePicker.getMonth() + 1;
								begin_day = datePicker.getDayOfMonth();
								begin_time = begin_year + "-" + begin_month
										+ "-" + begin_day;
								begin.setText(begin_time);
								dateDialog.cancel();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dateDialog.cancel();
							}
						});
				// Each opening starts at today's date, not at a date picked earlier; the change
				// listener does nothing, so only the confirm button copies the values.
				datePicker.init(year, month, day,
						new DatePicker.OnDateChangedListener() {

							@Override
							public void onDateChanged(DatePicker view,
									int year, int monthOfYear, int dayOfMonth) {
							}
						});
				builder.setView(view);
				dateDialog = builder.show();
				break;
			// Mirrors the begin_date branch but writes the end fields and the end label.
			case R.id.end_date:
				AlertDialog.Builder ebuilder = new AlertDialog.Builder(
						FeeTermActivity.this);
				View eview = getLayoutInflater().inflate(R.layout.date_picker_1,
						null);
				datePicker = (DatePicker) eview.findViewById(R.id.date_picker);
				ebuilder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								end_year = datePicker.getYear();
								end_month = datePicker.getMonth() + 1;
								end_day = datePicker.getDayOfMonth();
								end_time = end_year + "-" + end_month + "-"
										+ end_day;
								end.setText(end_time);
								dateDialog.cancel();
							}
						});
				ebuilder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dateDialog.cancel();
							}
						});
				datePicker.init(year, month, day,
						new DatePicker.OnDateChangedListener() {

							@Override
							public void onDateChanged(DatePicker view,
									int year, int monthOfYear, int dayOfMonth) {
							}
						});
				ebuilder.setView(eview);
				dateDialog = ebuilder.show();
				break;

			default:
				break;
			}
		}
	};

}
