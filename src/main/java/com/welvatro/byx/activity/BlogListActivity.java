/*
 * Shows a paged list of posts of the type named by the main_type and sec_type extras, with
 * pull-to-refresh and load-more. findView locates the views and calls init, which resets page to 0
 * and requests the first page. Replies come back through the base class callbacks keyed on
 * BLOG_LIST. The page field is shared between the request and those callbacks: success replaces or
 * extends blogs depending on it, and failure rolls it back. Refresh reruns init, and load-more
 * increments page before requesting.
 */
package com.welvatro.byx.activity;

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
import com.welvatro.byx.adapter.BlogListAdapter;
import com.welvatro.byx.entity.Tie;
import com.welvatro.byx.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 帖子列表(有上下拉刷新，数据带查询)
 */
public class BlogListActivity extends ByxActivity {

	private ImageButton back;
	private TextView title;
	private TextView right;
	private ListView listview;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressbar;
	private BlogListAdapter adapter;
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

	private String title_blog;
	private String main_type = "";
	private String sec_type = "";
	private ArrayList<Tie> blogs;
	private int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.blog_list);
		super.onCreate(savedInstanceState);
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
		case BLOG_LIST:
			// When a BLOG_LIST reply is back, the spinner used for the first load gives way to the
			// list layout.
			progressbar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask, ByxBaseResult result) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			ByxPageArrayResult<Tie> tieResult = (ByxPageArrayResult<Tie>) result;
			// Page 0 is a fresh load, so the list is emptied and refilled rather than appended to.
			if (page == 0) {
				layout.refreshSuccess();
				blogs.clear();
				blogs.addAll(tieResult.getObjects());
				// A short page means nothing further exists. With a page size of 10, a reply of 7
				// turns load-more off. A reply of exactly 10 leaves it on, and an empty next page
				// then turns it off in the branch below.
				if (tieResult.getObjects().size() < getApplicationContext()
						.getSysInitInfo().getSys_pagesize()) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// An empty reply past page 0 is how the end of the list is detected when the last
				// full page filled exactly.
				if (tieResult.getObjects().size() > 0) {
					blogs.addAll(tieResult.getObjects());
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			// The adapter is built once, on the first successful reply; later replies point it at
			// the current list and notify it.
			if (adapter == null) {
				adapter = new BlogListAdapter(mContext, blogs);
				listview.setAdapter(adapter);
			} else {
				adapter.setBlogs(blogs);
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask, ByxBaseResult result) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case BLOG_LIST:
			showTextDialog(result.getMsg());
			// Only a load-more failure needs page rolled back, since refresh always requests page
			// 0.
			if (page == 0) {
				layout.refreshFailed();
			} else {
				// Undoes the increment made in onStartLoadmore, so the next load-more asks for the
				// same page again. For example, a failed request for page 2 leaves page at 1.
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
		case BLOG_LIST:
			showTextDialog("获取帖子列表失败");
			if (page == 0) {
				layout.refreshFailed();
			} else {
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
		back = (ImageButton) findViewById(R.id.title_left);
		title = (TextView) findViewById(R.id.title);
		right = (TextView) findViewById(R.id.title_right_text);
		listview = (ListView) findViewById(R.id.listview);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refresh_load);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// blogs is created only once and is not cleared here. The adapter keeps the same list
		// instance, and old items stay shown until a page-0 success clears them.
		page = 0;
		if (blogs == null)
			blogs = new ArrayList<Tie>();

		right.setVisibility(View.GONE);
		title.setText(title_blog);
		getBlogList();
	}

	/**
	 * 获取帖子列表
	 */
	private void getBlogList() {
		// page is sent as its decimal string; the other arguments are fixed apart from the two
		// type filters.
		getNetWorker().blogList("", "1", "0", main_type, sec_type,
				"1", page + "");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void getExras() {
		// These values replace the empty-string defaults of main_type and sec_type, and the title
		// is applied to the header later in init.
		title_blog = getIntent().getExtras().getString("title");
		main_type = getIntent().getExtras().getString("main_type");
		sec_type = getIntent().getExtras().getString("sec_type");
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(listener);
		// Load-more starts disabled; the first page-0 reply decides whether it is turned on.
		layout.setLoadmoreable(false);
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				init();
				layout.refreshSuccess();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// page is advanced before the request, so getBlogList sends the next page index.
				page++;
				getBlogList();
				layout.loadmoreSuccess();
			}
		});
	}
}
