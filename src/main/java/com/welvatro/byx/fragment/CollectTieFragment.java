/*
 * Shows the user's collected posts in a paged list with pull-to-refresh and load-more, and reports
 * the result of removing a post from the collection. Both findView and onResume call init, which
 * resets the page to 0 and requests the first page. The refresh and load-more listener changes
 * page and requests again. The network callbacks switch on the request kind. A BLOG_LIST success
 * replaces the list on page 0 and appends to it otherwise, while a failure on a later page steps
 * page back. The page counter and the blogs list are shared by the listener and the callbacks.
 */
package com.welvatro.byx.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxFragment;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.ByxPageArrayResult;
import com.welvatro.byx.R;
import com.welvatro.byx.adapter.CollectMyBlogAdapter;
import com.welvatro.byx.entity.Tie;
import com.welvatro.byx.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class CollectTieFragment extends ByxFragment{
	private RefreshLoadmoreLayout layout;
	private ListView listview;
	private CollectMyBlogAdapter adapter;
	private ArrayList<Tie> blogs;
	private ProgressBar progressbar;
	
	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_SAVEOPERATE:
			cancelProgressDialog();
			break;
		case BLOG_LIST:
			// The progress bar is hidden and the list shown after any BLOG_LIST reply, whether it
			// succeeded or failed.
			progressbar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_SAVEOPERATE:
			showProgressDialog("正在取消收藏");
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.forum_fragment);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_SAVEOPERATE:
			showTextDialog(baseResult.getMsg());
			// After a removal the list is read back from the adapter, so this fragment keeps the
			// same list the adapter is showing.
			blogs = adapter.getBlogs();
			adapter.notifyDataSetChanged();
			break;
		case BLOG_LIST:
			ByxPageArrayResult<Tie> arrayResult7 = (ByxPageArrayResult<Tie>) baseResult;
			// Page 0 is a refresh, so the list is replaced rather than extended.
			if (page == 0) {
				layout.refreshSuccess();
				blogs.clear();
				blogs.addAll(arrayResult7.getObjects());
				// A first page shorter than the system page size means nothing more is left. For
				// example, with a page size of 10, a reply of 7 items turns load-more off.
				if (arrayResult7.getObjects().size() < ByxApplication
						.getInstance().getSysInitInfo().getSys_pagesize()) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// On later pages an empty reply is the only thing that turns load-more off; a
				// short but non-empty page leaves it on.
				if (arrayResult7.getObjects().size() > 0) {
					blogs.addAll(arrayResult7.getObjects());
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(getActivity(), "已经到最后啦");
				}
			}
			// An adapter that already exists is pointed at the current list before it redraws.
			if (adapter == null) {
				adapter = new CollectMyBlogAdapter(getActivity(), blogs, "", this);
				listview.setAdapter(adapter);
			} else {
				adapter.blogs = blogs;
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
		ByxHttpInformation information = netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_SAVEOPERATE:
			showTextDialog(baseResult.getMsg());
			break;
		case BLOG_LIST:
			showTextDialog(baseResult.getMsg());
			if (page == 0) {
				layout.refreshFailed();
			} else {
				// This undoes the increment from onStartLoadmore, so the next load-more asks for
				// the same page again.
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
		ByxHttpInformation information = netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_SAVEOPERATE:
			showTextDialog("取消收藏失败");
			break;
		case BLOG_LIST:
			showTextDialog("获取帖子列表失败");
			if (page == 0) {
				layout.refreshFailed();
			} else {
				// This is the same rollback as for a server failure, so a dropped request does not
				// skip a page.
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
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refresh_load);
		listview = (ListView) findViewById(R.id.listview);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		init();
	}
	
	@Override
	public void onResume() {
		// Every resume reloads from page 0, so the list is refreshed each time the fragment
		// returns to the front.
		init();
		super.onResume();
	}

	
	private void init() {
		page = 0;
		// The list is created only once. Later loads clear and refill this same object, which the
		// adapter also holds.
		if (blogs == null)
			blogs = new ArrayList<Tie>();
		getCollects();
	}

	

	private void getCollects() {
		// The token comes from the current user, and the page index is sent as a string in the
		// last argument.
		getNetWorker().blogList(ByxApplication.getInstance().getUser_2().getToken(), "3", "0", "4", "", "1", page + "");
	}

	/**
	 * This is the zero-based index of the most recently requested page.
	 */
	private int page;
	
	@Override
	protected void setListener() {
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				page = 0;
				getCollects();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				page++;
				getCollects();
			}
		});

	}
}
