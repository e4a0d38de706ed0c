/*
 * Shows a paged list of replies for one blog entry, whose id comes from the "blog_id" extra, with
 * pull-to-refresh and load-more. getReplies requests the current page, and the base activity's
 * callback hooks receive each result, switched on its request type. The page counter, the replies
 * list and the adapter are shared by these hooks. Removing a reply depends on the adapter's r
 * field. The title's right button opens ReplyActivity for this blog.
 */
package com.welvatro.byx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.welvatro.byx.adapter.ReplyAdapter;
import com.welvatro.byx.entity.Reply;
import com.welvatro.byx.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class ReplyListActivity extends ByxActivity {
	
	private ProgressBar progressbar;
	private RefreshLoadmoreLayout layout;
	private ListView listview;
	
	private ImageButton back;
	private TextView title;
	private TextView right;
	private ImageButton right_img;
	
	private String blog_id;
	/**
	 * Zero-based page index sent with each list request: 0 replaces the list on success, anything
	 * higher appends to it.
	 */
	private int page;
	private ArrayList<Reply> replies;
	private ReplyAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.reply_list);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		// Only a removal shows a progress dialog, since list loading already has its own spinner
		// and refresh layout.
		switch (information) {
		case REPLY_REMOVE:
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
		case REPLY_LIST:
			// This runs whether a list request succeeded or failed, so the initial spinner is
			// always swapped for the list once the first response arrives.
			progressbar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;
		case REPLY_REMOVE:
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
		case REPLY_LIST:
			ByxPageArrayResult<Reply> replyResult = (ByxPageArrayResult<Reply>) baseResult;
			if(page == 0){
				layout.refreshSuccess();
				replies.clear();
				replies.addAll(replyResult.getObjects());
				// A first page shorter than the system page size means there is nothing more to
				// load, e.g. 7 replies with a page size of 10 turns load-more off.
				if(replyResult.getObjects().size() < getApplicationContext().getSysInitInfo().getSys_pagesize()){
					layout.setLoadmoreable(false);
				}else{
					layout.setLoadmoreable(true);
				}
			}else{
				layout.loadmoreSuccess();
				// An empty later page marks the end of the list, so load-more is switched off
				// instead of appending.
				if(replyResult.getObjects().size() > 0){
					replies.addAll(replyResult.getObjects());
				}else{
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			// The adapter is created on the first successful list response and holds the same
			// replies list, so later changes only need notifyDataSetChanged.
			if(adapter == null){
				adapter = new ReplyAdapter(mContext, replies, blog_id);
				listview.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
			break;
		case REPLY_REMOVE:
			showTextDialog(baseResult.getMsg());
			// Removes the reply recorded in the adapter's r field. The adapter exists only after a
			// successful list load, and the rows it shows come from that load.
			replies.remove(adapter.r);
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		// Requests the first page again, so the list is reloaded after returning from
		// another screen.
		page = 0;
		getReplies();
		super.onRestart();
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case REPLY_LIST:
			showTextDialog(baseResult.getMsg());
			if(page == 0){
				layout.refreshFailed();
			}else{
				layout.loadmoreFailed();
				// Undoes the increment made in onStartLoadmore, so the next load-more asks for the
				// same page again, e.g. failing on page 2 sets it back to 1.
				page--;
			}
			break;
		case REPLY_REMOVE:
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
		case REPLY_LIST:
			showTextDialog("评论列表获取失败");
			if(page == 0){
				layout.refreshFailed();
			}else{
				layout.loadmoreFailed();
				// Same rollback as for a server error, so a network failure during load-more does
				// not skip a page.
				page--;
			}
			break;
		case REPLY_REMOVE:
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
		right_img = (ImageButton) findViewById(R.id.title_right_imagebutton);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refresh_load);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		listview = (ListView) findViewById(R.id.listview);
		init();
	}

	private void init() {
		title.setText("查看评论");
		right.setVisibility(View.GONE);
		right_img.setVisibility(View.VISIBLE);
		right_img.setImageResource(R.drawable.reply_right);
		
		page = 0;
		replies = new ArrayList<Reply>();
		
		getReplies();
	}
	
	private void getReplies(){
		// The page number is sent as a string together with the fixed "2" argument.
		getNetWorker().replyList(blog_id, "2", page+"");
	}

	@Override
	protected void getExras() {
		// Assumes the starting intent carries extras. Without them this call would throw.
		blog_id = getIntent().getExtras().getString("blog_id");
	}

	@Override
	protected void setListener() {
		
		back.setOnClickListener(listener);
		right_img.setOnClickListener(listener);
		
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Resetting to 0 makes the success handler clear and replace the list instead of
				// appending to it.
				page=0;
				getReplies();
			}
			
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				page++;
				getReplies();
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
			case R.id.title_right_imagebutton:
				Intent intent = new Intent(mContext, ReplyActivity.class);
				intent.putExtra("blog_id", blog_id);
				intent.putExtra("parentid", "0");
				intent.putExtra("name", "");
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	};

}
