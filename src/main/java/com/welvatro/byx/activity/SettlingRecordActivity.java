/*
 * Shows a paged list of claim records for one car, whose id arrives as the "car_id" extra, and
 * opens an add screen from the title bar. Each request goes through the base class's network
 * worker; callBeforeDataBack and callAfterDataBack show and hide a progress dialog around it.
 * Success appends rows to the adapter's list, and failure shows a message. init resets page to 0,
 * builds a fresh list and adapter, and fetches page 0; it runs from findView, after a delete
 * succeeds, on pull-to-refresh and on restart.
 */
package com.welvatro.byx.activity;

import android.app.Dialog;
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
import com.welvatro.byx.adapter.SettlingAdapter;
import com.welvatro.byx.entity.Settling;
import com.welvatro.byx.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class SettlingRecordActivity extends ByxActivity {
	
	private ImageButton back;
	private TextView title;
	private TextView right;
	
	private ListView listview;
	private RefreshLoadmoreLayout layout;
	
	private SettlingAdapter adapter;
	private ArrayList<Settling> settlings;
	
	private Dialog dialog;
	private int page;
	private String car_id;

	private int position;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.settlement_record);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case GET_RECORD:
			showProgressDialog("正在获取记录，请稍候...");
			break;
		case RECORD_OPERATE:
			showProgressDialog("正在删除");
			break;
		}
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case GET_RECORD:
			cancelProgressDialog();
			break;
		case RECORD_OPERATE:
			cancelProgressDialog();
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask, ByxBaseResult baseResult)
	{
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case GET_RECORD:
			// The cast holds only if the worker answers GET_RECORD with a page array result. Rows
			// are appended, so each load-more page extends the current list.
			ByxPageArrayResult<Settling> setResult = (ByxPageArrayResult<Settling>) baseResult;
			settlings.addAll(setResult.getObjects());
			adapter.notifyDataSetChanged();
			break;
		case RECORD_OPERATE:
			showTextDialog(baseResult.getMsg());
			// Reloading from page 0 makes the deleted record drop out of the list.
			init();
			break;	
		}
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask, ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case GET_RECORD:
			showTextDialog(baseResult.getMsg());
			// Rolls the page back so the next load-more asks for the same page again. For example,
			// if page 2 fails, page returns to 1 and the next scroll requests 2. The guard keeps
			// page at 0 when the first page fails.
			if (page > 0)
				page--;
			break;
		case RECORD_OPERATE:
			showTextDialog(baseResult.getMsg());
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case GET_RECORD:
			showTextDialog("获取理赔记录失败");
			if (page > 0)
				page--;
			break;
		case RECORD_OPERATE:
			showTextDialog("操作失败");
			break;
		}
	}

	
	@Override
	protected void findView() {
		back = (ImageButton) findViewById(R.id.title_left);
		title = (TextView) findViewById(R.id.title);
		right = (TextView) findViewById(R.id.title_right_text);
		
		listview = (ListView) findViewById(R.id.listview);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refresh_load);
		init();
	}
	

	private void init() {
		title.setText("理赔记录");
		right.setText("添加");
		page = 0;
		// A new list and adapter drop every row from earlier pages, so a reload never shows
		// duplicates.
		settlings = new ArrayList<Settling>();
		adapter = new SettlingAdapter(mContext, settlings,car_id);
		listview.setAdapter(adapter);
		getRecord();
	}

	private void getRecord()
	{
		// The page number is sent as a decimal string, together with the user's token and the car
		// id.
		getNetWorker().getRecord(getApplicationContext().getUser_2().getToken(), car_id, page+"");
	}
	
	@Override
	protected void getExras() {
		// getExtras is null when the screen starts with no extras, so every caller must pass
		// car_id.
		car_id = getIntent().getExtras().getString("car_id");
	}
	
	@Override
	protected void onRestart() {
		// Coming back, for example from the add screen, reloads the list so a new record appears.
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
				// The spinner is closed as soon as the request is sent, not when its data arrives.
				layout.refreshSuccess();
			}
			
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// request the next page; results are appended to the list
				page++;
				getRecord();
				layout.loadmoreSuccess();
			}
		});
	}

	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right_text:
                Intent intent = new Intent(mContext,SettlingRecordAddActivity.class);
                intent.putExtra("car_id", car_id);
                startActivity(intent);
				break;
			}
		}
	};
}
