/*
 * Shows a paged list of customers fetched through getListBySelect, filtered by the "type" and
 * "sex" fragment arguments, and reacts to customer deletions. findView looks up the views and
 * calls init, which sends the request for page 0; pull-to-refresh resets page to 0 and load-more
 * increments it. The success callback branches on page: page 0 replaces the list, while later
 * pages append to it. The failure callbacks roll page back, so the next load-more asks for the
 * same page again. The customers list and the page counter are shared by all the callbacks and the
 * listeners.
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
import com.welvatro.byx.ByxUtil;
import com.welvatro.byx.R;
import com.welvatro.byx.adapter.AllCustomerAdapter;
import com.welvatro.byx.entity.Customer;
import com.welvatro.byx.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class ZhunCustomerAllSelectFragment extends ByxFragment{
	private ListView listview;
	private RefreshLoadmoreLayout refresh;
	private AllCustomerAdapter adapter;
	/**
	 * Zero-based page index, sent as a string. A value of 0 marks a refresh, and anything above it
	 * marks a load-more.
	 */
	private int page;
	/**
	 * The same list instance is handed to the adapter on the first successful load. Later
	 * clear/addAll calls on it, followed by notifyDataSetChanged, update the list view.
	 */
	private ArrayList<Customer> customers;
	private ProgressBar progressbar;
	private String type = "";
	private String sex = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.all_customer);
		super.onCreate(savedInstanceState);
	}


	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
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
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case CUSTOMER_DEL:
			cancelProgressDialog();
			break;
		case GET_LIST_BY_SELECT:
			// Runs after any list response, success or failure, so the progress bar gives way to
			// the list layout once the first request returns.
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
			customers = adapter.getCustomers();
			adapter.notifyDataSetChanged();
			break;
		case GET_LIST_BY_SELECT:
			@SuppressWarnings("rawtypes")
			ByxPageArrayResult<Customer> planResult = ((ByxPageArrayResult) baseResult);
			if (page == 0) {
				refresh.refreshSuccess();
				customers.clear();
				customers.addAll(planResult.getObjects());
				// Load-more stays enabled only when a full page arrived. With a page size of 10, a
				// response of 7 customers turns it off, and a response of 10 leaves it on.
				if(planResult.getObjects().size() < ByxApplication.getInstance().getSysInitInfo().getSys_pagesize()){
					refresh.setLoadmoreable(false);
				}else{
					refresh.setLoadmoreable(true);
				}
			}else {
				refresh.loadmoreSuccess();
				// An empty later page is taken as the end of the data.
				if(planResult.getObjects().size() >0){
					customers.addAll(planResult.getObjects());
				}else {
					refresh.setLoadmoreable(false);
					XtomToastUtil.showShortToast(getActivity(), "已经到最后啦");
				}
			}
			// The adapter is created lazily on the first successful list response and wraps the
			// shared customers list.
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
				// Undoes the increment made in onStartLoadmore. If page 2 fails, page drops back
				// to 1, and the next load-more requests 2 again.
				page--;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask,
			int failedType) {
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
				page--;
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
		// init reads getArguments(), so this fragment needs an arguments bundle. A missing key
		// leaves type or sex null.
		init();
	}

	private void init() {
		
		page = 0;
		customers = new ArrayList<Customer>();
		type = getArguments().getString("type");
		sex = getArguments().getString("sex");
		getCuss(ByxApplication.getInstance().getUser_2().getToken(), page + "");
		
	}
	
	private void getCuss(String token, String page){
		
		getNetWorker().getListBySelect(token, "1", type, page, sex, "");
	}

	@Override
	protected void setListener() {
		refresh.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Resetting to 0 makes the success path clear the list and replace it, rather than
				// append.
				page = 0;
				getCuss(ByxUtil.getToken(), page + "");
			}
			
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				page++;
				getCuss(ByxApplication.getInstance().getUser_2().getToken(), page + "");
				
			}
		});
	}

	
}
