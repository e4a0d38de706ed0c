/*
 * Shows a forum list of posts (Tie) that are fetched page by page from the network worker and
 * displayed through MyBlogAdapter, with pull-to-refresh and load-more. findView calls init, which
 * reads the fragment arguments, resets the page and list, binds a new adapter and requests page 0.
 * Successful list responses are appended to the list the adapter holds. Failed list requests roll
 * the page counter back.
 */
package com.welvatro.byx.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ListView;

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

import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 论坛fragment
 */
public class ForumFragment extends ByxFragment {

	/**内容布局*/
	private RefreshLoadmoreLayout layout;
	/**listview*/
	private ListView listview;
	/**Adapter*/
	private MyBlogAdapter adapter;
	/**主题类型*/
	private String main_type = "4";
	/**子类型*/
	private String sec_type;
	/**排序方式*/
	private String orderby = "1";
	/**分页页数*/
	private int page;
	/**帖子集合*/
	private ArrayList<Tie> blogs;
	private Dialog dialog;
	/**主要类型*/
	private String keytype;
	/**主要类型值*/
	private String keyid;
	/**帖子列表标题*/
	private String title_blog;
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.forum_fragment);
		super.onCreate(savedInstanceState);
	}

	private int position;
	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
		case BLOG_SAVEOPERATE:
			showProgressDialog("请稍候");
			break;
		case BLOG_LIST:
			showProgressDialog("请稍候");
			break;

		default:
			break;
		}

	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
		case BLOG_SAVEOPERATE:
			cancelProgressDialog();
			break;
		case BLOG_LIST:
			cancelProgressDialog();
			break;

		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
		case BLOG_SAVEOPERATE:
			showTextDialog(baseResult.getMsg());
			// Re-points the field at the adapter's own list, so later appends go to the list the
			// adapter is showing.
			blogs = adapter.getBlogs();
			log_i(blogs.size()+"");
			adapter.notifyDataSetChanged();
			
			
			break;
		case BLOG_LIST:
			ByxPageArrayResult<Tie> blogResult = (ByxPageArrayResult<Tie>)baseResult;
			// Appends rather than replaces: blogs is the same list object handed to the adapter in
			// init, so notifyDataSetChanged shows the new rows under the old ones.
			blogs.addAll(blogResult.getObjects());
			
			adapter.notifyDataSetChanged();
			
			break;

		default:
			break;
		}

	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		// Undoes the load-more increment so the next load-more asks for the same page again; for
		// example, page 2 failing returns it to 1. The page > 0 check stops it going below 0.
		if (netTask.getHttpInformation() == ByxHttpInformation.BLOG_LIST && page > 0)
			page--;
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		// Same rollback when the request itself fails; failedType is not examined.
		if (netTask.getHttpInformation() == ByxHttpInformation.BLOG_LIST && page > 0)
			page--;
	}

	@Override
	protected void findView() {
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refresh_load);
		listview = (ListView) findViewById(R.id.listview);
		init();

	}

	/**
	 * getArguments() must be non-null here. Each call replaces the list and the adapter, so a
	 * refresh discards every earlier page.
	 */
	private void init() {
		page = 0;
		blogs = new ArrayList<Tie>();
		sec_type = getArguments().getString("sec_type");
		keytype = getArguments().getString("keytype");
		keyid = getArguments().getString("keyid");
		title_blog = getArguments().getString("title_blog");
		// 实例化网络请求,获取数据
		adapter = new MyBlogAdapter(getActivity(), blogs, title_blog, ForumFragment.this);
		listview.setAdapter(adapter);
		getTies();
	}

	private void getTies() {
		// The page number is sent as a string, e.g. "0" for the first request.
		getNetWorker().blogList(
				ByxApplication.getInstance().getUser_2().getToken(),
				keytype, keyid, main_type, sec_type, orderby, page + "");
	}

	@Override
	protected void setListener() {
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				
				// Refresh starts over from page 0 via init, and refreshSuccess is called at once
				// without waiting for the response.
				init();
				layout.refreshSuccess();
			}
			
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				
				// The page is advanced before the request. The failure callbacks decrement it if
				// the request fails.
				page ++;
				getTies();
				layout.loadmoreSuccess();
			}
		});
	}
}
