/*
 * Shows a list of visit-plan counts fetched from the server and lets the user filter them by a
 * chosen date. init seeds year, month and day from today and sends the first GET_PLAN_NUM request;
 * the callbacks then fill the list or report failure. A pull-to-refresh or a date confirmed in the
 * picker dialog re-sends the request with the current date string. The year, month, day and date
 * fields are shared between the picker listeners and getPlan.
 */
package com.welvatro.byx.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxArrayResult;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;
import com.welvatro.byx.adapter.VisitNumAdapter;
import com.welvatro.byx.entity.VisitNum;
import com.welvatro.byx.view.RefreshLoadmoreLayout;

import java.util.ArrayList;
import java.util.Calendar;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 我的拜访计划
 */
public class PerVisitPlanActivity extends ByxActivity {
	private ImageButton back;
	private TextView title;
	private TextView right;
	private ImageButton right_ib;

	private RefreshLoadmoreLayout layout;
	private ListView listview;
	/**
	 * Kept as the single list instance handed to the adapter, so results are copied into it rather
	 * than replacing it.
	 */
	private ArrayList<VisitNum> visitnums = new ArrayList<VisitNum>();
	private VisitNumAdapter adapter;

	private ProgressBar progressbar;

	private DatePicker datePicker;
	private Dialog dialog;
	/**
	 * month is held 1-based; it is converted back to 0-based only when handed to the DatePicker.
	 */
	private int year, month, day;
	/**
	 * Stays empty until a date is confirmed in the picker, so the first load and refreshes before
	 * that send an empty date.
	 */
	private String date = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.per_visit_plan);
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		// Runs for success and failure alike, so the progress bar is hidden and the list shown
		// whatever the outcome.
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case GET_PLAN_NUM:
			progressbar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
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
		case GET_PLAN_NUM:
			// Clearing before adding replaces the old rows instead of appending to them.
			ByxArrayResult<VisitNum> nums = (ByxArrayResult<VisitNum>) baseResult;
			visitnums.clear();
			layout.refreshSuccess();
			visitnums.addAll(nums.getObjects());
			// The adapter is built on the first result only; later results just notify it, because
			// it already wraps the visitnums list.
			if (adapter == null) {
				adapter = new VisitNumAdapter(mContext, visitnums);
				listview.setAdapter(adapter);
			} else
				adapter.notifyDataSetChanged();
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
		case GET_PLAN_NUM:
			// Shows the server's own message, while a transport failure below uses a fixed text.
			showTextDialog(baseResult.getMsg());
			layout.refreshFailed();
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case GET_PLAN_NUM:
			showTextDialog("拜访计划获取失败");
			layout.refreshFailed();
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
		right_ib = (ImageButton) findViewById(R.id.title_right_imagebutton);
		listview = (ListView) findViewById(R.id.listview);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refresh_load);
	}

	@Override
	protected void getExras() {
	}

	private void init() {
		Calendar c = Calendar.getInstance();// 获得当前日期对象
		year = c.get(Calendar.YEAR);// 这里直接使用Calendar类里面的静态属性YEAR，代表当前年份
		// Calendar.MONTH is 0-based, so a value of 2 is stored as month 3.
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);// 还有一些静态属性，比如MONDAY，APRIL等月份的属性，DATE也是一样
		getPlan();
	}

	private void getPlan() {
		getNetWorker().getPlanNum(
				getApplicationContext().getUser_2().getToken(), date);
	}

	@Override
	protected void setListener() {
		title.setText("拜访计划");
		right.setVisibility(View.GONE);
		right_ib.setVisibility(View.VISIBLE);
		right_ib.setImageResource(R.drawable.date_search_logo);
		back.setOnClickListener(listener);
		right_ib.setOnClickListener(listener);
		layout.setOnStartListener(onStartListener);
		// Load-more is turned off, so onStartLoadmore below is left empty.
		layout.setLoadmoreable(false);
	}

	private XtomRefreshLoadmoreLayout.OnStartListener onStartListener = new XtomRefreshLoadmoreLayout.OnStartListener() {

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout layout) {
			// Reuses whatever date was last confirmed, so a refresh keeps the current filter.
			getPlan();
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout layout) {
		}
	};

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right_imagebutton:
				AlertDialog.Builder builder_program = new AlertDialog.Builder(
						mContext);
				View datepicher_dialog_view = LayoutInflater.from(mContext)
						.inflate(R.layout.date_picker_1, null);
				datePicker = (DatePicker) datepicher_dialog_view
						.findViewById(R.id.date_picker);
				builder_program.setView(datepicher_dialog_view);
				builder_program.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								PerVisitPlanActivity.this.dialog.dismiss();
							}
						});
				builder_program.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Numbers are joined without zero padding, so month 3 and day 5
								// give "-3-5".
								date = year + "-" + month + "-" + day;
								getPlan();
								PerVisitPlanActivity.this.dialog.dismiss();
							}
						});
				// month - 1 turns the stored 1-based month back into the picker's 0-based one, so
				// month 3 opens the picker at index 2.
				datePicker.init(year, month - 1, day,
						new DatePicker.OnDateChangedListener() {
							@Override
							public void onDateChanged(DatePicker view,
									int year, int monthOfYear, int dayOfMonth) {
								// Fields update as soon as the picker moves, so after a cancel the
								// next dialog opens at the last picked values, even though date
								// itself was not changed.
								PerVisitPlanActivity.this.year = year;
								month = monthOfYear + 1;
								day = dayOfMonth;
							}
						});
				// The dialog returned by show is kept so both buttons can dismiss it through this
				// field.
				dialog = builder_program.show();
				break;
			}
		}
	};
}
