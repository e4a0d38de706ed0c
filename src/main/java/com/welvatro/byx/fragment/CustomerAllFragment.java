/*
 * Shows a paged customer list in a ListView, requested with the user's token, the type "2" and a
 * page number. findView binds the views and calls init, which resets to page 0, builds a fresh
 * list and adapter, and requests the first page. Pull-to-refresh repeats init, while load-more
 * requests the next page. The network callbacks show and dismiss progress dialogs per request kind
 * and merge list results into the shared customers list that the adapter displays.
 */
package com.welvatro.byx.fragment;

import android.os.Bundle;
import android.widget.ListView;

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

import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 全部客户
 */
public class CustomerAllFragment extends ByxFragment{

	private int page;//当前页（默认为0）
	private ArrayList<Customer> customers;
	private AllCustomerAdapter adapter;
	private ListView listview;
	private RefreshLoadmoreLayout refresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.all_customer);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case CUSTOMER_DEL://客户删除
			showProgressDialog("正在删除");
			break;
		case GET_CUS_LIST://获取客户列表
			showProgressDialog("正在获取客户列表");
			break;
		default:
			break;
		}

	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case CUSTOMER_DEL://客户删除
			cancelProgressDialog();
			break;
		case GET_CUS_LIST://获取客户列表
			cancelProgressDialog();
			break;
		default:
			break;
		}

	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask, ByxBaseResult result) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case CUSTOMER_DEL://客户删除
			showTextDialog(result.getMsg());
			// Points customers at the adapter's own list, so later page appends land in the list
			// the adapter shows.
			customers = adapter.getCustomers();
			adapter.notifyDataSetChanged();
			break;
		case GET_CUS_LIST://获取客户列表
			ByxPageArrayResult<Customer> cusResult = (ByxPageArrayResult<Customer>)result;
			// Only page 0 replaces the data; for example, after a refresh page is 0 and the list
			// is cleared, while page 1 is appended after the first page's items.
			if (page == 0) {
				customers.clear();
			}
			customers.addAll(cusResult.getObjects());
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}

	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask, ByxBaseResult result) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case CUSTOMER_DEL://客户删除
			showTextDialog(result.getMsg());
			break;
		case GET_CUS_LIST://获取客户列表
			showTextDialog(result.getMsg());
			break;
		default:
			break;
		}

	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case CUSTOMER_DEL://客户删除
			showTextDialog("删除失败");
			break;
		case GET_CUS_LIST://获取客户列表
			showTextDialog("获取客户列表失败");
			break;
		default:
			break;
		}

	}

	@Override
	protected void findView() {
		listview = (ListView) findViewById(R.id.listview);
		refresh = (RefreshLoadmoreLayout) findViewById(R.id.refresh_load);
		// init uses listview, so it must run after the views are found.
		init();
	}

	@Override
	protected void setListener() {
		// Load-more is switched off here, so only pull-to-refresh is offered.
		refresh.setLoadmoreable(false);
		refresh.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				init();
				// Marks the refresh finished as soon as the request is sent, not when data
				// arrives; the progress dialog covers the wait.
				refresh.refreshSuccess();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// Incremented before the request, so going from page 0 asks for "1".
				page++;
				getCuss(ByxApplication.getInstance().getUser_2().getToken(),"2",page+"");
				refresh.loadmoreSuccess();
			}
		});

	}

	public void init() {
		page = 0;
		// A new list and adapter are built each time, so a refresh drops every earlier page.
		customers = new ArrayList<Customer>();
		adapter = new AllCustomerAdapter(this, customers);
		listview.setAdapter(adapter);
		getCuss(ByxApplication.getInstance().getUser_2().getToken(),"2",page+"");
	}

	/**
	 * 客户列表
	 * @param token
	 * @param type
	 * @param pageNum
	 */
	private void getCuss(String token,String type,String pageNum){
		getNetWorker().getCusData(token, type, pageNum);
	}

}
