/*
 * Shows a paged, pull-to-refresh list of videos for the category id passed in the launching
 * intent. onCreate asks the network worker for page 0. Results come back through the callbacks: a
 * successful response replaces or extends the shared videos list, and the adapter is then created
 * or notified. Failures show a message and roll back the page counter. The refresh and load-more
 * listener sets page before each request, so the callbacks can tell a refresh (page 0) from a
 * load-more.
 */
package com.welvatro.byx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.ByxPageArrayResult;
import com.welvatro.byx.R;
import com.welvatro.byx.adapter.VideoListAdapter;
import com.welvatro.byx.entity.Video;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 视频列表界面
 */
public class VideoListActivity extends ByxActivity implements View.OnClickListener {
	private ProgressBar progressbar;
	private RefreshLoadmoreLayout layout;
	private XtomListView listview;
	private VideoListAdapter adapter;
	private ImageButton left;
	private TextView title;
	private TextView right;
	/**
	 * Zero-based page index sent with every list request; it is raised before a load-more request
	 * and lowered again if that request fails.
	 */
	private Integer page = 0;
	/**
	 * The adapter holds this same list object, so it is only cleared and appended in place and
	 * never reassigned.
	 */
	private ArrayList<Video> videos = new ArrayList<Video>();
	private String type_id = "";
	private String titleStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_ranking);
		super.onCreate(savedInstanceState);
		getVideoList();
	}

	private void getVideoList() {
		// The request reads the page field at call time, so callers must set page first.
		getNetWorker().videoList(type_id, page.toString());
	}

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

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
		case VIDEO_LIST:
			// Once a video list request returns, the spinner gives way to the list layout.
			progressbar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
		case VIDEO_LIST:
			ByxPageArrayResult<Video> rResult = (ByxPageArrayResult<Video>) baseResult;
			// Example: with a system page size of 10, a first page of 7 videos turns load-more
			// off, while exactly 10 keeps it on.
			if (page == 0) {// 刷新
				layout.refreshSuccess();
				videos.clear();
				videos.addAll(rResult.getObjects());
				if (rResult.getObjects().size() < getApplicationContext()
						.getSysInitInfo().getSys_pagesize()) {
					// 不足一页,不让上拉加载更多
					layout.setLoadmoreable(false);
				} else {
					// 足够一页,让上拉加载更多
					layout.setLoadmoreable(true);
				}
			} else {// 加载更多
				layout.loadmoreSuccess();
				// An empty load-more page is treated as the end of the list: load-more is disabled
				// and the user is told.
				if (rResult.getObjects().size() > 0) {
					videos.addAll(rResult.getObjects());
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			// The adapter is built on the first successful response around the videos list; later
			// responses only notify it.
			if (adapter == null) {
				adapter = new VideoListAdapter(mContext, videos, listview);
				listview.setAdapter(adapter);
			} else {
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
		case VIDEO_LIST:
			showTextDialog(baseResult.getMsg());
			if (page == 0) {// 刷新
				layout.refreshFailed();
			} else {
				// Undoes the increment from onStartLoadmore, so a failed page 2 leaves page at 1
				// and the next pull asks for page 2 again.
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
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
		case VIDEO_LIST:
			showTextDialog("获取视频列表失败");
			if (page == 0) {// 刷新
				layout.refreshFailed();
			} else {
				// Same rollback as for a server-reported failure, so a retried load-more requests
				// the page that failed.
				page--;
				layout.loadmoreFailed();
			}
			break;
		default:
			break;
		}
	}

	private XtomRefreshLoadmoreLayout.OnStartListener onStartListener = new XtomRefreshLoadmoreLayout.OnStartListener() {

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			page = 0;
			getVideoList();
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			page += 1;
			getVideoList();
		}
	};

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_left);
		title = (TextView) findViewById(R.id.title);
		right = (TextView) findViewById(R.id.title_right_text);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		listview = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {
		// getStringExtra returns null when an extra is absent, which replaces the empty-string
		// defaults.
		type_id = mIntent.getStringExtra("type_id");
		titleStr = mIntent.getStringExtra("title");
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(this);
		title.setText(titleStr);
		right.setVisibility(View.GONE);
		layout.setOnStartListener(onStartListener);
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

}
