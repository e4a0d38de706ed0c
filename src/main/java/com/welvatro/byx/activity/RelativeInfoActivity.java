/*
 * Shows a paged customer list in a refreshable list view and lets the user open add, import or
 * search screens from the title bar. A list request is sent when views are found and again on
 * pull-to-refresh or load-more. Its outcome arrives through the network callbacks, which switch on
 * the request type. The page field is shared between the starter methods and these callbacks, so a
 * failed load-more can step it back. The customers list is shared with the adapter.
 */
package com.welvatro.byx.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.ByxPageArrayResult;
import com.welvatro.byx.R;
import com.welvatro.byx.adapter.RelativeAdapter;
import com.welvatro.byx.entity.Customer;
import com.welvatro.byx.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;
import xtom.frame.view.XtomRefreshLoadmoreLayout.OnStartListener;

public class RelativeInfoActivity extends ByxActivity{
	private ImageButton back;
	private TextView title;
	private ImageButton customer_add;
	private ImageButton search;
	private ListView listview;
	private Dialog dialog;
	private FrameLayout contacts;
	private FrameLayout new_add;
	private FrameLayout cancle;
	private RefreshLoadmoreLayout layout;
	private RelativeAdapter adapter;
	private ArrayList<Customer> customers;
	/**
	 * Zero-based page index of the most recent list request, which the callbacks use to tell a
	 * refresh from a load-more.
	 */
	private int page;
	private ProgressBar progressbar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.relative_list_info);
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
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case CUSTOMER_DEL:
			// Takes the adapter's list as the activity's list, so both refer to the same data
			// before the view is redrawn.
			customers = adapter.getCustomers();
			adapter.notifyDataSetChanged();
			break;
		case GET_LIST_BY_SELECT:
			// Unchecked cast that depends on list responses arriving as paged array results of
			// customers.
			ByxPageArrayResult<Customer> customerResult = (ByxPageArrayResult<Customer>) baseResult;
			if (page == 0) {
				layout.refreshSuccess();
				// Cleared and refilled in place rather than replaced, because the adapter holds
				// this same list instance.
				customers.clear();
				customers.addAll(customerResult.getObjects());
				// A short first page means no more rows exist. With a page size of 10, getting 7
				// rows disables load-more, while getting exactly 10 keeps it on even if nothing
				// follows.
				if (customerResult.getObjects().size() < getApplicationContext().getSysInitInfo().getSys_pagesize()) {
					layout.setLoadmoreable(false);
				}else {
					layout.setLoadmoreable(true);
				}
			}else {
				layout.loadmoreSuccess();
				// An empty page is how the end is found after a full first page, so load-more is
				// switched off and the user is told.
				if (customerResult.getObjects().size() > 0) {
					customers.addAll(customerResult.getObjects());
				}else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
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
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case CUSTOMER_DEL:
			showTextDialog(baseResult.getMsg());
		break;
		case GET_LIST_BY_SELECT:
			showTextDialog(baseResult.getMsg());
			if (page == 0) {
				layout.refreshFailed();
			}else {
				// Undoes the increment made in onStartLoadmore so the next load-more asks for the
				// same page again.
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
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case CUSTOMER_DEL:
			showTextDialog("删除失败");
			break;
		case GET_LIST_BY_SELECT:
			showTextDialog("客户列表获取失败");
			if (page == 0) {
				layout.refreshFailed();
			}else {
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
		back = (ImageButton) this.findViewById(R.id.title_left);
		title = (TextView) this.findViewById(R.id.title);
		customer_add= (ImageButton) this.findViewById(R.id.title_right_imagebutton1);
		search= (ImageButton) this.findViewById(R.id.title_right_imagebutton2);
		listview = (ListView) this.findViewById(R.id.listview);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refresh_load);
		progressbar = (ProgressBar) this.findViewById(R.id.progressbar);
		// Called here because init needs the views just looked up.
		init();
	}
	private void init() {
		title.setText("亲友资料");
		page = 0;
		customers = new ArrayList<Customer>();
		// The adapter shares this list, so later changes must mutate it rather than assign a new
		// one, except where the field is taken back from the adapter.
		adapter = new RelativeAdapter(this,customers);
		listview.setAdapter(adapter);
		// Loads the first page as soon as the screen is built.
		getCurList(page + "");
		layout.setOnStartListener(new OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				page = 0;
				getCurList("");
			}
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				page++;
				getCurList("");
			}
		});
	}
	// The request always uses the current page field; the argument is not read.
	private void getCurList(String pageText) {
		// The user token comes from the application context's second user.
		getNetWorker().getListBySelect(getApplicationContext().getUser_2().getToken(), "3","",page+ "","","");
	}
	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(listener);
		customer_add.setOnClickListener(listener);
		search.setOnClickListener(listener);
	}

	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right_imagebutton1:
				// The dialog is built anew on each click; its buttons refer to the dialog field,
				// which is set by builder.show() before any of them can be pressed.
				AlertDialog.Builder builder = new Builder(mContext);
				View view1 = LayoutInflater.from(mContext).inflate(R.layout.customer_add_dialog, null);
				contacts = (FrameLayout) view1.findViewById(R.id.contacts);
				new_add = (FrameLayout) view1.findViewById(R.id.new_add);
				cancle = (FrameLayout) view1.findViewById(R.id.cancle_d);
				builder.setView(view1);
				cancle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				new_add.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent =new Intent(mContext, CustomerAddActivity.class);
						startActivity(intent);
						dialog.cancel();
					}
				});
				contacts.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent_contact =new Intent(mContext, PhoneContactsActivity.class);
						startActivity(intent_contact);
						dialog.cancel();
					}
				});
				
				dialog = builder.show();
				break;
			case R.id.title_right_imagebutton2:
				Intent intent =new Intent(mContext, CustomerSearchActivity.class);
				// Passes the same type value that the list request uses.
				intent.putExtra("main_type", "3");
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
	}
}
