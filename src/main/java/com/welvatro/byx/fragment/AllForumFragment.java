/*
 * Shows a paged list of forum posts fetched from the server, with pull-to-refresh and load-more.
 * findView looks up the views and calls init, which resets the page, reads the category arguments
 * and requests the first page; setListener hooks the refresh layout up to init and to page
 * advancing. Server replies come back through the callbacks, which branch on the request type.
 * List replies replace or extend the shared blogs list and update the adapter, and failed
 * load-more requests step the page back.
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
 * 帖子列表
 */
public class AllForumFragment extends ByxFragment {
	private RefreshLoadmoreLayout layout;
	private ListView listview;
	/**
	 * Zero-based page sent with each list request; 0 marks a refresh, so replies replace the list,
	 * and any higher value marks load-more, so replies append.
	 */
	private int page;// 页码
	private ArrayList<Tie> blogs;
	private MyBlogAdapter adapter;
	private String title_blog;
	private String keyid;
	private Dialog dialog;
	private String sec_type;
	/**
	 * 列表类型
	 */
	private String keytype = "1";

	/**
	 * 主分类
	 */
	private String main_type = "4";
	/**
	 * 排序
	 */
	private String orderby="1";

	
	private ProgressBar progessbar;
	private int position;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.forum_fragment);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		// Only save operations get a wait dialog here; list loading uses the progress bar instead.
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
			// The first list reply, whether it succeeded or failed, swaps the loading bar for the
			// list.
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
			// 更新数据
				blogs=adapter.getBlogs();
				log_i(blogs.size()+"");
				adapter.notifyDataSetChanged();
			
			break;
		case BLOG_LIST:// 帖子列表
			ByxPageArrayResult<Tie> blogResult = (ByxPageArrayResult<Tie>) baseResult;
			if (page == 0) {// 刷新
				layout.refreshSuccess();
				blogs.clear();
				blogs.addAll(blogResult.getObjects());
				// A page shorter than the system page size is the last one; for example, with a
				// page size of 10, a reply of 7 posts turns load-more off.
				if (blogResult.getObjects().size() < ByxApplication
						.getInstance().getSysInitInfo().getSys_pagesize()) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {// loadmore
				layout.loadmoreSuccess();
				// An empty load-more page turns load-more off and tells the user the end was
				// reached; page keeps its advanced value here.
				if (blogResult.getObjects().size() > 0) {
					blogs.addAll(blogResult.getObjects());
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(getActivity(), "已经到最后啦");
				}
			}

			// The adapter is made on the first list reply and kept afterwards; later replies point
			// it at the current list and notify it.
			if (adapter == null) {
				adapter = new MyBlogAdapter(getActivity(), blogs, title_blog,
						this);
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
			showTextDialog(baseResult.getMsg());
			break;
		case BLOG_LIST:
			showTextDialog(baseResult.getMsg());
			if (page == 0) {
				layout.refreshFailed();
			} else {
				layout.loadmoreFailed();
				// Undoes the increment from onStartLoadmore so that a retry asks for the same
				// page.
				page--;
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
			showTextDialog("操作失败");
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
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refresh_load);
		listview = (ListView) findViewById(R.id.listview);
		progessbar = (ProgressBar) findViewById(R.id.progressbar);
		init();
	}

	private void init() {
		page = 0;
		// The existing list is kept across refreshes, and the refresh reply clears and refills it.
		if (blogs == null)
			blogs = new ArrayList<Tie>();
		// The fragment arguments must be set; a missing key gives null, which is passed on in the
		// request.
		sec_type=getArguments().getString("sec_type");
		keyid = getArguments().getString("keyid");
		title_blog = getArguments().getString("title_blog");
		getTies();
	}

	/**
	 * 获取帖子列表
	 * 
	 */
	private void getTies() {
		getNetWorker().blogList(
				ByxApplication.getInstance().getUser_2().getToken(), keytype,
				keyid, main_type,sec_type,orderby,page + "");
	}


	@Override
	protected void setListener() {
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// Restarts from page 0 and rereads the arguments; the layout is marked done at
				// once rather than when the reply arrives.
				init();
				layout.refreshSuccess();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The page is advanced before the request, and the failure callbacks roll it back.
				page++;
				getTies();
				layout.loadmoreSuccess();
			}
		});
	}


}
