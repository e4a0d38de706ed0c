/*
 * Shows the user's IdCard entries in a pull-to-refresh list. On creation, init requests the card
 * list using the user's token. The base class's callback methods then route the CARD_LIST reply:
 * on success the shared idCards list is refilled and the adapter is created or notified, and on
 * server or transport failure a dialog is shown and the refresh is marked failed. Once any
 * CARD_LIST reply arrives, the progress bar is hidden and the list is shown. A pull-to-refresh
 * sends the same request again, and load-more is turned off.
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
import com.welvatro.byx.adapter.IIIdcardAdapter;
import com.welvatro.byx.entity.IdCard;
import com.welvatro.byx.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class MyIdCardActivity extends ByxActivity{
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressbar;
	private ImageButton back;
	private TextView title;
	private TextView right;
	private ListView listview;
	private ArrayList<IdCard> idCards;
	private IIIdcardAdapter adapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.my_id_card);
		super.onCreate(savedInstanceState);
		// init creates idCards before the request goes out, because the success callback calls
		// clear and addAll on it.
		init();
	}
	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		// This runs after every CARD_LIST reply, whether it succeeded or failed, so the first-load
		// spinner never stays on screen.
		case CARD_LIST:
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
		case CARD_LIST:
			// The cast assumes a successful CARD_LIST reply always carries an array result of
			// IdCard.
			ByxArrayResult<IdCard> cardResult = (ByxArrayResult<IdCard>) baseResult;
			layout.refreshSuccess();
			// Clearing and refilling keeps the same list object that was handed to the adapter, so
			// notifyDataSetChanged works on the current contents.
			idCards.clear();
			idCards.addAll(cardResult.getObjects());
			// The adapter is built on the first success only, and later refreshes just notify it.
			if(adapter == null){
				adapter = new IIIdcardAdapter(mContext,idCards);
				listview.setAdapter(adapter);
			}else{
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
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case CARD_LIST:
			showTextDialog(baseResult.getMsg());
			layout.refreshFailed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case CARD_LIST:
			showTextDialog("名片获取失败");
			layout.refreshFailed();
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
		listview = (ListView) findViewById(R.id.listview);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refresh_load);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
	}

	private void init() {
		idCards = new ArrayList<IdCard>();
		getIdCardList();
	}
	private void getIdCardList(){
		// The token comes from the application context's user. The reply comes back only through
		// the callback methods above.
		getNetWorker().cardList(getApplicationContext().getUser_2().getToken());
	}
	
	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText("我的名片");
		right.setVisibility(View.GONE);
		layout.setOnStartListener(onStartListener);
		// Load-more is disabled, which matches the empty onStartLoadmore handler below.
		layout.setLoadmoreable(false);
		back.setOnClickListener(listener);
	}
	private XtomRefreshLoadmoreLayout.OnStartListener onStartListener = new XtomRefreshLoadmoreLayout.OnStartListener() {
		
		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			getIdCardList();
		}
		
		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			
		}
	};
	private View.OnClickListener listener = new View.OnClickListener() {
		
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
