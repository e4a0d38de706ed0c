/*
 * Shows one post with its replies, and lets the user add replies and toggle a saved mark on the
 * post. Opening the screen, restarting it or pulling to refresh calls blogGet. When the post
 * arrives, a new adapter is built over the shared replies list and the reply list is requested
 * next. Adding a reply sends a request and then fetches the whole list again; removing one edits
 * the local list only. Each request reports back through the four callbacks, which switch on the
 * request's ByxHttpInformation.
 */
package com.welvatro.byx.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxArrayResult;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.ByxPageArrayResult;
import com.welvatro.byx.R;
import com.welvatro.byx.adapter.MyBlogDetailAdapter;
import com.welvatro.byx.entity.Reply;
import com.welvatro.byx.entity.Tie;
import com.welvatro.byx.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 帖子详情Activity
 */
public class MyBlogDetailActivity extends ByxActivity {
	private TextView title,right_text;
	private ImageButton back,right;
	private Button post;
	private ListView listview;
	private LinearLayout ll_reply;
	private EditText edit;
	private ProgressBar progressbar;

	/**
	 * Read from the launching intent; every request on this screen uses it to name the post.
	 */
	private String blog_id;
	private String type;
	
	/**
	 * Set when the reply panel opens and cleared after a post is sent; onTouchEvent hides the
	 * panel without clearing it.
	 */
	private boolean isShow = false;
	/**
	 * Picks the keytype sent by the right title button; it changes only when the server reports
	 * success, not when the button is tapped.
	 */
	private boolean iscollect = false;
	
	private Tie tie;
	/**
	 * The same list instance is handed to each new adapter, so it is always refilled in place
	 * rather than replaced.
	 */
	private ArrayList<Reply> replies;
	private Reply reply;
	private String parentid;
	private String reply_content;
	private MyBlogDetailAdapter adapter;
	private RefreshLoadmoreLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.my_blog_detail);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Fetches the post again whenever the user comes back to this screen.
	 */
	@Override
	protected void onRestart() {
		blogGet();
		super.onRestart();
	}


	/**
	 * A progress dialog is opened only for the three write requests. BLOG_GET shows its own
	 * progress bar, and REPLY_LIST shows nothing.
	 */
	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch(information){
			
			case BLOG_SAVEOPERATE:
				showProgressDialog("\u8bf7\u7a0d\u5019");
				break;
			case REPLY_REMOVE:
				showProgressDialog("\u6b63\u5728\u5220\u9664");
				break;
			case REPLY_ADD:
				showProgressDialog("\u6b63\u5728\u63d0\u4ea4\u56de\u590d");
				break;
			default:
				break;
		}
	}

	/**
	 * Runs for success and failure alike. For BLOG_GET it swaps the progress bar for the refresh
	 * layout; for the other requests it closes the dialog.
	 */
	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch(information){
			case BLOG_SAVEOPERATE:
			case REPLY_LIST:
			case REPLY_REMOVE:
			case REPLY_ADD:
				cancelProgressDialog();
				break;
			case BLOG_GET:
				progressbar.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask, ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch(information){
			case BLOG_SAVEOPERATE:
				// The keytype sent with the request is read back to tell which action succeeded:
				// "3" sets the mark and "5" clears it.
				if("3".equals(netTask.getParams().get("keytype"))){
					showTextDialog("\u6536\u85cf\u6210\u529f");
					right.setImageResource(R.drawable.collect_no);
					iscollect = true;
				}

				if("5".equals(netTask.getParams().get("keytype"))){
					showTextDialog("\u53d6\u6d88\u6536\u85cf");
					right.setImageResource(R.drawable.collect_logo);
					iscollect = false;
				}
				break;
			case BLOG_GET:
				ByxArrayResult<Tie> tie_result = (ByxArrayResult<Tie>)baseResult;
				layout.refreshSuccess();
				// Only the first object of the result is used, so an empty result would fail here.
				this.tie = tie_result.getObjects().get(0);
				if("1".equals(tie.getIscollect())){
					right.setImageResource(R.drawable.collect_no);
					iscollect = true;
				}else {
					right.setImageResource(R.drawable.collect_logo);
				}
				title.setText(tie.getTitle());
				tie.setType(type);
				// A fresh adapter is built on each post load. The reply list is requested only
				// after it exists, because the REPLY_LIST branch calls
				// adapter.notifyDataSetChanged().
				adapter = new MyBlogDetailAdapter(mContext, tie, replies);
				listview.setAdapter(adapter);
				getNetWorker().replyList(blog_id, "2", "0");
				break;
			case REPLY_LIST:
				ByxPageArrayResult<Reply> reply_result = (ByxPageArrayResult<Reply>) baseResult;
				// Clearing and refilling keeps the list the adapter holds, so notifyDataSetChanged
				// shows the new rows.
				replies.clear();
				replies.addAll(reply_result.getObjects());
				adapter.notifyDataSetChanged();
				break;
			case REPLY_REMOVE:
				showTextDialog(baseResult.getMsg());
				// The post's reply count and the list are updated locally, with no new fetch from
				// the server.
				tie.replyCountJj();
				replies.remove(adapter.r);
				adapter.notifyDataSetChanged();
				break;
			case REPLY_ADD:
				showTextDialog("\u8bc4\u8bba\u6210\u529f");
				// The count goes up locally, but the list is fetched again so the new reply shows
				// with its server data.
				tie.replyCountPp();
				getNetWorker().replyList(blog_id, "2", "0");
				break;
			default:
				break;
		}
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask, ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch(information){
		
			case BLOG_SAVEOPERATE:
				showTextDialog(baseResult.getMsg());
				break;
			case BLOG_GET:
				layout.refreshFailed();
				showTextDialog(baseResult.getMsg());
				break;
			case REPLY_LIST:
				showTextDialog(baseResult.getMsg());
				break;
			case REPLY_REMOVE:
				showTextDialog(baseResult.getMsg());
				break;
			case REPLY_ADD:
				showTextDialog(baseResult.getMsg());
				break;
			default:
				break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch(information){
		
			case BLOG_SAVEOPERATE:
				if("3".equals(netTask.getParams().get("keytype"))){
					showTextDialog("\u6536\u85cf\u5931\u8d25");
				}

				if("5".equals(netTask.getParams().get("keytype"))){
					showTextDialog("\u53d6\u6d88\u6536\u85cf\u5931\u8d25");
				}
				break;
			case BLOG_GET:
				layout.refreshFailed();
				showTextDialog("\u5e16\u5b50\u8be6\u60c5\u83b7\u53d6\u5931\u8d25");
				break;
			case REPLY_LIST:
				showTextDialog("\u56de\u590d\u5217\u8868\u83b7\u53d6\u5931\u8d25");
				break;
			case REPLY_REMOVE:
				showTextDialog("\u5220\u9664\u5931\u8d25");
				break;
			case REPLY_ADD:
				showTextDialog("\u56de\u590d\u5931\u8d25");
				break;
			default:
				break;
		}
	}

	/**
	 * Opens the reply panel and the keyboard. A null argument makes a top-level reply to the post
	 * with parentid "0". Otherwise the reply becomes a child of the given reply, and its nickname
	 * is prefixed to both the hint and the content. The post button's listener is replaced on each
	 * call, so only the latest target is used.
	 */
	public void setReply(Reply r){
		ll_reply.setVisibility(View.VISIBLE);
		isShow = true;
		edit.setFocusable(true);  
		edit.requestFocus();
		edit.setText("");
		if(r != null){
			edit.setHint("\u56de\u590d"+r.getNickname()+":");
		}
		InputMethodManager m = (InputMethodManager) edit.getContext().getSystemService(INPUT_METHOD_SERVICE);  
		m.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS); 
		post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed text is sent as is; an empty string is not checked for here.
				String r_content = edit.getText().toString().trim();
				if(r == null){
					parentid = "0";
					reply_content = r_content;
				}else {
					parentid = r.getId();
					reply_content = "\u56de\u590d "+r.getNickname()+":"+r_content;
				}
				getNetWorker().replyAdd(getApplicationContext().getUser_2().getToken(), 
					blog_id, "2", reply_content, parentid);
				// The panel and keyboard are hidden right after sending, before the server
				// answers.
				ll_reply.setVisibility(View.GONE);
				isShow = false;
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		
	}

	/**
	 * The views are looked up first, so init can make the replies list and start the first fetch
	 * once every view it touches exists.
	 */
	@Override
	protected void findView() {
		back = (ImageButton) this.findViewById(R.id.title_left);
		title = (TextView) this.findViewById(R.id.title);
		right_text = (TextView) this.findViewById(R.id.title_right_text);
		right = (ImageButton) this.findViewById(R.id.title_right_imagebutton);
		listview = (ListView) this.findViewById(R.id.listview);
		ll_reply = (LinearLayout) this.findViewById(R.id.ll_reply);
		edit = (EditText) this.findViewById(R.id.reply_edit);
		post = (Button) this.findViewById(R.id.post);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refresh_load);
		
		init();
	}

	private void init() {
		right_text.setVisibility(View.GONE);
		right.setVisibility(View.VISIBLE);
		replies = new ArrayList<Reply>();
		blogGet();
	}
	
	private void blogGet(){
		// The current user's token goes with the post id.
		getNetWorker().blogGet(getApplicationContext().getUser_2().getToken(), blog_id);
	}

	@Override
	protected void getExras() {
		blog_id = this.getIntent().getExtras().getString("blog_id");
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(listener);
		right.setOnClickListener(listener);
		layout.setOnStartListener(onStartListener);
		// Only pull to refresh is used; onStartLoadmore is left empty to match.
		layout.setLoadmoreable(false);// 不能加载更多
	}
	
	private XtomRefreshLoadmoreLayout.OnStartListener onStartListener = new XtomRefreshLoadmoreLayout.OnStartListener() {
		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			// A refresh reloads the post, which in turn reloads the reply list through the
			// BLOG_GET callback.
			blogGet();
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {

		}
	};


	/**
	 * 隐藏键盘与编辑框
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch the child views do not consume hides the reply panel. It returns true only
		// when a view has focus and the keyboard was actually hidden.
		ll_reply.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		return focus != null && imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.title_left:
					MyBlogDetailActivity.this.finish();
					break;
				case R.id.title_right_imagebutton:
					String keytype;
					// Sends "5" when the post is already marked and "3" when it is not; the
					// success callback flips iscollect to match.
					if(iscollect){
						keytype = "5";
					}else {
						keytype = "3";
					}
					getNetWorker().blogSaveOperate(getApplicationContext().getUser_2().getToken(), blog_id, keytype);
					break;

				default:
					break;
			}
		}
	};

}
