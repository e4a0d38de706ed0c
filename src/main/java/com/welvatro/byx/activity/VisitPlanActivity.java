/*
 * Shows the visit plans from the server page by page and lets the user filter them by date, open
 * them on a map or add a new one. Each request goes through getPlanList with the current date
 * string and page number. The replies come back through the callBack methods, which fill the
 * shared plans list and drive the refresh and load-more states of refresh_load. The page, date and
 * year/month/day fields are shared by the click listener, init, the pull listeners and the
 * callbacks. Whether a reply replaces the list or extends it depends only on page being 0.
 */
package com.welvatro.byx.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.ByxPageArrayPlanResult;
import com.welvatro.byx.R;
import com.welvatro.byx.adapter.VisitPlanAdapter;
import com.welvatro.byx.entity.VisitPlan;
import com.welvatro.byx.view.RefreshLoadmoreLayout;

import java.util.ArrayList;
import java.util.Calendar;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class VisitPlanActivity extends ByxActivity {
	private ImageButton map, date_logo, back;
	private TextView title;
	private ListView listView;
	private LinearLayout plan_add;
	private int position;
	private ProgressBar progressbar;
	private VisitPlanAdapter adapter;
	private ArrayList<VisitPlan> plans;
	private RefreshLoadmoreLayout refresh_load;
	/**
	 * Zero-based page index sent to the server; 0 means the reply replaces the list instead of
	 * extending it.
	 */
	private int page;
	// 日期选择
	private int year, month, day;
	private DatePicker datePicker;
	/**
	 * Empty until a date is confirmed in the picker, and init does not clear it, so a later reload
	 * keeps the chosen date filter.
	 */
	private String date = "";
	private Dialog dialog;
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right_imagebutton2:
				Intent intentMap = new Intent(mContext,
						JournalCustomerActivity.class);
				// Plans with no position get their address copied into it, so every plan handed to
				// the map screen carries something to locate.
				for (VisitPlan vp : plans) {
					if (isNull(vp.getPosition())) {
						vp.setPosition(vp.getAddress());
					}
					log_i("-----" + vp.getPosition());
				}
				intentMap.putExtra("plans", plans);
				startActivity(intentMap);
				break;
			case R.id.title_right_imagebutton1:
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				LayoutInflater inflater = LayoutInflater.from(mContext);
				View view = inflater.inflate(R.layout.date_picker_1, null);
				datePicker = (DatePicker) view.findViewById(R.id.date_picker);
				builder.setView(view);
				DialogInterface.OnClickListener listener2 = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_NEGATIVE:
							VisitPlanActivity.this.dialog.dismiss();
							break;
						case DialogInterface.BUTTON_POSITIVE:
							// The month is already 1-based here, with no zero padding, so month 3
							// and day 5 give "-3-5" after the year.
							date = year + "-" + month + "-" + day;
							// A new date starts again from the first page, so the reply replaces
							// the list.
							page = 0;
							getPlanList(getApplicationContext());
							VisitPlanActivity.this.dialog.dismiss();
							break;
						default:
							break;
						}
					}
				};
				builder.setNegativeButton("取消", listener2);
				builder.setPositiveButton("确定", listener2);
				// DatePicker months are 0-based, so the stored 1-based month is lowered by one
				// here and raised again in the change listener.
				datePicker.init(year, month - 1, day,
						new DatePicker.OnDateChangedListener() {

							@Override
							public void onDateChanged(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								VisitPlanActivity.this.year = year;
								VisitPlanActivity.this.month = (monthOfYear + 1);
								VisitPlanActivity.this.day = dayOfMonth;
							}
						});
				dialog = builder.show();
				break;
			case R.id.plan_add:
				// 新增拜访计划
				Intent intent = new Intent(mContext, VisitPlanAddActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set first because findView's lookups depend on it.
		setContentView(R.layout.visit_plan);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		// Only deletion shows a blocking progress dialog, and callAfterDataBack closes it again.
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
			// The list stays hidden behind the progress bar until the first plan reply, success or
			// failure, has come back.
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
			ByxPageArrayPlanResult<VisitPlan> bParsers = (ByxPageArrayPlanResult<VisitPlan>) baseResult;
			// Example: with a system page size of 10, a first page of 7 plans replaces the list
			// and turns load-more off, while 10 plans keeps it on.
			if (0 == page) {
				refresh_load.refreshSuccess();
				plans.clear();
				plans.addAll(bParsers.getObjects());
				if (bParsers.getObjects().size() < getApplicationContext()
						.getSysInitInfo().getSys_pagesize()) {
					refresh_load.setLoadmoreable(false);
				} else {
					refresh_load.setLoadmoreable(true);
				}
			} else {
				refresh_load.loadmoreSuccess();
				// A later page adds its plans; an empty page is the only case that ends load-more
				// here.
				if (bParsers.getObjects().size() > 0) {
					plans.addAll(bParsers.getObjects());
				} else {
					refresh_load.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			if (adapter == null) {
				adapter = new VisitPlanAdapter(mContext, plans, this);
				listView.setAdapter(adapter);
			} else {
				// The existing adapter is pointed at the current list before it redraws.
				adapter.plans = plans;
				adapter.notifyDataSetChanged();
			}
			break;
		case DEL_PLAN:
			showTextDialog(baseResult.getMsg());
			// Removes the plan held in the adapter's visitPlan field, so that field must point at
			// the deleted plan by the time this reply arrives.
			plans.remove(adapter.visitPlan);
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
			if (0 == page) {
				refresh_load.refreshFailed();
			} else {
				// The failed page is taken back, so the next load-more asks for the same page
				// again.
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
			if (0 == page) {
				refresh_load.refreshFailed();
			} else {
				// Same rollback as a server failure: a lost load-more request is retried at the
				// same page.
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
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		refresh_load = (RefreshLoadmoreLayout) findViewById(R.id.refresh_load);
		// init runs only after all views are found, because it sets images and text on them.
		init();
	}

	private void init() {
		map.setImageResource(R.drawable.map_logo);
		date_logo.setImageResource(R.drawable.date_search_logo);
		title.setText("拜访计划");
		// 以当前日期作为日期选择器的初始值
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		page = 0;
		// The list object is kept across reloads, so the adapter built in the success callback
		// keeps the same instance.
		if (plans == null)
			plans = new ArrayList<VisitPlan>();
		// 初始化数据
		ByxApplication application = ByxApplication.getInstance();
		getPlanList(application);
	}

	private void getPlanList(ByxApplication application) {
		// 按用户标识、日期和页码获取拜访计划列表
		getNetWorker().getPlan(application.getUser_2().getToken(), date, page+"");
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this screen, for example after adding a plan, reloads the first page.
		init();
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(listener);
		plan_add.setOnClickListener(listener);
		map.setOnClickListener(listener);
		date_logo.setOnClickListener(listener);
		refresh_load.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Refresh reruns init, which resets page to 0 and refetches; the refresh state is
				// ended at once instead of waiting for the reply.
				init();
				refresh_load.refreshSuccess();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The page is raised before the request; the failure callbacks lower it again if
				// the request fails.
				page++;
				getPlanList(getApplicationContext());
				refresh_load.loadmoreSuccess();
			}
		});
	}

}
