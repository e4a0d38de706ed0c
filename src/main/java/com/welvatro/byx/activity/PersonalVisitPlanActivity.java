/*
 * Shows the signed-in user's visit plans for one date as a paged list, with pull-to-refresh and
 * load-more. The date comes first from the launching intent and can be replaced through a
 * date-picker dialog. Every list request sends the shared page counter: page 0 replaces the list,
 * a higher page appends to it, and a failed load-more steps the counter back. Long-pressing a row
 * sends a delete request, and a successful delete reloads from page 0. The map, add and row-tap
 * actions open other screens.
 */
package com.welvatro.byx.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.ByxPageArrayPlanResult;
import com.welvatro.byx.ByxUtil;
import com.welvatro.byx.R;
import com.welvatro.byx.adapter.VisitPlanAdapter;
import com.welvatro.byx.entity.VisitPlan;
import com.welvatro.byx.view.RefreshLoadmoreLayout;

import java.util.ArrayList;
import java.util.Calendar;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class PersonalVisitPlanActivity extends ByxActivity {
	private ImageButton back, map, date_logo;
	private ListView listView;
	private DatePicker datePicker;
	private Dialog dialog;
	private LinearLayout plan_add;
	private RefreshLoadmoreLayout refresh_load;
	private ProgressBar progressbar;
	private TextView title;
	/**
	 * Index of the long-pressed row, kept in a field so the confirm handler of the delete dialog
	 * reads the row chosen when that dialog opened.
	 */
	private int position;
	private VisitPlanAdapter adapter;
	private ArrayList<VisitPlan> plans = new ArrayList<VisitPlan>();
	/**
	 * Sent to getPlan exactly as held: first the intent extra, then the picker's year-month-day
	 * joined with hyphens, with no zero padding of single-digit months or days.
	 */
	private String date = "";
	/**
	 * Backs the picker: month is kept 1-based, while DatePicker uses 0-based months, so it is
	 * shifted by one in each direction.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Zero-based page index; 0 means a full refresh that replaces plans, anything higher means
	 * append.
	 */
	private int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.visit_plan);
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case DEL_PLAN:
			showProgressDialog("正在删除,请稍候...");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case GET_PLAN:
			// The progress bar is hidden and the list shown after any GET_PLAN reply, whether it
			// succeeded or failed.
			progressbar.setVisibility(View.GONE);
			refresh_load.setVisibility(View.VISIBLE);
			break;
		case DEL_PLAN:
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
		case GET_PLAN:
			ByxPageArrayPlanResult<VisitPlan> result = (ByxPageArrayPlanResult<VisitPlan>) baseResult;
			// A short first page means there is nothing more to load: with a page size of 10, 7
			// items turn load-more off, while exactly 10 leave it on. A later empty page then
			// turns it off with a toast.
			if (page == 0) {
				refresh_load.refreshSuccess();
				plans.clear();
				plans.addAll(result.getObjects());
				if (result.getObjects().size() < getApplicationContext()
						.getSysInitInfo().getSys_pagesize())
					refresh_load.setLoadmoreable(false);
				else
					refresh_load.setLoadmoreable(true);
			} else {
				refresh_load.loadmoreSuccess();
				if (result.getObjects().size() > 0)
					plans.addAll(result.getObjects());
				else {
					refresh_load.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}

			}
			// The adapter is built on the first successful load and holds the same plans list, so
			// later loads only need a notify.
			if (adapter == null) {
				adapter = new VisitPlanAdapter(mContext, plans, PersonalVisitPlanActivity.this);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			break;
		case DEL_PLAN:
			showTextDialog(baseResult.getMsg());
			// init resets year, month and day to today and asks for the list again with the
			// current date from the first page. Until that reply arrives the notify shows the
			// list as it was.
			page = 0;
			init();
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
		case GET_PLAN:
			showTextDialog(baseResult.getMsg());
			// A failed load-more moves page back by one so the next attempt asks for the same page
			// again; a failed refresh leaves it at 0.
			if (page == 0)
				refresh_load.refreshFailed();
			else {
				page--;
				refresh_load.loadmoreFailed();
			}
			break;
		case DEL_PLAN:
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
		case GET_PLAN:
			showTextDialog("获取计划列表失败 ");
			if (page == 0)
				refresh_load.refreshFailed();
			else {
				page--;
				refresh_load.loadmoreFailed();
			}
			break;
		case DEL_PLAN:
			showTextDialog("删除失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		map = (ImageButton) findViewById(R.id.title_right_imagebutton2);
		date_logo = (ImageButton) findViewById(R.id.title_right_imagebutton1);
		back = (ImageButton) findViewById(R.id.title_left);
		title = (TextView) findViewById(R.id.title);
		listView = (ListView) findViewById(R.id.visit_plan_list);
		plan_add = (LinearLayout) findViewById(R.id.plan_add);
		refresh_load = (RefreshLoadmoreLayout) findViewById(R.id.refresh_load);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
	}

	/**
	 * Resets the picker fields to today but leaves date unchanged, then requests the current page
	 * for that date.
	 */
	private void init() {
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		getPlanList();
	}

	private void getPlanList() {
		getNetWorker().getPlan(ByxUtil.getToken(), date, page + "");
	}

	// 获取上个界面传递的数据
	@Override
	protected void getExras() {
		// The shown date starts as the "date" string extra of the launching intent.
		date = getIntent().getExtras().getString("date");

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back from another screen, such as the add or confirm screens, reloads the list
		// from the first page.
		page = 0;
		init();
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				PersonalVisitPlanActivity.this.finish();
				break;
			case R.id.title_right_imagebutton2:
				Intent intentMap = new Intent(mContext, VisitPlanCustomerActivity.class);
				// Sends the whole loaded list; ArrayList is Serializable, so every VisitPlan in it
				// must serialize for the extra to be delivered.
				intentMap.putExtra("plans", plans);
				startActivity(intentMap);
				break;
			case R.id.title_right_imagebutton1:
				AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
				View view = LayoutInflater.from(mContext).inflate(R.layout.date_picker_1, null);
				datePicker = (DatePicker) view.findViewById(R.id.date_picker);
				builder1.setView(view);
				builder1.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder1.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Uses the fields last set by onDateChanged; if the user never
								// moves the picker, it keeps the values it opened with (today
								// after init, or the previous choice).
								date = year + "-" + month + "-" + day;
								page = 0;
								getPlanList();
								dialog.dismiss();
							}
						});
				// Opens on the stored date, converting month back to DatePicker's 0-based form.
				datePicker.init(year, month - 1, day,
						new DatePicker.OnDateChangedListener() {

							@Override
							public void onDateChanged(DatePicker view,
													  int year, int monthOfYear, int dayOfMonth) {
								// The parameter year hides the field, so the field is named
								// through the outer instance.
								PersonalVisitPlanActivity.this.year = year;
								month = monthOfYear + 1;
								day = dayOfMonth;

							}
						});
				dialog = builder1.show();
				break;
			case R.id.plan_add:
				Intent intent = new Intent(mContext, VisitPlanAddActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void setListener() {
		map.setImageResource(R.drawable.map_logo);
		date_logo.setImageResource(R.drawable.date_search_logo);
		title.setText("拜访计划");
		back.setOnClickListener(listener);
		plan_add.setOnClickListener(listener);
		map.setOnClickListener(listener);
		date_logo.setOnClickListener(listener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores taps while no plans are loaded.
				if (plans == null || plans.size() == 0)
					return;
				Intent intent = new Intent(mContext, VisitPlanConfirmActivity.class);
				VisitPlan v = plans.get(position);
				intent.putExtra("customer_id", v.getCustomer_id());
				intent.putExtra("avatar", v.getAvatar());
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (plans == null || plans.size() == 0)
					return false;
				PersonalVisitPlanActivity.this.position = position;
				AlertDialog.Builder builder = new AlertDialog.Builder(
						mContext);
				builder.setMessage("是否删除该拜访计划？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reads the plan by the stored index, not by the listener's own position
						// argument, since this runs later, when the dialog is confirmed.
						log_i(plans.get(PersonalVisitPlanActivity.this.position).getId());
						// Deletion takes its token from the app's stored user, while list requests
						// take theirs from ByxUtil.getToken().
						getNetWorker().delPlan(getApplicationContext().getUser_2().getToken(),
								plans.get(PersonalVisitPlanActivity.this.position).getId());
						dialog.cancel();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				dialog = builder.show();
				// Returning true consumes the long press, so the item-click handler does not also
				// open the confirm screen.
				return true;
			}
		});
		refresh_load.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Pull-to-refresh always restarts at page 0, so a success replaces the whole list.
				page = 0;
				getPlanList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The counter is raised before the request; the failure callbacks lower it again
				// if the page cannot be fetched.
				page++;
				getPlanList();
			}
		});
	}
}
