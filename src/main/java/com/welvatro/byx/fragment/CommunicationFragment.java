/*
 * Shows a date-filtered, paged workspace list with pull-to-refresh and load-more, plus tiles that
 * open other activities. A request goes out through workspaceList using date_p and page, and the
 * callbacks either replace or extend the shared workspaces list that backs the adapter. On failure
 * the callbacks undo the page step. The same success callback also toggles the current user's
 * praise on the workspace the adapter holds. Two tiles are limited to users whose isvip flag is
 * not "0"; for others a dialog links to ScoreBuyActivity.
 */
package com.welvatro.byx.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxFragment;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.ByxPageArrayResult;
import com.welvatro.byx.ByxUtil;
import com.welvatro.byx.R;
import com.welvatro.byx.activity.LocalCustomerActivity;
import com.welvatro.byx.activity.LocationUploadActivity;
import com.welvatro.byx.activity.LogAndSummaryActivity;
import com.welvatro.byx.activity.ScoreBuyActivity;
import com.welvatro.byx.activity.VisitPlanActivity;
import com.welvatro.byx.adapter.WorksapceAdapter;
import com.welvatro.byx.entity.Ranking;
import com.welvatro.byx.entity.User;
import com.welvatro.byx.entity.Workspace;
import com.welvatro.byx.view.RefreshLoadmoreLayout;

import java.util.ArrayList;
import java.util.Calendar;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class CommunicationFragment extends ByxFragment implements
		View.OnClickListener {
	private ImageButton left;
	private TextView title;
	private TextView right_text;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressbar;
	private ListView listview;
	private WorksapceAdapter adapter;
	private TextView date;
	// 层容器
	private FrameLayout fl_workplatform, fl_locationupload, fl_localcustomer,
			fl_visitplan, fl_logandsummary;
	// 时间
	private int year;
	private int month;
	private int day;
	/**
	 * Query date sent with each list request, built as year-month-day with no zero padding, so
	 * month 3 day 5 gives "-3-5" after the year.
	 */
	private String date_p = "";
	private DatePicker datePicker;
	private Dialog dateDialog;
	/**
	 * Zero-based page index sent as text; 0 means refresh and replace, and any higher value means
	 * load more and append.
	 */
	private Integer page = 0;
	/**
	 * Backs the adapter, so it is changed in place and never reassigned.
	 */
	private ArrayList<Workspace> workspaces = new ArrayList<Workspace>();

	/**
	 * Holds the VIP prompt shown by showDialog so that the prompt's own buttons can dismiss it.
	 */
	private Dialog dialog;
	private TextView drege_vip,know;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_communication);
		super.onCreate(savedInstanceState);
		// getDate writes into the date view, so findView must have assigned it before this call.
		getDate();
		workspaceList();
	}

	@Override
	public void onResume() {
		// Each resume reloads from the first page, which replaces the list rather than appending
		// to it.
		page = 0;
		workspaceList();
		super.onResume();
	}

	/** 获取当前年月日 */
	private void getDate() {
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to get the month people read.
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		date_p = year + "-" + month + "-" + day;
		date.setText(date_p);
	}

	private void workspaceList() {
		getNetWorker().workspaceList(date_p, page.toString());
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {

		default:
			break;
		}

	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
		case WORKSPACE_LIST:
			// The spinner is replaced by the list after the first response, whether it succeeded
			// or not.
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
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
		case WORKSPACE_LIST:
			ByxPageArrayResult<Workspace> rResult = (ByxPageArrayResult<Workspace>) baseResult;
			if (page == 0) {
				layout.refreshSuccess();
				workspaces.clear();
				workspaces.addAll(rResult.getObjects());
				// A first page shorter than the system page size means nothing is left; with a
				// size of 20, receiving 12 items turns load-more off.
				if (rResult.getObjects().size() < ByxApplication.getInstance()
						.getSysInitInfo().getSys_pagesize())
					layout.setLoadmoreable(false);
				else
					layout.setLoadmoreable(true);
			} else {
				layout.loadmoreSuccess();
				// An empty later page turns load-more off and shows an end-of-list toast, and the
				// list is left as it was.
				if (rResult.getObjects().size() > 0)
					workspaces.addAll(rResult.getObjects());
				else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(getActivity(), "已经到最后啦");
				}
			}
			// The adapter is built once over the workspaces list; after that only a change notice
			// is needed because the list object stays the same.
			if (adapter == null) {
				adapter = new WorksapceAdapter(getActivity(), workspaces,
						(XtomListView) listview, this);
				adapter.setEmptyString("暂无内容");
				listview.setAdapter(adapter);
			} else
				adapter.notifyDataSetChanged();
			break;

		case PRAISE_SWITCH:
			// Updates only local state for the workspace the adapter holds, then redraws. When
			// is_praise is not "0", the current user's Ranking is removed, found through Ranking
			// equality, and the flag becomes "0".
			if (!"0".equals(adapter.workspace.getIs_praise())) {
				ArrayList<Ranking> praises = adapter.workspace.getPraises();
				Ranking ranking = new Ranking(ByxUtil.getUser().getId(),
						ByxUtil.getUser().getNickname());
				if (praises.contains(ranking))
					praises.remove(praises.indexOf(ranking));
				adapter.workspace.setPraises(praises);
				for (Ranking rank : praises) {
					log_i(rank.toString());
				}
				adapter.workspace.setIs_praise("0");
				adapter.workspace.praiseNumJj();
			} else {
				// The current user is put at the front of a new list, ahead of the existing
				// praises, and the flag becomes "1".
				ArrayList<Ranking> praises = new ArrayList<Ranking>();
				praises.add(new Ranking(ByxUtil.getUser().getId(), ByxUtil
						.getUser().getNickname()));
				praises.addAll(adapter.workspace.getPraises());
				adapter.workspace.setPraises(praises);
				adapter.workspace.setIs_praise("1");
				adapter.workspace.praiseNumPp();
			}
			adapter.notifyDataSetChanged();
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
		case WORKSPACE_LIST:
			showTextDialog(baseResult.getMsg());
			if (page == 0)
				layout.refreshFailed();
			else {
				// Undoes the increment from onStartLoadmore so the next load-more asks for the
				// same page again; if page 2 fails, page goes back to 1 and the retry asks for 2.
				page--;
				layout.loadmoreFailed();
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
		case WORKSPACE_LIST:
			showTextDialog("获取失败");
			if (page == 0)
				layout.refreshFailed();
			else {
				page--;
				layout.loadmoreFailed();
			}
			break;

		default:
			break;
		}
	}


	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_left);
		title = (TextView) findViewById(R.id.title);
		right_text = (TextView) findViewById(R.id.title_right_text);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		listview = (ListView) findViewById(R.id.listview);
		fl_workplatform = (FrameLayout) findViewById(R.id.fl_workplatform);
		fl_locationupload = (FrameLayout) findViewById(R.id.fl_locationupload);
		fl_localcustomer = (FrameLayout) findViewById(R.id.fl_localcustomer);
		fl_visitplan = (FrameLayout) findViewById(R.id.fl_visitplan);
		fl_logandsummary = (FrameLayout) findViewById(R.id.fl_logandsummary);
		date = (TextView) findViewById(R.id.date);
	}

	@Override
	protected void setListener() {
		left.setVisibility(View.GONE);
		title.setText("拜访");
		right_text.setVisibility(View.GONE);
		layout.setOnStartListener(onStartListener);
		fl_localcustomer.setOnClickListener(this);
		fl_locationupload.setOnClickListener(this);
		fl_visitplan.setOnClickListener(this);
		fl_logandsummary.setOnClickListener(this);
		date.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Fetched before the switch but read only by the two tiles with the VIP check.
		User user=ByxApplication.getInstance().getUser_2();
		switch (v.getId()) {
		// 店地上报
		case R.id.fl_locationupload:
			// Each tile opens its activity only when checkLogin returns false.
			if (!checkLogin()) {
				Intent intent = new Intent(getActivity(),
						LocationUploadActivity.class);
				startActivity(intent);
			}
			break;
		// 地推查询
		case R.id.fl_localcustomer:
			if (!checkLogin()) {
				Intent intentGeo = new Intent(getActivity(),
						LocalCustomerActivity.class);
				startActivity(intentGeo);
			}
			break;
		// 拜访计划
		case R.id.fl_visitplan:
			if (!checkLogin()) {
				// An isvip of "0" shows the upgrade prompt and returns before the activity starts.
				if ("0".equals(user.getIsvip())) {
					showDialog();
					return;
				}
				Intent intents = new Intent(getActivity(),
						VisitPlanActivity.class);
				startActivity(intents);
			}
			break;
		// 日志汇总
		case R.id.fl_logandsummary:
			if (!checkLogin()) {
				if ("0".equals(user.getIsvip())) {
					showDialog();
					return;
				}
				Intent intentSummary = new Intent(getActivity(),
						LogAndSummaryActivity.class);
				startActivity(intentSummary);
			}
			break;
		// 拜访签到
		case R.id.fl_sign:
			if (!checkLogin()) {
			}
			break;
		// 日期选择
		case R.id.date:
			// Builds a new dialog on every tap. This local left button hides the title-bar field
			// of the same name.
			dateDialog = new Dialog(getActivity(), R.style.dialog);
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_date, null);
			datePicker = (DatePicker) view.findViewById(R.id.datepicker);
			Button left = (Button) view.findViewById(R.id.left);
			Button right = (Button) view.findViewById(R.id.right);
			// 初始化picker，指定监听器
			datePicker.init(year, month - 1, day,
					new DatePicker.OnDateChangedListener() {
						@Override
						public void onDateChanged(DatePicker view,
								int year, int monthOfYear, int dayOfMonth) {
						}
					});
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirming reads the picker back, adds 1 to the month, resets to page 0 and
					// reloads the list for the chosen date.
					year = datePicker.getYear();
					month = datePicker.getMonth() + 1;
					day = datePicker.getDayOfMonth();
					date_p = year + "-" + month + "-" + day;
					page = 0;
					workspaceList();
					date.setText(date_p);
					dateDialog.cancel();
				}
			});
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dateDialog.cancel();
				}
			});
			// Not cancelable, so the dialog closes only through its two buttons.
			dateDialog.setCancelable(false);
			dateDialog.setContentView(view);
			dateDialog.show();
			break;
		default:
			break;
		}
	}

	private XtomRefreshLoadmoreLayout.OnStartListener onStartListener = new XtomRefreshLoadmoreLayout.OnStartListener() {

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			// Refresh always starts again from page 0; load-more steps the page forward before it
			// requests.
			page = 0;
			workspaceList();
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			page++;
			workspaceList();
		}
	};

	
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View vv=LayoutInflater.from(getActivity()).inflate(R.layout.drege_vip_dialog, null);
		drege_vip=(TextView)vv.findViewById(R.id.drege_vip);
		know=(TextView)vv.findViewById(R.id.know);
		know.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		drege_vip.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens ScoreBuyActivity and then dismisses the prompt.
				Intent intent=new Intent(getActivity(),ScoreBuyActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		builder.setView(vv);
		dialog=builder.show();
	}
}
