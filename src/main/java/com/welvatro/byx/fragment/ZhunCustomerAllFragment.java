/*
 * Shows the user's customers in a list and reloads them from the server on pull-to-refresh. init
 * starts at page 0, builds a fresh list and adapter and requests that page with type "1". The
 * network callbacks branch on the request kind: list results clear the list on page 0 and are
 * appended otherwise, and delete results re-read the adapter's list. Each of the two requests
 * shows a waiting dialog before it is sent and closes it after the reply.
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
 * 全部客户列表
 *
 */
public class ZhunCustomerAllFragment extends ByxFragment {

	private ListView listview;
	private RefreshLoadmoreLayout refresh;

	private AllCustomerAdapter adapter;
	private ArrayList<Customer> customers;
    /**
     * Zero-based page index sent to the server; 0 means the next list result replaces the shown
     * rows.
     */
    private int page;
	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case CUSTOMER_DEL:
			showTextDialog(baseResult.getMsg());
			// Takes the list back from the adapter, so later page results go into the list the
			// adapter returns.
			customers = adapter.getCustomers();
			adapter.notifyDataSetChanged();
			break;
		case GET_CUS_LIST:
			ByxPageArrayResult<Customer> result = (ByxPageArrayResult<Customer>) baseResult;
			// Example: a refresh sets page to 0, so old rows are cleared first; after one
			// load-more, page is 1 and rows are appended.
			if (page == 0) {
				customers.clear();
			}
			customers.addAll(result.getObjects());
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
	    setContentView(R.layout.all_customer);
    	super.onCreate(savedInstanceState);

    }
	
	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		// Both request kinds share the same waiting dialog, which callAfterDataBack closes.
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case CUSTOMER_DEL:
			showProgressDialog("请稍候");
			break;
		case GET_CUS_LIST:
			showProgressDialog("请稍候");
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
		case GET_CUS_LIST:
			cancelProgressDialog();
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
		case CUSTOMER_DEL:
			showTextDialog(baseResult.getMsg());
			break;
		case GET_CUS_LIST:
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
		case CUSTOMER_DEL:
			showTextDialog("删除失败");
			break;
		case GET_CUS_LIST:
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
		// init needs listview, so it must run after the views are found.
		init();
	}
	private void init(){
		// Each call builds a new list and adapter, so a refresh drops every row loaded before.
		page = 0;
		customers = new ArrayList<Customer>();
		adapter = new AllCustomerAdapter(this, customers);
		listview.setAdapter(adapter);
		getCuss(ByxApplication.getInstance().getUser_2().getToken(), "1", page+"");
    }
	/**
	 * 获取客户列表
	 * @param token
	 * @param type
	 * @param page
	 */
	private void getCuss(String token,String type,String page){
		getNetWorker().getCusData(token, type, page);
	}
	@Override
	protected void setListener() {
		// Load-more is off, so only refreshes are expected from this layout.
		refresh.setLoadmoreable(false);
		refresh.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				init();
				// Stops the pull animation at once, before the server replies; the waiting dialog
				// covers the wait.
				refresh.refreshSuccess();
			}
			
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The page is raised before the request, so going from page 0 sends "1".
				page ++;
				getCuss(ByxApplication.getInstance().getUser_2().getToken(), "1", page+"");
				refresh.loadmoreSuccess();
				
			}
		});
	}

}
