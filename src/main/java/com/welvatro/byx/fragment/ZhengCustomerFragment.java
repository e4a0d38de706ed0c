/*
 * Lists the customers the server returns for the name passed in the fragment arguments. Tapping a
 * row hands that customer back to the hosting activity as its result, and a confirmed long press
 * deletes it on the server. init builds a fresh list and adapter and requests page 0. The network
 * callbacks dispatch on the request type to show or hide a progress dialog, fill the list from
 * search results, or rerun init after a delete succeeds.
 */
package com.welvatro.byx.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxFragment;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.ByxPageArrayResult;
import com.welvatro.byx.R;
import com.welvatro.byx.adapter.CustomerListAdapter;
import com.welvatro.byx.entity.Customer;
import com.welvatro.byx.entity.User;
import com.welvatro.byx.view.RefreshLoadmoreLayout;

import java.io.Serializable;
import java.util.ArrayList;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * Customer list: tap returns the customer to the caller, long-press deletes it.
 */
public class ZhengCustomerFragment extends ByxFragment {
	
	private String name = "";
	private ListView listView;
	/**
	 * Zero-based page index, sent to the server as a string; a response while it is 0 replaces the
	 * list instead of appending to it.
	 */
	private Integer page;
	private ArrayList<Customer> customers;
	private CustomerListAdapter adapter;
	private RefreshLoadmoreLayout refresh;
	private User user;

	private Dialog dialog;
	/**
	 * Row index saved at long press so the confirm button's listener, which runs later, knows
	 * which customer to delete.
	 */
	private int position;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.customer_list);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();

		switch (information) {
		case CUSTOMER_DEL:
			showProgressDialog("正在删除");
			break;
		case CUS_SEARCH:
			showProgressDialog("正在查找客户");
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
		case CUS_SEARCH:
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
		case CUSTOMER_DEL:
			showTextDialog(baseResult.getMsg());
			// Reloading through init starts again from page 0 with a new list and adapter, so the
			// deleted row disappears from the view.
			init();
			break;
		case CUS_SEARCH:
			// Unchecked cast: it relies on search responses always arriving as a page array
			// result.
			ByxPageArrayResult<Customer> customerResult = (ByxPageArrayResult<Customer>) baseResult;
			if (page == 0) {
				customers.clear();
			}

			// An empty page still notifies the adapter, so a list cleared above for page 0 is
			// redrawn as empty rather than showing stale rows.
			if (customerResult.getObjects().size() == 0) {
				adapter.notifyDataSetChanged();
				return;
			}
			customers.addAll(customerResult.getObjects());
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
		case CUSTOMER_DEL:
			showTextDialog(baseResult.getMsg());
			break;
		case CUS_SEARCH:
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
		case CUS_SEARCH:
			showTextDialog("客户查找失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		listView = (ListView) findViewById(R.id.listview);
		refresh = (RefreshLoadmoreLayout) findViewById(R.id.refresh_load);
		// init sets the adapter on listView, so it must run after listView is assigned here.
		init();
	}

	private void init() {
		page = 0;
		// The arguments must be present; on a null bundle the getString call throws a
		// NullPointerException.
		Bundle bundle = getArguments();
		name = bundle.getString("name");
		customers = new ArrayList<Customer>();
		ByxApplication application = ByxApplication.getInstance();
		user = application.getUser_2();
		adapter = new CustomerListAdapter(getActivity(), customers,
				getActivity(), this);
		listView.setAdapter(adapter);

		getCustomerList(user.getToken());
	}

	private void getCustomerList(String token) {
		// The page is sent as text, so page 1 becomes "1".
		getNetWorker().cusSearch(token,"2", name, page + "");
	}

	@Override
	protected void setListener() {
		listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores taps while no customers are loaded.
				if (customers.size() == 0) {
					return;
				}
				// Reuses the activity's launching intent as the result data, adding the customer
				// under the key "customer"; the cast requires Customer to be Serializable.
				Intent intent = getActivity().getIntent();
				intent.putExtra("customer", (Serializable) customers.get(position));
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (customers.size() == 0) {
					// Returning false leaves the long press unconsumed.
					return false;
				}
				ZhengCustomerFragment.this.position = position;
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setMessage("是否确认删除？");
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});

				builder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								ByxApplication application = ByxApplication
										.getInstance();
								// The delete uses the id at the saved position; progress, success
								// and failure are then handled by the callbacks above.
								getNetWorker().customerDel(
										application.getUser_2().getToken(),
										customers.get(ZhengCustomerFragment.this.position).getId());
								dialog.cancel();
							}
						});
				dialog = builder.show();
				return true;
			}
		});

		refresh.setLoadmoreable(false);
		refresh.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// refreshSuccess is reported as soon as the request is sent, before any response
				// arrives.
				init();
				refresh.refreshSuccess();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// page is advanced before the request, and loadmoreSuccess is reported whatever
				// the request's outcome.
				page++;
				getCustomerList(user.getToken());
				refresh.loadmoreSuccess();
			}
		});
	}

}
