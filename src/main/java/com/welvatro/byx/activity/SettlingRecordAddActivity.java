/*
 * Collects a claim date and claim text for one car and submits them as a single record-operate
 * request carrying the user's token. init fills the date with today; the date row opens a picker
 * dialog, and the content row opens a separate editing screen whose result comes back through
 * onActivityResult. Saving is refused until content exists. The network callbacks react only to
 * RECORD_OPERATE: a progress dialog while it runs, then a toast and close on success, or a message
 * dialog on failure.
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

import java.util.Calendar;

import xtom.frame.util.XtomToastUtil;

/** 添加理赔记录界面 */
public class SettlingRecordAddActivity extends ByxActivity {
	private ImageButton back;// 返回按键
	private TextView title, right;// 标题，提交按钮
	private LinearLayout settling_date,settling_content;// 理赔时间布局，理赔内容布局
	private String hint;
	/**
	 * content_p starts empty, so saving is blocked until text returns from the content screen;
	 * car_id comes from the launching Intent.
	 */
	private String car_id,content_p="";//理赔车辆id，理赔内容
	private TextView date,content;//理赔时间，理赔内容
	private String date_p;
	/**
	 * Month here is 1-based, used for the shown label and the submitted date.
	 */
	private int year, month, day;
	/**
	 * The same date with a 0-based month, the form DatePicker.init expects, so reopening the
	 * picker starts from the last confirmed date.
	 */
	private int year_i, month_i, day_i;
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
			showProgressDialog("正在添加");
			break;
		default:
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
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case RECORD_OPERATE:
			// Shows the server's message, then closes this screen.
			XtomToastUtil.showLongToast(mContext, baseResult.getMsg());
			finish();
			break;
		default:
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
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case RECORD_OPERATE:
			// A failure to get data shows a fixed message, since no server text is available.
			showTextDialog("添加失败");
			break;
		default:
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
		title.setText("添加理赔记录");
		right.setText(R.string.save);
		isNull(hint);
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DATE);
		year_i = c.get(Calendar.YEAR);
		month_i = c.get(Calendar.MONTH);
		day_i = c.get(Calendar.DATE);
		// Calendar month index 2 becomes month 3 here; nothing is zero-padded, so day 5 yields a
		// string ending in "-3-5".
		date_p = year + "-" + month + "-" + day;
		date.setText(date_p);
	}

	@Override
	protected void getExras() {
		// Throws if the Intent carries no extras bundle; car_id is null if the key is absent.
		car_id=getIntent().getExtras().getString("car_id");
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(listener);
		settling_date.setOnClickListener(listener);
		settling_content.setOnClickListener(listener);
		right.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right_text:
				// The request is sent only once content has been supplied through the content
				// screen.
				if(isNull(content_p)){
					showTextDialog("请填写理赔内容");
				}else{
					getNetWorker().recordOperate(getApplicationContext().getUser_2().getToken(), "", "", car_id, content_p, date_p);
				}
				break;
			case R.id.settling_date:
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SettlingRecordAddActivity.this);
				View view = getLayoutInflater().inflate(
						R.layout.date_picker_1, null);

				datePicker = (DatePicker) view.findViewById(R.id.date_picker);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// Confirming copies the picker's values into both field sets and
								// into date_p; cancelling leaves date_p and the label unchanged.
								year = datePicker.getYear();
								month = datePicker.getMonth() + 1;
								day = datePicker.getDayOfMonth();
								year_i = year;
								month_i = month - 1;
								day_i = day;
								date_p = (year + "-" + month + "-" + day);
								date.setText(date_p);
								dateDialog.cancel();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dateDialog.cancel();
							}
						});
				// Seeds the picker from the 0-based fields, so it opens on the last confirmed
				// date, or on today before any confirmation.
				datePicker.init(year_i, month_i, day_i,
						new DatePicker.OnDateChangedListener() {

							@Override
							public void onDateChanged(DatePicker view,
									int year, int monthOfYear, int dayOfMonth) {
								// Live spinner changes update only the 1-based fields, not date_p
								// or the 0-based fields.
								SettlingRecordAddActivity.this.year = year;
								SettlingRecordAddActivity.this.month = monthOfYear + 1;
								SettlingRecordAddActivity.this.day = dayOfMonth;
							}
						});

				builder.setView(view);
				dateDialog = builder.show();
				break;
			case R.id.settling_content:
				Intent add = new Intent(mContext, SettlingRecordAddContentActivity.class);
				// Passes the current text so the editor can prefill it; request code 1 is matched
				// in onActivityResult.
				add.putExtra("hint", content_p);
				startActivityForResult(add, 1);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Returned content that is missing or empty keeps the previous content_p instead
				// of clearing it.
				if(!isNull(data.getExtras().getString("content"))){
					content_p = data.getExtras().getString("content");
				}
				// The content label becomes visible only once there is text to show.
				if(!isNull(content_p)){
					content.setVisibility(View.VISIBLE);
					content.setText(content_p);
				}
				break;
			default:
				break;
			}
		}
	}
}
