/*
 * Shows a paged list of journal entries for a date taken from the fragment arguments, loaded
 * through the net worker into a ListView with pull-to-refresh and load-more. findView binds the
 * views, and init then starts the first GET_JOURNAL request for page 0. The refresh listener
 * resets or advances the page counter and requests again. Network callbacks branch on the request
 * type: journal results replace or extend the shared logs list, and a successful delete removes
 * one entry. A failed load-more steps the counter back.
 */
package com.welvatro.byx.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxFragment;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.ByxPageArrayJournalResult;
import com.welvatro.byx.R;
import com.welvatro.byx.adapter.LogAdapter;
import com.welvatro.byx.entity.VisitPlan;
import com.welvatro.byx.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class LogFragment extends ByxFragment {
	private Dialog dialog;
	private RefreshLoadmoreLayout refresh;
	private ListView listview;
	private LogAdapter adapter;

	public ArrayList<VisitPlan> getLogs() {
		return logs;
	}

	public void setLogs(ArrayList<VisitPlan> logs) {
		this.logs = logs;
	}

	/**
	 * Created in init and handed to the adapter; callbacks clear and fill this same list in place
	 * rather than replacing it.
	 */
	public ArrayList<VisitPlan> logs;

	private String token;
	/**
	 * Page index sent as a string; 0 means a refresh that replaces the list, and any higher value
	 * appends.
	 */
	private int page;
	private ProgressBar progressbar;

	private int position;


	private String date = "";// 日志日期

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_log);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		// Only deletion shows a blocking dialog; journal loads rely on the inline progress bar
		// instead.
		ByxHttpInformation information = netTask
				.getHttpInformation();
		switch (information) {
		case DEL_JOURNAL:
			showProgressDialog("正在删除");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask
				.getHttpInformation();
		switch (information) {
		case GET_JOURNAL:
			// Swaps the initial spinner for the list once a journal request completes.
			progressbar.setVisibility(View.GONE);
			refresh.setVisibility(View.VISIBLE);
			break;
		case DEL_JOURNAL:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
											ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask
				.getHttpInformation();
		switch (information) {
		case GET_JOURNAL:
			@SuppressWarnings("unchecked")
			ByxPageArrayJournalResult<VisitPlan> logResult = (ByxPageArrayJournalResult<VisitPlan>) baseResult;
			// When the first page is shorter than the system page size, there is nothing more to
			// load; for example, 7 results with a page size of 10 turn load-more off.
			if (page == 0) {
				refresh.refreshSuccess();
				logs.clear();
				logs.addAll(logResult.getObjects());
				if (logResult.getObjects().size() < ByxApplication
						.getInstance().getSysInitInfo().getSys_pagesize()) {
					refresh.setLoadmoreable(false);
				} else {
					refresh.setLoadmoreable(true);
				}
			} else {
				refresh.loadmoreSuccess();
				// On later pages, only an empty result marks the end, so a short non-empty page
				// still allows one more request.
				if (logResult.getObjects().size() > 0) {
					logs.addAll(logResult.getObjects());
				} else {
					refresh.setLoadmoreable(false);
					XtomToastUtil.showShortToast(getActivity(), "已经到最后啦");
				}
			}

			// The adapter is built on the first successful load and is only notified on later
			// loads.
			if (adapter == null) {
				adapter = new LogAdapter(getActivity(), logs, this);
				listview.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			break;
		case DEL_JOURNAL:
				showTextDialog(baseResult.getMsg());
			// Removes the entry identified by the adapter's p from the shared list.
			logs.remove(adapter.p);
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
										   ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask
				.getHttpInformation();
		switch (information) {
		case GET_JOURNAL:
			showTextDialog(baseResult.getMsg());
			if (page == 0) {
				refresh.refreshFailed();
			} else {
				refresh.loadmoreFailed();
				// Rolls the counter back so a retry asks for the same page; for example, if page 2
				// fails, it returns to 1 and the next load-more requests 2 again.
				page--;
			}
			break;
		case DEL_JOURNAL:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		ByxHttpInformation information = netTask
				.getHttpInformation();
		switch (information) {
		case GET_JOURNAL:
			showTextDialog("获取日志失败");
			if (page == 0) {
				refresh.refreshFailed();
			} else {
				refresh.loadmoreFailed();
				page--;
			}
			break;
		case DEL_JOURNAL:
			showTextDialog("日志删除失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		refresh = (RefreshLoadmoreLayout) findViewById(R.id.refresh_load);
		listview = (ListView) findViewById(R.id.listview);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		init();
	}

	private void init() {
		try {
			// Without an arguments bundle this call throws, and the date falls back to an empty
			// string.
			date = getArguments().getString("date");
		} catch (Exception e) {
			date="";
		}
		logs = new ArrayList<VisitPlan>();

		token = ByxApplication.getInstance().getUser_2().getToken();
		// page is still 0 here, so the first request loads the first page.
		getLogs(token, date, page + "");
	}

	private void getLogs(String token,String date, String page) {
		getNetWorker().getJournal(token,date,page);
	}

	@Override
	protected void setListener() {
		// Load-more stays off until the first page's size shows that more may exist.
		refresh.setLoadmoreable(false);
		refresh.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				page = 0;
				getLogs(token,date, page + "");
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				page++;
				getLogs(token, date,page + "");
			}
		});
	}
}
