/*
 * Shows the current user's notices as a paged list and lets them mark all as read or clear all
 * from a title-bar menu. Each request goes through getNetWorker() with the user's token. The reply
 * comes back through the before/after hooks and then either the success callback or one of the two
 * failure callbacks. Each of these branches on the request type and on the "page" or "operatetype"
 * parameter that was sent. currentPage is shared: the refresh and load-more listeners set it
 * before asking, and the failure callbacks step it back after a failed load-more.
 */
package com.welvatro.byx.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxFragment;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.ByxPageArrayResult;
import com.welvatro.byx.R;
import com.welvatro.byx.adapter.NoticeAdapter;
import com.welvatro.byx.dialog.ByxButtonDialog;
import com.welvatro.byx.entity.Notice;
import com.welvatro.byx.entity.User;
import com.welvatro.byx.push.PushUtils;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class MessageFragment extends ByxFragment {
	private ImageButton titleLeft;
	private TextView titleText, titleRight;

	private XtomRefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView listView;

	/**
	 * Never reassigned, only cleared and filled. The reference handed to NoticeAdapter therefore
	 * stays the list that the callbacks change.
	 */
	private ArrayList<Notice> notices = new ArrayList<Notice>();
	private NoticeAdapter noticeAdapter;
	private ByxButtonDialog clearDialog;
	private Integer currentPage = 0; // 页码，下拉刷新置0,每+1加载下一页

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_notice);
		super.onCreate(savedInstanceState);
		// The first request asks for page 0, so its reply takes the replace-the-list path in the
		// success callback.
		getList(currentPage.toString());
	}

	private void getList(String page) {
		ByxApplication application = ByxApplication.getInstance();
		String token = application.getUser_2().getToken();
		// Each list request carries the token and the page number as a string; the callbacks read
		// that "page" parameter back to tell a refresh from a load-more.
		getNetWorker().noticeList(token, page);
	}

	/**
	 * Creates the adapter on the first list reply, whether it succeeded or failed. Later calls
	 * only redraw the same notices list.
	 */
	private void freshData() {
		if (noticeAdapter == null) {
			noticeAdapter = new NoticeAdapter(this, notices, listView);
			noticeAdapter.setEmptyString("没有符合条件的数据");
			listView.setAdapter(noticeAdapter);
		} else {
			noticeAdapter.setEmptyString("没有符合条件的数据");
			noticeAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.title);
		titleLeft = (ImageButton) findViewById(R.id.title_left);
		titleRight = (TextView) findViewById(R.id.title_right_text);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		titleText.setText("消息");
		titleLeft.setVisibility(View.GONE);
		titleRight.setText("更多");
		titleRight.setOnClickListener(new RightListener());

		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				currentPage = 0;
				getList(currentPage.toString());
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// The page is advanced before the request. For example, from page 2 this asks for
				// "3"; if that fails, the failure callbacks step currentPage back to 2.
				currentPage++;
				getList(currentPage.toString());
			}
		});
	}

	private class MoreListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the index into the three menu items built in RightListener, so their order
			// must match these cases.
			switch (which) {
			case 0: // 全部清空
				showClearDialog();
				break;
			case 1: // 全部已读
				ByxApplication application = ByxApplication.getInstance();
				User user = application.getUser_2();
				// The trailing "2" is the operatetype the callbacks below handle as mark-all-read.
				getNetWorker().noticeSaveoperate(user.getToken(), "0", "0",
						"0", "2");
				break;
			default:// 取消
				break;
			}
		}
	}

	private class RightListener implements View.OnClickListener {
		/**
		 * Built once on the first click and reused, so the menu items and listener are set only
		 * once.
		 */
		private AlertDialog.Builder builder;

		@Override
		public void onClick(View v) {
			if (builder == null) {
				builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("更多");
				String[] strings = new String[] { "全部清空", "全部已读", "取消" };
				builder.setItems(strings, new MoreListener());
			}
			builder.show();
		}
	}

	private void showClearDialog() {
		// The confirmation dialog is built lazily and reused for every clear request.
		if (clearDialog == null) {
			clearDialog = new ByxButtonDialog(getActivity());
			clearDialog.setText("您确定要清空吗？");
			clearDialog.setLeftButtonText("取消");
			clearDialog.setRightButtonText("清空");
			clearDialog.setButtonListener(new ButtonListener());
		}
		clearDialog.show();
	}

	private class ButtonListener implements ByxButtonDialog.OnButtonListener {

		@Override
		public void onLeftButtonClick(ByxButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(ByxButtonDialog dialog) {
			dialog.cancel();
			ByxApplication application = ByxApplication.getInstance();
			User user = application.getUser_2();
			// The dialog closes first; the local list is emptied only when the server reports
			// success for operatetype "4".
			getNetWorker().noticeSaveoperate(user.getToken(), "0", "0", "0",
					"4");
		}
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		// Shows a progress dialog for each operatetype that callAfterDataBack later cancels. The
		// two methods must stay paired, or a dialog is left open. Type "1" opens none.
		switch (information) {
		case NOTICE_SAVEOPERATE:
			String operatetype = netTask.getParams()
					.get("operatetype");
			if ("1".equals(operatetype)) {
				// marking a single notice as read shows no progress dialog
			} else if ("2".equals(operatetype)) {
				showProgressDialog("正在全部已读");
			} else if ("3".equals(operatetype)) {
				showProgressDialog("正在删除");
			} else if ("4".equals(operatetype)) {
				showProgressDialog("正在清空");
			} else if ("5".equals(operatetype)) {
				showProgressDialog("正在同意好友请求");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case NOTICE_LIST:
			// Hides the first-load spinner and shows the refresh layout for list replies that
			// reach this method.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;
		case NOTICE_SAVEOPERATE:
			String operatetype = netTask.getParams()
					.get("operatetype");
			if("1".equals(operatetype))
			{
				// no progress dialog was shown for this operation
			}
			else if ("2".equals(operatetype)) {
				cancelProgressDialog();
			} else if ("3".equals(operatetype)) {
				cancelProgressDialog();
			}else if("4".equals(operatetype))
			{
				cancelProgressDialog();
			}else if("5".equals(operatetype))
			{
				cancelProgressDialog();
			}
			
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
		case NOTICE_LIST:
			PushUtils.savemsgreadflag(getActivity(), false, "1");
			String page = netTask.getParams().get("page");
			// The cast assumes a list reply is always a page array result.
			ByxPageArrayResult<Notice> nResult = (ByxPageArrayResult<Notice>) baseResult;
			ArrayList<Notice> notices = nResult.getObjects();
			// Page "0" comes from the first load or a pull-to-refresh, so it replaces the list
			// instead of appending.
			if ("0".equals(page)) {
				layout.refreshSuccess();
				this.notices.clear();
				this.notices.addAll(notices);
				ByxApplication application = ByxApplication.getInstance();
				int sysPagesize = application.getSysInitInfo().getSys_pagesize();
				// Load-more is offered only when a full page came back. With a page size of 10, a
				// page of 7 disables it, while a page of 10 keeps it on even if nothing follows.
				if (notices.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
				// This broadcast is sent only after a successful page-0 load.
				Intent intent = new Intent();
				intent.setAction("com.hmapp.tab");
				getActivity().sendBroadcast(intent);
			} else {
				layout.loadmoreSuccess();
				if (notices.size() > 0) {
					this.notices.addAll(notices);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(getActivity(), "已经到最后啦");
				}
			}
			freshData();
			break;
		case NOTICE_SAVEOPERATE:
			String operatetype = netTask.getParams()
					.get("operatetype");
			if ("1".equals(operatetype)) {
				// Types 1, 3 and 5 act on the single notice held in noticeAdapter.notice; this
				// fragment itself sends only types 2 and 4.
				noticeAdapter.notice.setLooktype("2");
				noticeAdapter.notifyDataSetChanged();
			} else if ("2".equals(operatetype)) {
				// Marking all read updates only the notices already loaded, without refetching.
				for (Notice notice : this.notices) {
					notice.setLooktype("2");
				}
				noticeAdapter.notifyDataSetChanged();
			} else if ("3".equals(operatetype)) {
				this.notices.remove(noticeAdapter.notice);
				noticeAdapter.notifyDataSetChanged();
			}else if("4".equals(operatetype))
			{
				// Clearing empties the local list, but the load-more state is left as it was.
				this.notices.clear();
				noticeAdapter.notifyDataSetChanged();
			}else if("5".equals(operatetype))
			{

				// An accepted friend request marks its notice with looktype "3" rather than the
				// read value "2".
				noticeAdapter.notice.setLooktype("3");
				noticeAdapter.notifyDataSetChanged();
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
		case NOTICE_LIST:
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				// The old list is kept; freshData still runs so the adapter exists even when the
				// very first load fails.
				layout.refreshFailed();

				freshData();
			} else {
				// A failed load-more leaves the list as it is and steps currentPage back.
				currentPage--;
				layout.loadmoreFailed();
			}
			break;
		case NOTICE_SAVEOPERATE:
			String operatetype = netTask.getParams()
					.get("operatetype");
			if ("1".equals(operatetype)) {
				// Server-side failures show the message the server returned, for any operatetype.
				showTextDialog(baseResult.getMsg());
			} else if ("2".equals(operatetype)) {
				showTextDialog(baseResult.getMsg());
			} else if ("3".equals(operatetype)) {
				showTextDialog(baseResult.getMsg());
			}else if("4".equals(operatetype))
			{
				showTextDialog(baseResult.getMsg());
			}else if("5".equals(operatetype))
			{
				showTextDialog(baseResult.getMsg());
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
		case NOTICE_LIST:
			String page = netTask.getParams().get("page");
			// Transport failures of a list request are handled the same way as server failures: a
			// refresh keeps the list, and a load-more steps the page back.
			if ("0".equals(page)) {
				layout.refreshFailed();

				freshData();
			} else {
				currentPage--;
				layout.loadmoreFailed();
			}
			break;
		case NOTICE_SAVEOPERATE:
			String operatetype = netTask.getParams()
					.get("operatetype");
			if ("1".equals(operatetype)) {
				// Without a server message, each operatetype gets its own fixed failure text.
				showTextDialog("置为已读失败");
			} else if ("2".equals(operatetype)) {
				showTextDialog("全部已读失败");
			} else if ("3".equals(operatetype)) {
				showTextDialog("删除失败");
			}else if("4".equals(operatetype))
			{
				showTextDialog("清空失败");
			}else if("5".equals(operatetype))
			{
				showTextDialog("同意失败");
			}
			break;
		default:
			break;
		}
	}
}
