/*
 * Shows a paged list of notes for the customer whose id arrives in the "customer_id" intent extra,
 * fetched from the server one page at a time. findView locates the views and calls init, which
 * resets paging, builds a fresh list and adapter, and requests the first page. onRestart and
 * pull-to-refresh both call init again, and load-more requests the next page. The network
 * callbacks, keyed by ByxHttpInformation, show and cancel progress dialogs, merge results into the
 * shared contents list, and step the page counter back on failure.
 */
package com.welvatro.byx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.ByxPageArrayResult;
import com.welvatro.byx.R;
import com.welvatro.byx.adapter.ContentAdapter;
import com.welvatro.byx.entity.Content;
import com.welvatro.byx.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 备注列表
 * ContentListActivity
 *
 */
public class ContentListActivity extends ByxActivity{
	private ImageButton back;
	private TextView title, right;
	private RefreshLoadmoreLayout layout;
	private ListView listview;

	private ContentAdapter adapter;

	private String customer_id;

	private ArrayList<Content> contents;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.content_list);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case CONTENT_LIST:
			showProgressDialog("正在获取备注列表");
			break;
		case CONTENT_REMOVE:
			showProgressDialog("正在删除备注");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case CONTENT_LIST:
			cancelProgressDialog();
			break;
		case CONTENT_REMOVE:
			cancelProgressDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * Zero-based page index of the last requested page, shared by the request, success and failure
	 * paths.
	 */
	private int page;

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult baseResult) {

		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case CONTENT_LIST:
			ByxPageArrayResult<Content> conResult = (ByxPageArrayResult<Content>) baseResult;
			// Page 0 replaces the list instead of appending, so a reload does not duplicate rows;
			// page 2, for example, is appended after pages 0 and 1.
			if(page == 0){
				contents.clear();
			}
			contents.addAll(conResult.getObjects());
			adapter.notifyDataSetChanged();
			break;
		case CONTENT_REMOVE:

			showTextDialog(baseResult.getMsg());
			// contents is rebound to the list the adapter reports, keeping this field and the
			// adapter on the same data before the redraw.
			contents = adapter.getContents();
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
		case CONTENT_LIST:
			// Undoes the increment made by load-more so the same page is requested next time; the
			// guard keeps page from going below 0.
			if (page > 0)
				page--;
			showTextDialog(baseResult.getMsg());
			break;
		case CONTENT_REMOVE:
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

		case CONTENT_LIST:
			// Same rollback as for a server-reported failure, here for a request that got no
			// usable reply.
			if (page > 0)
				page--;
			showTextDialog("获取备注列表失败");
			break;
		case CONTENT_REMOVE:
			showTextDialog("删除失败");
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
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refresh_load);
		listview = (ListView) findViewById(R.id.listview);
		init();
	}

	private void init () {
		title.setText("备注");
		right.setText("新增");

		// Each call discards the old list and adapter and starts over at page 0, so onRestart and
		// refresh reload from scratch.
		page = 0;
		contents = new ArrayList<Content>();
		// customer_id must already be set by getExras, since the adapter and the request both use
		// it.
		adapter = new ContentAdapter(mContext, contents,customer_id);
		listview.setAdapter(adapter);

		getContentList();
	}

	/**
	 * 获取备注列表
	 * getContentList
	 */
	private void getContentList() {
		// The page index is sent as a decimal string, e.g. page 2 becomes "2".
		getNetWorker().contentList(
				getApplicationContext().getUser_2().getToken(), customer_id, page+""
		);
	}

	@Override
	protected void getExras() {
		// The starting intent must carry extras, or getExtras returns null and this line throws.
		customer_id = getIntent().getExtras().getString("customer_id");
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right_text:// 新增备注
				Intent addNote2 = new Intent(mContext,ContentAddActivity.class);
				// The same customer id is passed on, so the new note is added for the customer
				// shown here.
				addNote2.putExtra("customer_id", customer_id);
				startActivity(addNote2);
				break;
			default:
				break;
			}
		}
	};


	@Override
	protected void onRestart () {
		// Reloads from page 0 on return, so a note added in ContentAddActivity appears in the
		// list.
		init();
		super.onRestart();
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(listener);
		right.setOnClickListener(listener);
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				init();
				layout.refreshSuccess();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The page advances before the request, and the failure callbacks step it back if
				// the load fails.
				page++;
				getContentList();
				layout.loadmoreSuccess();
			}
		});
	}

}
