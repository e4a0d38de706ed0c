/*
 * Shows a paged list of Tie items fetched through the BLOG_LIST request and removes entries after
 * a BLOG_SAVEOPERATE request succeeds. init resets to page 0 and fetches, and load-more increments
 * page and fetches. The server callbacks then replace the list on page 0 or append to it on later
 * pages. On failure they step page back, so the next load-more asks for the same page again. The
 * blogs list is shared with the adapter, which is created on the first successful list response
 * and only notified after that.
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
import com.welvatro.byx.adapter.MyDraftsTieAdapter;
import com.welvatro.byx.entity.Tie;
import com.welvatro.byx.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class DraftsTieFragment extends ByxFragment {
	private MyDraftsTieAdapter adapter;
	private ListView listview;
	ProgressBar progressbar;
	private RefreshLoadmoreLayout layout;
	private ArrayList<Tie> blogs;
	/**
	 * Zero-based page index, sent as the last argument to blogList; 0 means a refresh rather than
	 * a load-more.
	 */
	private int page;

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		switch (netTask.getHttpInformation()) {
		case BLOG_SAVEOPERATE:
			// Closes the dialog opened in callBeforeDataBack once the delete request finishes,
			// whatever its outcome.
			cancelProgressDialog();
			break;
		case BLOG_LIST:
			// Runs after every list response, success or failure, so the progress bar never stays
			// up.
			progressbar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		switch (netTask.getHttpInformation()) {
		case BLOG_SAVEOPERATE:
			showProgressDialog("正在删除");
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
		switch (netTask.getHttpInformation()) {
		case BLOG_SAVEOPERATE:
			showTextDialog(baseResult.getMsg());
			// blogs is the list the adapter displays, so removing the adapter's b entry and
			// notifying is enough to update the view.
			blogs.remove(adapter.b);
			adapter.notifyDataSetChanged();
			break;
		case BLOG_LIST:
			ByxPageArrayResult<Tie> tieResult=(ByxPageArrayResult<Tie>) baseResult;
			// On page 0 the list is replaced, and load-more stays on only for a full page: with a
			// page size of 20 and 12 items returned, it is turned off.
			if (page==0)
			{
				layout.refreshSuccess();
				blogs.clear();
				blogs.addAll(tieResult.getObjects());
				if (tieResult.getObjects().size()<ByxApplication
						.getInstance().getSysInitInfo().getSys_pagesize()) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			}
			else {
				layout.loadmoreSuccess();
				// Later pages append without a size check; only an empty page ends load-more.
				if (tieResult.getObjects().size() > 0) {
					blogs.addAll(tieResult.getObjects());
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(getActivity(), "已经到最后啦");
				}
			}

			if (adapter==null)
			{
				adapter=new MyDraftsTieAdapter(getActivity(), blogs);
				listview.setAdapter(adapter);
			} else {
				// The adapter is pointed at the current list before notifying.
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
		switch (netTask.getHttpInformation()) {
		case BLOG_SAVEOPERATE:
			showTextDialog(baseResult.getMsg());
			break;
		case BLOG_LIST:
			showTextDialog(baseResult.getMsg());
			if (page == 0) {
				layout.refreshFailed();
			} else {
				layout.loadmoreFailed();
				// Undoes the increment from onStartLoadmore: if page 2 fails, page drops back to
				// 1, so the next load-more requests 2 again.
				page--;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		switch (netTask.getHttpInformation()) {
		case BLOG_SAVEOPERATE:
			showTextDialog("删除失败");
			break;
		case BLOG_LIST:
			showTextDialog("获取帖子列表失败");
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
		listview=(ListView)findViewById(R.id.listview);
		progressbar=(ProgressBar)findViewById(R.id.progressbar);
		layout=(RefreshLoadmoreLayout)findViewById(R.id.refresh_load);
		init();
	}
	@Override
	public void onResume() {
		init();
		super.onResume();
	}
	/**
	 * Restarts from the first page. This runs from findView, onResume and
	 * pull-to-refresh, so each of them refetches.
	 */
	private void init() {
		page=0;
		// The list is reused across refreshes so the adapter's reference to it stays valid.
		if (blogs == null)
			blogs=new ArrayList<Tie>();
		getDrafts();
	}
	private void getDrafts()
	{
		getNetWorker().blogList(ByxApplication.getInstance()
                .getUser_2().getToken(), "1", "0", "5", "", "1", "" + page);
	}
	@Override
	protected void setListener() {
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				init();
				// The refresh indicator closes as soon as the request is sent rather than waiting
				// for the response.
				layout.refreshSuccess();
			}
			
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				page=page+1;
				getDrafts();
				// As with refresh, the load-more indicator closes immediately; a failed response
				// later calls loadmoreFailed and steps page back.
				layout.loadmoreSuccess();
			}
		});
	}
}
