/*
 * Shows a paged list of Tie posts requested through the network worker's blogList call, and reacts
 * to that call and to a BLOG_SAVEOPERATE call through the base-class callbacks. findView looks up
 * the views and calls init, which resets to page 0 and requests the first page. Pull-to-refresh
 * calls init again, and load-more raises page and requests the next page. Success on page 0
 * replaces the contents of the shared blogs list and later pages append to it. A failed load-more
 * steps page back.
 */
package com.welvatro.byx.fragment;

import android.app.Dialog;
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
import com.welvatro.byx.adapter.MyBlogAdapter;
import com.welvatro.byx.entity.Tie;
import com.welvatro.byx.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 参与的帖子
 *
 */
public class ParticipateForumFragment extends ByxFragment {
	private RefreshLoadmoreLayout layout;
	private ListView listview;
	private ProgressBar progessbar;
	/**
	 * keytype, main_type and orderby stay fixed and go with every list request, while keyid and
	 * sec_type come from the arguments.
	 */
	private String keytype = "5";
	private String keyid;
    private String  main_type = "4";
    private String sec_type;
    private String orderby = "1";
	/**
	 * Zero-based page index; the callbacks treat 0 as a refresh and any higher value as a
	 * load-more.
	 */
	private int page;
	private Dialog dialog;
	private ArrayList<Tie> blogs;
	private String title_blog;
	private MyBlogAdapter adapter;
	private int position;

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

			showProgressDialog("请稍候");
			break;


		default:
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
		case BLOG_LIST:
			layout.setVisibility(View.VISIBLE);
			progessbar.setVisibility(View.GONE);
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
		case BLOG_SAVEOPERATE:
			showTextDialog(baseResult.getMsg());

			// After a save operation, blogs is taken back from the adapter's list and the list
			// view is redrawn; the size is only logged.
			blogs = adapter.getBlogs();
			log_i(blogs.size()+"");

			adapter.notifyDataSetChanged();
			break;

		case BLOG_LIST:
			ByxPageArrayResult<Tie> blogResult = (ByxPageArrayResult<Tie>) baseResult;
			if (page == 0) {
				layout.refreshSuccess();
				blogs.clear();
				blogs.addAll(blogResult.getObjects());
				// Example: with a system page size of 20, a first page of 15 items turns load-more
				// off, while a page of 20 leaves it on.
				if (blogResult.getObjects().size() < ByxApplication
						.getInstance().getSysInitInfo().getSys_pagesize()) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// An empty later page means there is nothing more, so load-more is switched off
				// and an "end reached" toast appears.
				if (blogResult.getObjects().size() > 0) {
					blogs.addAll(blogResult.getObjects());
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(getActivity(), "已经到最后啦");
				}
			}
			// The adapter is built on the first list success; afterwards it is pointed at the
			// current list and notified.
			if (adapter == null) {
				adapter = new MyBlogAdapter(getActivity(), blogs,title_blog,this);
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
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case BLOG_SAVEOPERATE:
		{
			showTextDialog(baseResult.getMsg());
		}
			break;
		case BLOG_LIST:
		{
			showTextDialog(baseResult.getMsg());
			if (page == 0) {
				layout.refreshFailed();
			} else {
				// Undoes the increment made in onStartLoadmore, so the next load-more asks for the
				// same page again.
				page--;
				layout.loadmoreFailed();
			}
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
		case BLOG_SAVEOPERATE:
		{
			// Save-operation network failures are reported with a fixed "delete failed" message.
			showTextDialog("删除失败");
		}
			break;
		case BLOG_LIST:
		{
			showTextDialog("获取帖子列表失败");
			if (page == 0) {
				layout.refreshFailed();
			} else {
				page--;
				layout.loadmoreFailed();
			}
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
		progessbar = (ProgressBar) findViewById(R.id.progressbar);
		init();
	}

	/**
	 * Resets to page 0 and needs arguments carrying "sec_type", "keyid" and
	 * "title_blog".
	 */
	private void init() {
		page = 0;
		// An existing list is kept rather than replaced, so the instance held by the adapter stays
		// the same one that is cleared and refilled.
		if (blogs == null)
			blogs = new ArrayList<>();
		sec_type = getArguments().getString("sec_type");
		keyid = getArguments().getString("keyid");
		title_blog = getArguments().getString("title_blog");
		getTies();
	}

	private void getTies() {
		// The current user's token is sent, and page goes as a decimal string, so page 2 is sent
		// as "2".
		getNetWorker().blogList(
				ByxApplication.getInstance()
						.getUser_2().getToken(), keytype, keyid,
				main_type, sec_type, orderby, page + "");
 }

	@Override
	protected void setListener() {
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Refresh restarts from page 0 and ends the refresh indicator at once; the
				// response callback later updates the layout again.
				init();
				layout.refreshSuccess();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// page is raised before the request so that it names the next page; both failure
				// callbacks lower it again.
				page++;
				getTies();
				layout.loadmoreSuccess();
			}
		});


	}

}
