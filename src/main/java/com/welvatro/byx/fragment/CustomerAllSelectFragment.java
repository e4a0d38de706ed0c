/*
 * Shows a paged list of customers filtered by the "date" and "sex" arguments, loaded through the
 * network worker's getListBySelect call. The field page drives paging: pull-to-refresh resets it
 * to 0 and load-more adds 1, then getCustomers sends it. The server callbacks either replace or
 * append to the shared customers list. The adapter is created on the first successful load and
 * only notified after that. Failed loads undo the page step.
 */
package com.welvatro.byx.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxFragment;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.ByxPageArrayResult;
import com.welvatro.byx.R;
import com.welvatro.byx.adapter.AllCustomerAdapter;
import com.welvatro.byx.entity.Customer;
import com.welvatro.byx.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class CustomerAllSelectFragment extends ByxFragment{

	private AllCustomerAdapter adapter;
	private ArrayList<Customer> customers;
	private ListView listview;
	private int page;
	private RefreshLoadmoreLayout refresh;
	private String date = "";
	private ProgressBar progressbar;
	private String sex = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.all_customer);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask
				.getHttpInformation();
		switch (information) {
		case CUSTOMER_DEL:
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
		case CUSTOMER_DEL:
			cancelProgressDialog();
			break;
		case GET_LIST_BY_SELECT:
			// Runs after every list response, success or failure, so the progress bar is swapped
			// for the list once the first request ends.
			progressbar.setVisibility(View.GONE);
			refresh.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask
				.getHttpInformation();
		switch (information) {
		case CUSTOMER_DEL:
			showTextDialog(baseResult.getMsg());
			// Takes the adapter's list as the field, so later refreshes and appends work on the
			// list the adapter displays.
			customers = adapter.getCustomers();
			adapter.notifyDataSetChanged();
			break;
		case GET_LIST_BY_SELECT:
			ByxPageArrayResult<Customer> planResult = (ByxPageArrayResult<Customer>) baseResult;
			if (page == 0) {
				refresh.refreshSuccess();
				customers.clear();
				customers.addAll(planResult.getObjects());
				// A first page shorter than the system page size means nothing more to fetch. With
				// a page size of 10, 7 results turn load-more off and 10 turn it on.
				if (planResult.getObjects().size() < ByxApplication
						.getInstance().getSysInitInfo().getSys_pagesize()) {
					refresh.setLoadmoreable(false);
				} else {
					refresh.setLoadmoreable(true);
				}
			} else {
				refresh.loadmoreSuccess();
				// An empty later page ends paging: load-more is turned off and a toast is shown.
				if (planResult.getObjects().size() > 0) {
					customers.addAll(planResult.getObjects());
				} else {
					refresh.setLoadmoreable(false);
					XtomToastUtil.showShortToast(getActivity(), "已经到最后啦");
				}
			}
			// The adapter is built around the customers list the first time, so later loads only
			// need a notify.
			if (adapter == null) {
				adapter = new AllCustomerAdapter(this, customers);
				listview.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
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
		case CUSTOMER_DEL:
			showTextDialog(baseResult.getMsg());
			break;
		case GET_LIST_BY_SELECT:
			showTextDialog(baseResult.getMsg());
			if (page == 0) {
				refresh.refreshFailed();
			} else {
				refresh.loadmoreFailed();
				// Steps page back so the next load-more asks for the same page again. If page 2
				// fails, page returns to 1, and the retry requests 2.
				page = page - 1;
			}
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
		case CUSTOMER_DEL:
			showTextDialog("删除失败");
			break;
		case GET_LIST_BY_SELECT:
			showTextDialog("获取客户列表失败");
			if (page == 0) {
				refresh.refreshFailed();
			} else {
				refresh.loadmoreFailed();
				page = page - 1;
			}
			break;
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

	/**
	 * Needs the fragment's arguments; getArguments returning null would throw here. The field
	 * defaults for date and sex are replaced by whatever getString returns.
	 */
	private void init() {
		page = 0;
		customers = new ArrayList<>();
		date = getArguments().getString("date");
		sex = getArguments().getString("sex");
		getCustomers();
	}

	private void getCustomers() {
		getCuss(ByxApplication.getInstance().getUser_2().getToken(), "2", page
				+ "", date);
	}

	private void getCuss(String token, String customer_type,
			String page, String created) {
		// The request sends "2" and an empty string as its second and third values, and the sex
		// field, whatever customer_type holds.
		getNetWorker().getListBySelect(token, "2", "", page + "",sex,created);
	}

	@Override
	protected void setListener() {
		// Load-more stays off until the first page's size decides it.
		refresh.setLoadmoreable(false);
		refresh.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				page = 0;
				getCustomers();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				page = page + 1;
				getCustomers();
			}
		});
	}

}
