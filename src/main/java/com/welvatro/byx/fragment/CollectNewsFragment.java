/*
 * Shows a paged list of collected posts. findView looks up the views and sends the first list
 * request, and the refresh layout's listener resets or advances the page before sending the same
 * request. Replies come back through the callbacks and are told apart by request type. A page-0
 * list result replaces the shared blogs list, a later page appends to it, and the adapter is built
 * once and then refreshed. A failed load-more steps the page back, and save operations show a
 * progress dialog until the reply arrives.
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
import com.welvatro.byx.adapter.CollectBlogListAdapter;
import com.welvatro.byx.entity.Tie;
import com.welvatro.byx.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class CollectNewsFragment extends ByxFragment {

	private ProgressBar progressbar;
	private ListView listview;
	private RefreshLoadmoreLayout layout;
	private CollectBlogListAdapter adapter;
	private ArrayList<Tie> blogs;
	/**
	 * Zero-based page index sent with each list request; 0 marks a refresh, any higher value a
	 * load-more.
	 */
	private int page;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.forum_fragment);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
			case BLOG_SAVEOPERATE:
				showProgressDialog("取消收藏");
				break;
			default:
				break;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
			case BLOG_SAVEOPERATE:
				cancelProgressDialog();
				break;
			case BLOG_LIST:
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
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
			case BLOG_SAVEOPERATE:
				showTextDialog(baseResult.getMsg());
				// After a save operation, takes the adapter's list back into the field so both
				// refer to the same list before the redraw.
				blogs = adapter.getBlogs();
				adapter.notifyDataSetChanged();
				break;
			case BLOG_LIST:
				ByxPageArrayResult<Tie> tieResult = (ByxPageArrayResult<Tie>) baseResult;
				if (page == 0) {
					layout.refreshSuccess();
					blogs.clear();
					blogs.addAll(tieResult.getObjects());
					// A first page shorter than the system page size means no further pages exist;
					// with a page size of 10, 7 results turn load-more off.
					if (tieResult.getObjects().size() < ByxApplication.getInstance()
							.getSysInitInfo().getSys_pagesize()) {
						layout.setLoadmoreable(false);
					} else {
						layout.setLoadmoreable(true);
					}
				} else {
					layout.loadmoreSuccess();
					// An empty later page means the end of the list was reached, so load-more is
					// turned off.
					if (tieResult.getObjects().size() > 0) {
						blogs.addAll(tieResult.getObjects());
					} else {
						layout.setLoadmoreable(false);
						XtomToastUtil.showShortToast(getActivity(), "已经到最后啦");
					}
				}
				// The adapter is made on the first list result; later results point it at the
				// current list and notify it.
				if (adapter == null) {
					adapter = new CollectBlogListAdapter(getActivity(), blogs, this);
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
	protected void callBackForServerFailed(ByxNetTask netTask,
										   ByxBaseResult baseResult) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
			case BLOG_SAVEOPERATE:
				showTextDialog(baseResult.getMsg());
				break;
			case BLOG_LIST:
				showTextDialog(baseResult.getMsg());
				if (page == 0) {
					layout.refreshFailed();
				} else {
					layout.loadmoreFailed();
					// Undoes the increment from onStartLoadmore so the next attempt asks for the
					// same page; a failed page 2 sets it back to 1, and the next load-more asks
					// for 2 again.
					page--;
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
			case BLOG_SAVEOPERATE:
				showTextDialog("操作失败");
				break;
			case BLOG_LIST:
				showTextDialog("获取收藏列表失败");
				if (page == 0) {
					layout.refreshFailed();
				} else {
					layout.loadmoreFailed();
					page--;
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
		// Sends the first list request as soon as the views are found.
		init();
	}

	/**
	 * Starts over from page 0, then asks for that first page.
	 */
	private void init() {
		page = 0;
		// Reuses the existing list on refresh so the adapter keeps the same reference; its
		// contents are only replaced when a page-0 result arrives.
		if (blogs == null)
			blogs = new ArrayList<Tie>();
		getCollects();
	}

	/**
	 * 获取收藏
	 */
	private void getCollects() {
		// Only the current page changes between calls; every other argument is a fixed value.
		getNetWorker().blogList(ByxApplication.getInstance().getUser_2()
						.getToken(), 3 + "", 0 + "", "", "", 1 + "",
				page + "");
	}

	@Override
	protected void setListener() {
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				init();
				// Marks the refresh done at once rather than waiting for the reply; the success
				// callback calls refreshSuccess again when the data lands.
				layout.refreshSuccess();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// Advanced before the request; the failure callbacks step it back.
				page++;
				getCollects();
				layout.loadmoreSuccess();
			}
		});
	}
}
