/*
 * Edits an existing claim record. The date and content arrive as intent extras. The date can be
 * changed in a DatePicker dialog, and the content on a separate screen that returns under request
 * code 1. Saving sends both, with the record id and car id, through recordOperate. The
 * RECORD_OPERATE callbacks show a progress dialog while the request runs, toast the server message
 * and close on success, and show a dialog on server or network failure. getExras must run before
 * findView, because init parses the date extra.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;

import xtom.frame.util.XtomToastUtil;

/**
 * 理赔记录编辑
 * 
 */
public class SettlingRecordModifyActivity extends ByxActivity {
	private ImageButton back;
	private LinearLayout settling_date, settling_content;
	private TextView title, right, date, content;
	/**
	 * date_p and content_p hold the current edited values; they start from the extras and are what
	 * gets sent on save.
	 */
	private String id, car_id, date_p, content_p;
	/**
	 * Date parts as the user sees them, with month kept 1-based, so January is 1.
	 */
	private int year, month, day;
	private DatePicker datePicker;
	private Dialog dateDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.settling_record_add);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case RECORD_OPERATE:
			showProgressDialog("正在修改");
			break;
		}

	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case RECORD_OPERATE:
			cancelProgressDialog();
			break;
		}

	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case RECORD_OPERATE:
			// Success shows the server message and closes this screen without setting a result for
			// the caller.
			XtomToastUtil.showLongToast(mContext, baseResult.getMsg());
			finish();
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case RECORD_OPERATE:
			showTextDialog(baseResult.getMsg());
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case RECORD_OPERATE:
			showTextDialog("修改失败");
			break;
		}
	}

	@Override
	protected void findView() {
		back = (ImageButton) findViewById(R.id.title_left);
		title = (TextView) findViewById(R.id.title);
		right = (TextView) findViewById(R.id.title_right_text);
		settling_date = (LinearLayout) findViewById(R.id.settling_date);
		settling_content = (LinearLayout) findViewById(R.id.settling_content);
		date = (TextView) findViewById(R.id.date);
		content = (TextView) findViewById(R.id.content);
		init();
	}

	private void init() {
		title.setText("理赔记录");
		right.setText(R.string.save);
		// Splits date_p by fixed positions of a yyyy-MM-dd value: characters 0-3 are the year, 5-6
		// the month, and everything from 8 on the day. A shorter or differently laid out string
		// makes substring or Integer.valueOf throw.
		String year_str = date_p.substring(0, 4);
		String month_str = date_p.substring(5, 7);
		String day_str = date_p.substring(8);
		year = Integer.valueOf(year_str);
		month = Integer.valueOf(month_str);
		day = Integer.valueOf(day_str);
		date.setText(date_p);
		// When the extra is empty, the content view keeps its layout visibility; it is shown only
		// when there is text.
		if (!isNull(content_p)) {
			content.setVisibility(View.VISIBLE);
			content.setText(content_p);
		}
	}

	@Override
	protected void getExras() {
		id = getIntent().getExtras().getString("id");
		car_id = getIntent().getExtras().getString("car_id");
		date_p = getIntent().getExtras().getString("date");
		content_p = getIntent().getExtras().getString("content");
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(listener);
		settling_date.setOnClickListener(listener);
		settling_content.setOnClickListener(listener);
		right.setOnClickListener(listener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Only non-empty returned content replaces content_p, so coming back with empty
				// text keeps the previous value.
				if (!isNull(data.getExtras().getString("content"))) {
					content_p = data.getExtras().getString("content");
					if (!isNull(content_p)) {
						content.setVisibility(View.VISIBLE);
						content.setText(content_p);
					}
				}
				break;
			}
		}
	}
	private View.OnClickListener listener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right_text:
				// Saving is blocked while the content is empty; the date is not checked here.
				if(isNull(content_p)){
					showTextDialog("请填写理赔内容");
					break;
				}
				// The record id selects which record to modify, and content_p and date_p carry the
				// current edits.
				getNetWorker().recordOperate(getApplicationContext().getUser_2().getToken(), id, "", car_id, content_p, date_p);
				break;
			case R.id.settling_date:
				AlertDialog.Builder ibuilder = new AlertDialog.Builder(
						SettlingRecordModifyActivity.this);
				View iview = getLayoutInflater().inflate(
						R.layout.date_picker_1, null);
				datePicker = (DatePicker) iview.findViewById(R.id.date_picker);
				ibuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Builds date_p from the year, month and day fields that the picker
						// listener keeps current. The numbers are joined as they are, so month 3
						// and day 5 end in "-3-5".
						date_p = year+"-"+month+"-"+day;
						date.setText(date_p);
						dateDialog.cancel();
					}
				});
				ibuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dateDialog.cancel();
					}
				});
				// month is kept 1-based, DatePicker expects 0-based
				datePicker.init(year, month - 1, day,
						new DatePicker.OnDateChangedListener() {
							@Override
							public void onDateChanged(DatePicker view,
									int year, int monthOfYear, int dayOfMonth) {
								// The year parameter shadows the field, so the outer instance is
								// named explicitly. monthOfYear is 0-based and is shifted back to
								// the 1-based field.
								SettlingRecordModifyActivity.this.year = year;
								month = monthOfYear + 1;
								day = dayOfMonth;
							}
						});
				ibuilder.setView(iview);
				// Keeps the shown dialog so that both buttons can cancel it.
				dateDialog = ibuilder.show();
				break;
			case R.id.settling_content:
				Intent intent = new Intent(mContext,
						SettlingRecordAddContentActivity.class);
				// Sends the current content under "hint"; the edited text comes back under
				// "content" with request code 1.
				intent.putExtra("hint", content_p);
				startActivityForResult(intent, 1);
				break;
			}
			
		}
		
	};
}
