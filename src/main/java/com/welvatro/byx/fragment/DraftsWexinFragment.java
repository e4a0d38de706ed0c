/*
 * Shows the user's draft posts as a paged list with pull-to-refresh and load-more, and reports the
 * result of deleting a draft. findView calls init, which resets page to 0 and requests the first
 * page. The response callbacks then fill the shared blogs list and bind it to the adapter. The
 * page field decides how each response is applied: page 0 replaces the list, and later pages are
 * appended. The onStartLoadmore listener increments page before fetching, and both failure
 * callbacks decrement it so the same page is asked for again.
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
import com.welvatro.byx.adapter.MyDraftsWeiAdapter;
import com.welvatro.byx.entity.Tie;
import com.welvatro.byx.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class DraftsWexinFragment extends ByxFragment {
	public DraftsWexinFragment() {
	}

	private RefreshLoadmoreLayout layout;
	private ListView listview;
	private ProgressBar progressbar;
	private MyDraftsWeiAdapter adapter;
	private ArrayList<Tie> blogs;
	/**
	 * Zero-based index of the most recently requested page; 0 means the callbacks take the refresh
	 * path.
	 */
	private int page;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.forum_fragment);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case BLOG_SAVEOPERATE:
			showProgressDialog("正在删除");
			break;
		}
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case BLOG_SAVEOPERATE:
			cancelProgressDialog();
			break;
		case WEIXIN_SKETCH_LIST:
			// Once a list request finishes, the list layout replaces the progress bar.
			progressbar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult result) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case BLOG_SAVEOPERATE:
			this.showTextDialog(result.getMsg());
			// adapter.b is the draft whose delete was confirmed.
			blogs.remove(adapter.b);
			adapter.notifyDataSetChanged();
			break;
		case WEIXIN_SKETCH_LIST:
			ByxPageArrayResult<Tie> blogResult = (ByxPageArrayResult<Tie>) result;
			if (page == 0) {// 下拉刷新
				layout.refreshSuccess();
				blogs.clear();
				blogs.addAll(blogResult.getObjects());
				// For example, with a page size of 20, receiving 12 items disables load-more and
				// receiving 20 keeps it enabled.
				if (blogResult.getObjects().size() < ByxApplication
						.getInstance().getSysInitInfo().getSys_pagesize()) {
					layout.setLoadmoreable(false);// 如果获取的数据小于自定义分页大小，上拉加载失效
				} else {
					layout.setLoadmoreable(true);
				}
			} else {// 上拉加载
				layout.loadmoreSuccess();
				// On load-more, an empty page marks the end of the list. Load-more is then
				// switched off, and page is left at the empty index.
				if (blogResult.getObjects().size() > 0)
					blogs.addAll(blogResult.getObjects());
				else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(getActivity(), "已经到最后啦");
				}
			}
			// The adapter is created on the first successful list response, so it stays null until
			// then.
			if (adapter == null) {
				adapter = new MyDraftsWeiAdapter(this, blogs);
				listview.setAdapter(adapter);
			} else {
				// The existing adapter is pointed at the current list.
				adapter.blogs = blogs;
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult result) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case BLOG_SAVEOPERATE:
			this.showTextDialog(result.getMsg());
			break;
		case WEIXIN_SKETCH_LIST:
			this.showTextDialog(result.getMsg());
			if (page == 0) {// 下拉刷新
				layout.refreshFailed();
			} else {// 上拉加载
				layout.loadmoreFailed();
				// Undoes the increment from onStartLoadmore, so the next load-more asks for the
				// same page again. For example, if page 2 fails, page drops to 1 and the retry
				// requests 2.
				page--;
			}
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case BLOG_SAVEOPERATE:
			showTextDialog("删除失败");
			break;
		case WEIXIN_SKETCH_LIST:
			showTextDialog("获取列表失败");
			if (page == 0) {// 下拉刷新
				layout.refreshFailed();
			} else {// 上拉加载
				layout.loadmoreFailed();
				page--;
			}
			break;
		}
	}

	@Override
	protected void findView() {
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		listview = (ListView) findViewById(R.id.listview);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refresh_load);
		init();
	}

	/**
	 * Restarts paging at page 0 and fetches the first page.
	 */
	private void init() {
		page = 0;
		// The list is only replaced when a page-0 response succeeds, so a failed refresh keeps the
		// old items on screen.
		if (blogs == null)
			blogs = new ArrayList<Tie>();
		getBlogList();
	}

	private void getBlogList() {
		// The page index is sent as a string together with the current user's token.
		getNetWorker().weixinSketchList(
				ByxApplication.getInstance().getUser_2().getToken(),
				page + "");
	}

	@Override
	protected void setListener() {
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				init();
				// This is called as soon as the request is issued, not when the response arrives.
				// The success callback calls it again later.
				layout.refreshSuccess();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The increment happens before the request so that getBlogList sends the new
				// index.
				page++;
				getBlogList();
				layout.loadmoreSuccess();
			}

		});
	}
}
