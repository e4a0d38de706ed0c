/*
 * Fetches the usage-instruction entries from the server and shows them in a pull-to-refresh list.
 * init creates the backing list and issues the INTRODUCE request, and the base class's callbacks
 * route each response by its request type. A success replaces the list contents and binds or
 * refreshes the adapter. Either failure path shows a dialog and ends the refresh, and the
 * after-data callback swaps the progress bar for the list.
 */
package com.welvatro.byx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxArrayResult;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;
import com.welvatro.byx.adapter.UseIntroduceAdapter;
import com.welvatro.byx.entity.UserIntroduce;
import com.welvatro.byx.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 使用说明
 * 
 */
public class UseIntroduceActivity extends ByxActivity {	
	private ImageButton back;
	private TextView title,right;
	private RefreshLoadmoreLayout layout;
	private ListView listview;

	private UseIntroduceAdapter adapter;
	private ArrayList<UserIntroduce> intros;
	private ProgressBar progressbar;

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.use_introduce);
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
		}
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
		case INTRODUCE:
			progressbar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation info = netTask
				.getHttpInformation();
		switch (info) {
		case INTRODUCE:
			// The cast relies on INTRODUCE responses arriving as array results of UserIntroduce.
			ByxArrayResult<UserIntroduce> introResult = (ByxArrayResult<UserIntroduce>) baseResult;
			layout.refreshSuccess();
			// Clearing before adding makes each refresh replace the entries instead of appending.
			// The adapter holds this same list object, so notifyDataSetChanged picks up the new
			// contents.
			intros.clear();
			intros.addAll(introResult.getObjects());
			// The adapter is created and attached on the first success only, and later successes
			// just notify it.
			if (adapter == null) {
				adapter = new UseIntroduceAdapter(mContext, intros);
				listview.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation info = netTask
				.getHttpInformation();
		switch (info) {
		case INTRODUCE:
			// Both failure paths call refreshFailed so the refresh indicator stops.
			showTextDialog(baseResult.getMsg());
			layout.refreshFailed();
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
		case INTRODUCE:
			showTextDialog("获取失败");
			layout.refreshFailed();
			break;
		}
	}

	@Override
	protected void findView() {
		back =  (ImageButton) findViewById(R.id.title_left );
		title = (TextView) findViewById(R.id.title);
		right = (TextView) findViewById(R.id.title_right_text);
		
		listview = (ListView) findViewById(R.id.listview);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refresh_load);
		
	}

	private void init(){
		// The list must exist before the first request, since the success handler clears and fills
		// it.
		intros = new ArrayList<UserIntroduce>();
		getIntro();
	}

	private void getIntro() {
		// Results come back through the callbacks above.
		getNetWorker().introduce("");
	}

	private XtomRefreshLoadmoreLayout.OnStartListener onStartListener = new XtomRefreshLoadmoreLayout.OnStartListener() {
		
		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout view) {
			// A pull to refresh repeats the same request, and its result replaces the current
			// entries.
			getIntro();
		}
		
		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout view) {
			
		}
	};

	@Override
	protected void getExras() {
		
	}

	@Override
	protected void setListener() {
		title.setText("使用说明");
		right.setVisibility(View.GONE);
		back.setOnClickListener(listener);
		layout.setOnStartListener(onStartListener);
		// Load-more is turned off, so only refresh starts a fetch.
		layout.setLoadmoreable(false);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only the back button is handled, and it closes the screen.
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
