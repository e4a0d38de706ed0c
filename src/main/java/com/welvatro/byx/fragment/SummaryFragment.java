/*
 * Shows a paged list of summaries for one date, with pull-to-refresh, load-more, delete by long
 * press and a detail screen on tap. findView locates the views, and init starts the first fetch.
 * setListener wires the refresh gestures and list clicks. Network results come back through the
 * base class callbacks, which branch on the request kind. The page field is shared: listeners set
 * it before each fetch, success handlers read it to choose replace or append, and failure handlers
 * roll it back.
 */
package com.welvatro.byx.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxFragment;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.ByxPageArrayResult;
import com.welvatro.byx.R;
import com.welvatro.byx.activity.SummaryDetailActivity;
import com.welvatro.byx.adapter.SummaryAdapter;
import com.welvatro.byx.entity.Summary;
import com.welvatro.byx.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class SummaryFragment extends ByxFragment {
	private RefreshLoadmoreLayout refresh;
	private ListView listview;
	private ProgressBar progressbar;
	/**
	 * Index of the long-pressed row; it is read again when the delete succeeds, to remove that
	 * row.
	 */
	private int position;
	private Dialog dialog;
	private int page;// 页码
	private ArrayList<Summary> summaries;
	private SummaryAdapter adapter;
	private String token;
	private String date;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_log);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case DEL_SUMMARY:
			showProgressDialog("正在删除");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case GET_SUMMARY_LIST:
			progressbar.setVisibility(View.GONE);
			refresh.setVisibility(View.VISIBLE);
			break;
		case DEL_SUMMARY:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case GET_SUMMARY_LIST:
			ByxPageArrayResult<Summary> summaryResult = (ByxPageArrayResult<Summary>) baseResult;
			// Page 0 is a refresh, so the list is replaced. A first page shorter than the system
			// page size turns load-more off; for example, with a page size of 10 and 7 items
			// returned, no further pages are offered.
			if (page == 0) {
				refresh.refreshSuccess();
				summaries.clear();
				summaries.addAll(summaryResult.getObjects());
				if (summaryResult.getObjects().size() < ByxApplication
						.getInstance().getSysInitInfo().getSys_pagesize()) {
					refresh.setLoadmoreable(false);
				} else {
					refresh.setLoadmoreable(true);
				}
			} else {
				// Later pages are appended. Only an empty page ends load-more, so a short
				// non-empty last page costs one extra request before the toast appears.
				refresh.loadmoreSuccess();
				if (summaryResult.getObjects().size() > 0) {
					summaries.addAll(summaryResult.getObjects());
				} else {
					refresh.setLoadmoreable(false);
					XtomToastUtil.showShortToast(getActivity(), "已经到最后啦");
				}
			}
			// The adapter is built on the first successful fetch and is reused after that.
			if (adapter == null) {
				adapter = new SummaryAdapter(getActivity(), summaries);
				listview.setAdapter(adapter);
			} else
				adapter.notifyDataSetChanged();
			break;
		case DEL_SUMMARY:
			showTextDialog(baseResult.getMsg());
			// The row is removed locally by its stored index and is not fetched again.
			summaries.remove(position);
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
		case GET_SUMMARY_LIST:
			showTextDialog(baseResult.getMsg());
			// A failed refresh only stops the spinner. A failed load-more steps page back, so the
			// next load-more asks for the same page again; for example, if page 2 fails, page
			// returns to 1 and the retry requests 2.
			if (page == 0) {
				refresh.refreshFailed();
			} else {
				refresh.loadmoreFailed();
				page--;
			}
			break;
		case DEL_SUMMARY:
			showTextDialog(baseResult.getMsg());
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case GET_SUMMARY_LIST:
			// Transport failures roll back the page in the same way as server-reported failures.
			showTextDialog("获取总结失败");
			if (page == 0) {
				refresh.refreshFailed();
			} else {
				refresh.loadmoreFailed();
				page--;
			}
			break;
		case DEL_SUMMARY:
			showTextDialog("删除失败");
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		listview = (ListView) findViewById(R.id.listview);
		refresh = (RefreshLoadmoreLayout) findViewById(R.id.refresh_load);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		init();
	}

	private void init() {
		page = 0;
		summaries = new ArrayList<Summary>();
		// The token is read once here, but delete reads a fresh token from the application.
		token = ByxApplication.getInstance().getUser_2().getToken();
		try {
			// A fragment created without arguments makes getArguments() return null; the exception
			// is caught and an empty date is sent.
			date = getArguments().getString("date");
		} catch (Exception e) {
			date = "";
		}
		getSummaries();
	}

	private void getSummaries() {
		// The page index is sent as a decimal string, starting at 0.
		getNetWorker().getSummary(token, date, page + "");
	}

	@Override
	protected void setListener() {
		refresh.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				page = 0;
				getSummaries();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The page is advanced before the request; the failure callbacks undo this.
				page++;
				getSummaries();
			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (summaries.size() == 0)
					return false;
				// The index is kept in a field because the confirm button runs later, after this
				// callback has returned.
				SummaryFragment.this.position = position;
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage("是否确认删除该日志？");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								getNetWorker().delSummary(
										ByxApplication.getInstance()
												.getUser_2().getToken(),
										summaries.get(SummaryFragment.this.position).getId());
								SummaryFragment.this.dialog.cancel();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								SummaryFragment.this.dialog.cancel();
							}
						});
				// The shown dialog is kept so that both buttons can cancel it.
				dialog = builder.show();
				return true;
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (summaries.size() == 0)
					return;
				Intent intent = new Intent(getActivity(),
						SummaryDetailActivity.class);
				// The detail screen receives the tapped summary's id and date.
				intent.putExtra("id", summaries.get(position).getId());
				intent.putExtra("date", summaries.get(position).getDate());
				startActivity(intent);
			}
		});
	}

}
