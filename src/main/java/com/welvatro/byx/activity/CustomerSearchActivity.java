/*
 * Shows a paged list of customers of one category, given by the "main_type" intent extra, filtered
 * by a name the user types. Setup, the search button and pull-to-refresh all go through init,
 * which resets page to 0, builds a new list and adapter, and requests page 0. Load-more raises
 * page and appends the next page to the same list. The network callbacks react only to CUS_SEARCH:
 * they show and hide a progress dialog, append results on success, and step page back by one on
 * failure. init parses main_type, so getExras must set it before findView calls init.
 */
package com.welvatro.byx.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.ByxPageArrayResult;
import com.welvatro.byx.R;
import com.welvatro.byx.adapter.CustomerAdapter;
import com.welvatro.byx.entity.Customer;
import com.welvatro.byx.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 客户按条件查找
 * 
 */
public class CustomerSearchActivity extends ByxActivity {
	private ImageButton back;
	private TextView title, right;
	private RefreshLoadmoreLayout layout;
	private ListView listview;
	private CustomerAdapter adapter;
	private ArrayList<Customer> customers;
	private Button search;
	private EditText edit;
	private String main_type;
	/**
	 * Zero-based page index sent with each request; it is stepped back after a failed request but
	 * never below 0.
	 */
	private int page;
	/**
	 * Search keyword, empty until the search button is pressed; it is kept across refresh and
	 * load-more, so they reuse the last search.
	 */
	private String name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.customer_search);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask
				.getHttpInformation();
		switch (information) {
		case CUS_SEARCH:
			showProgressDialog("正在查询，请稍候");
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
		case CUS_SEARCH:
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
		ByxHttpInformation information = netTask
				.getHttpInformation();
		switch (information) {
		case CUS_SEARCH:
			ByxPageArrayResult<Customer> cusResult = (ByxPageArrayResult<Customer>) baseResult;
			// Results are appended, not replaced; a new search starts from an empty list only
			// because init swaps in a new list first.
			customers.addAll(cusResult.getObjects());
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
		case CUS_SEARCH:
			showTextDialog(baseResult.getMsg());
			// Undoes the load-more increment, so the same page is asked for again. Example:
			// load-more raises page from 2 to 3 and the request fails, so page returns to 2 and
			// the next load-more requests 3 again.
			if (page > 0)
				page -= 1;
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
		case CUS_SEARCH:
			showTextDialog("查询失败");
			if (page > 0)
				page -= 1;
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		back = (ImageButton) findViewById(R.id.title_left);
		title = (TextView) findViewById(R.id.title);
		right = (TextView) findViewById(R.id.title_right_text);
		edit = (EditText) findViewById(R.id.edit);
		listview = (ListView) findViewById(R.id.listview);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refresh_load);
		search = (Button) findViewById(R.id.search);
		InputMethodManager inputMethodManager = (InputMethodManager) edit
				.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard as the screen is set up, rather than setting it to a fixed
		// state.
		inputMethodManager.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
		init();
	}

	private void init() {
		// Integer.valueOf throws if main_type is null or not numeric; a value other than 1 to 3
		// leaves the title as the layout set it.
		switch (Integer.valueOf(main_type)) {
		case 1:
			title.setText("准客户查找");
			break;
		case 2:
			title.setText("客户查找");
			break;
		case 3:
			title.setText("亲友查找");
			break;
		default:
			break;
		}
		page = 0;
		right.setVisibility(View.GONE);
		// A fresh list and adapter on every call drop all earlier results and reset the list view.
		customers = new ArrayList<Customer>();
		adapter = new CustomerAdapter(mContext, customers);
		listview.setAdapter(adapter);
		getCustomerList();
	}

	private void getCustomerList() {
		// The page goes out as a decimal string, for example 0 becomes "0".
		getNetWorker().cusSearch(getApplicationContext().getUser_2().getToken(),
				main_type, name, page + "");
	}

	@Override
	protected void getExras() {
		main_type = getIntent().getExtras().getString("main_type");
		log_i("========" + main_type);
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(lsitener);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				name = edit.getText().toString().trim();
				init();
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				init();
				// The refresh indicator is ended right after the request is sent, not when its
				// data arrives.
				layout.refreshSuccess();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// Moves to the next page before the request; the failure callbacks step it back if
				// the request fails.
				page += 1;
				getCustomerList();
				layout.loadmoreSuccess();
			}
		});
	}

	private View.OnClickListener lsitener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;

			default:
				break;
			}
		}
	};
}
