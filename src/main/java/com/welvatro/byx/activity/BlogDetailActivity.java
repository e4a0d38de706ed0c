/*
 * Shows one blog post passed in as a Tie, with its title, text and web page, plus buttons to
 * collect, share and go back. Clicks start network calls through getNetWorker(), and the
 * base-class callbacks then show or cancel a progress dialog, report messages and update the
 * collect state by matching the request type and its keytype param. The iscollected flag links the
 * collect button to those callbacks. idCardId, set when a share screen returns RESULT_OK, turns
 * the back button into a save-as-draft prompt. getExras must run before findView, since init reads
 * blog.
 */
package com.welvatro.byx.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.ByxUtil;
import com.welvatro.byx.R;
import com.welvatro.byx.entity.Tie;
import com.welvatro.byx.view.ShowLargeImageView;

import java.util.HashMap;

import xtom.frame.util.XtomToastUtil;

public class BlogDetailActivity extends ByxActivity {
	private ImageButton back, collect, share;
	private TextView title, mobile, right;
	private LinearLayout title_right_relative, ll_card;
	private TextView company, name, content, content_b, title_b;
	private ImageView photo, pic;
	private ShowLargeImageView mView;
	private HashMap<String, Object> reqMap, copy;
	private Dialog dialog;
	private WebView webview;
	private String url;
	private String blog_id;
	/**
	 * Null until a share screen returns RESULT_OK with a card_id; while it is null, back simply
	 * closes the screen.
	 */
	private String idCardId;
	/**
	 * Mirrors whether the post is collected and picks the keytype of the next collect request;
	 * only init and a successful server reply change it.
	 */
	private boolean iscollected = false;
	private Tie blog;
	/**
	 * Tells the share screen which target was picked: true for the weixin row, false for the
	 * friends row.
	 */
	private boolean isWechat = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.blog_detail);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Only the collect and uncollect requests (keytype 3 and 5) and the draft save get a progress
	 * dialog; callAfterDataBack cancels exactly the same cases, so the two switches must stay in
	 * step.
	 */
	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case BLOG_SAVEOPERATE:
			if ("3".equals(netTask.getParams().get("keytype"))) {
				showProgressDialog("请稍候...");
			}
			if ("5".equals(netTask.getParams().get("keytype"))) {
				showProgressDialog("请稍候...");
			}
			break;
		case WEIXIN_SKETCH:
			showProgressDialog("正在存草稿，请稍候");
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
			if ("3".equals(netTask.getParams().get("keytype"))) {
				cancelProgressDialog();
			}
			if ("5".equals(netTask.getParams().get("keytype"))) {
				cancelProgressDialog();
			}
			break;
		case WEIXIN_SKETCH:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		// On success the flag flips, so the next collect click sends the opposite keytype: after a
		// keytype 3 request succeeds, iscollected is true and the next click sends 5.
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case BLOG_SAVEOPERATE:
			if ("3".equals(netTask.getParams().get("keytype"))) {
				showTextDialog("收藏成功");
				collect.setImageResource(R.drawable.collect_no);
				iscollected = true;
			}
			if ("5".equals(netTask.getParams().get("keytype"))) {
				showTextDialog("取消收藏");
				collect.setImageResource(R.drawable.collect_logo);
				iscollected = false;
			}
			break;
		case WEIXIN_SKETCH:
			// A saved draft closes the screen here, which is why the draft prompt's yes button
			// does not call finish itself.
			XtomToastUtil.showShortToast(mContext, baseResult.getMsg());
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		// Server-side refusals show the server's own message; BLOG_SHOW is handled here and in
		// callBackForGetDataFailed, though no progress dialog is ever shown for it.
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case BLOG_SAVEOPERATE:
			if ("3".equals(netTask.getParams().get("keytype"))) {
				showTextDialog(baseResult.getMsg());
			}
			if ("5".equals(netTask.getParams().get("keytype"))) {
				showTextDialog(baseResult.getMsg());
			}
			break;
		case WEIXIN_SKETCH:
			showTextDialog(baseResult.getMsg());
			break;
		case BLOG_SHOW:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		// Transport failures carry no server message, so fixed texts are shown instead, and
		// iscollected stays unchanged.
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case BLOG_SAVEOPERATE:
			if ("3".equals(netTask.getParams().get("keytype"))) {
				showTextDialog("操作失败");
			}
			if ("5".equals(netTask.getParams().get("keytype"))) {
				showTextDialog("操作失败");
			}
			break;
		case WEIXIN_SKETCH:
			showTextDialog("存草稿失败");
			break;
		case BLOG_SHOW:
			showTextDialog("操作失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		back = (ImageButton) findViewById(R.id.title_left);
		title = (TextView) findViewById(R.id.title);
		collect = (ImageButton) findViewById(R.id.title_right_imagebutton2);
		share = (ImageButton) findViewById(R.id.title_right_imagebutton1);
		webview = (WebView) findViewById(R.id.webview);
		ll_card = (LinearLayout) findViewById(R.id.ll_card);
		photo = (ImageView) findViewById(R.id.photo);
		name = (TextView) findViewById(R.id.name);
		company = (TextView) findViewById(R.id.company);
		content = (TextView) findViewById(R.id.content);
		content_b = (TextView) findViewById(R.id.content_b);
		pic = (ImageView) findViewById(R.id.pic);
		title_b = (TextView) findViewById(R.id.title_b);
		mobile = (TextView) findViewById(R.id.mobile);
		right = (TextView) findViewById(R.id.title_right_text);
		title_right_relative = (LinearLayout) findViewById(R.id.title_right_relative);
		// init runs only after every view is bound, because it writes into them.
		init();
	}

	/**
	 * Fills the views from blog, so blog must already be set by getExras; the collect icon starts
	 * as uncollected and switches only when the post's iscollect is "1".
	 */
	private void init() {
		ll_card.setVisibility(View.GONE);
		title.setText(blog.getTypename());
		title_b.setText(blog.getTitle());
		// The post body is the page at the post's url in the WebView, while content_b shows the
		// getContent text.
		webview.loadUrl(blog.getUrl());
		log_i("----------" + blog.getUrl());
		collect.setImageResource(R.drawable.collect_logo);
		reqMap = new HashMap<String, Object>();
		copy = new HashMap<String, Object>();
		copy.putAll(reqMap);
		content_b.setText(blog.getContent());
		if ("1".equals(blog.getIscollect())) {
			iscollected = true;
			collect.setImageResource(R.drawable.collect);
		}
		share.setImageResource(R.drawable.share);
	}

	@Override
	protected void getExras() {
		// Expects a serializable Tie under the key "tie"; if the extra is absent,
		// getSerializableExtra returns null and the next line throws NullPointerException.
		blog = (Tie) getIntent().getSerializableExtra("tie");
		blog_id = blog.getId();
		url = blog.getUrl();
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(listener);
		collect.setOnClickListener(listener);
		share.setOnClickListener(listener);
		pic.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				// Once a share has produced a card, leaving asks whether to save the post with
				// that card as a draft.
				if (!isNull(idCardId)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setTitle("提示").setMessage("是否存为草稿")
							.setPositiveButton("是", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Sends the user's token, the post id and the card id; the
									// screen stays open until callBackForServerSuccess finishes
									// it, and a failure only shows a message.
									getNetWorker().weixinSketch(
											getApplicationContext().getUser_2().getToken(),
											blog_id, idCardId);
									// The click parameter named dialog shadows the field, so the
									// field saved from builder.show() is dismissed through the
									// outer instance.
									BlogDetailActivity.this.dialog.dismiss();
								}
							}).setNegativeButton("否", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							BlogDetailActivity.this.dialog.dismiss();
							finish();
						}
					});
					dialog = builder.show();
				} else {
					finish();
				}
				break;
			case R.id.title_right_imagebutton2:
				// keytype "5" removes the collection, "3" adds it
				String keytype;
				if (iscollected) {
					keytype = "5";
				} else {
					keytype = "3";
				}
				getNetWorker().blogSaveOperate(
						getApplicationContext().getUser_2().getToken(), blog_id,
						keytype);
				break;
			case R.id.title_right_imagebutton1:
				// The share popup opens only when activityCheckLogin returns false.
				if (!ByxUtil.activityCheckLogin(mContext)) {
					View view = getLayoutInflater().inflate(R.layout.pop_share,
							null);
					// The popup fills the screen and is shown at the bottom of the father view;
					// each row dismisses it after acting.
					final PopupWindow pop = new PopupWindow(view,
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					pop.setBackgroundDrawable(new ColorDrawable());
					ViewHolder holder = new ViewHolder();
					holder.rl_weixin = (RelativeLayout) view
							.findViewById(R.id.rl_weixin);
					holder.rl_friends = (RelativeLayout) view
							.findViewById(R.id.rl_friends);
					holder.ll_cancel = (LinearLayout) view
							.findViewById(R.id.ll_cancel);
					holder.rl_friends.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Both rows start the same share screen with the post; only isWechat
							// and the request code differ, 1 for friends and 2 for weixin.
							isWechat = false;
							Intent intent = new Intent(mContext,
									MyIdCardShareActivity.class);
							intent.putExtra("blog", blog);
							intent.putExtra("isWechat", isWechat);
							startActivityForResult(intent, 1);
							pop.dismiss();
						}
					});
					holder.rl_weixin.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							isWechat = true;
							Intent intent = new Intent(mContext,
									MyIdCardShareActivity.class);
							intent.putExtra("blog", blog);
							intent.putExtra("isWechat", isWechat);
							startActivityForResult(intent, 2);
							pop.dismiss();
						}
					});
					holder.ll_cancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							pop.dismiss();
						}
					});
					pop.showAtLocation((View) findViewById(R.id.father), Gravity.BOTTOM, 0,
							0);
				}
				break;
			case R.id.pic:
				// A new large-image viewer is made on each tap and given the post's big image url
				// after it is shown.
				mView = new ShowLargeImageView(mContext);
				mView.show();
				mView.setImageURL(blog.getImgurlbig());
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A share (code 1 or 2) hands back the card that its page was made with.
		if (resultCode == RESULT_OK) {
			// Any RESULT_OK replaces idCardId whatever the request code, and from then on the back
			// button shows the draft prompt.
			idCardId = data.getStringExtra("card_id");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Holds the share popup's rows while their click listeners are attached; a new one is made
	 * each time the popup opens.
	 */
	private class ViewHolder {
		private RelativeLayout rl_weixin, rl_friends;
		private LinearLayout ll_cancel;
	}
}
