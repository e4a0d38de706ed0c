/*
 * Lets the user pick one of their cards and shares a blog post's web page to WeChat with it.
 * Loading starts a CARD_LIST request and fills the list, checking the first card. Tapping the
 * title's right-hand text sends a BLOG_SHOW request carrying the blog and the checked card. Its
 * success handler stores the returned page URL, returns the card id as the result, and then
 * shares. The isWechat extra picks a friends share or a Moments share. The shared callbacks switch
 * on each task's request type, so one set of hooks serves both requests.
 */
package com.welvatro.byx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxArrayResult;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;
import com.welvatro.byx.adapter.IdCardAdapter;
import com.welvatro.byx.entity.IdCard;
import com.welvatro.byx.entity.Tie;
import com.welvatro.byx.view.HangouButtonDialog;
import com.welvatro.byx.view.RefreshLoadmoreLayout;

import java.util.ArrayList;
import java.util.HashMap;

import xtom.frame.util.XtomToastUtil;

public class MyIdCardShareActivity extends ByxActivity {
	private ImageButton back;
	private TextView title,right;
	private ProgressBar progressBar;
	private ListView listview;
	private RefreshLoadmoreLayout layout;
	private Button btnConfirm;
	private IdCardAdapter adapter;
	/**
	 * Read from the "blog" extra; its id goes into BLOG_SHOW, and its title and big image URL go
	 * into the share.
	 */
	private Tie blog;
	/**
	 * Created once in init and only appended to; the adapter wraps this same list, so
	 * notifyDataSetChanged shows the new cards.
	 */
	private ArrayList<IdCard> idCards;
	/**
	 * Null until BLOG_SHOW succeeds, which sets it just before either share method runs.
	 */
	private String url;
	/**
	 * True shares to WeChat friends, false to Moments.
	 */
	private boolean isWechat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.my_id_card);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation info = netTask
				.getHttpInformation();
		// Only BLOG_SHOW opens a blocking progress dialog; the card list uses the inline progress
		// bar instead.
		switch (info) {
		case BLOG_SHOW:
			showProgressDialog("请稍候");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation info = netTask
				.getHttpInformation();
		// CARD_LIST swaps the progress bar for the list layout; any other request, such as
		// BLOG_SHOW, closes the dialog that callBeforeDataBack opened.
		switch (info) {
		case CARD_LIST:
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;

		default:
			cancelProgressDialog();
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult result) {
		ByxHttpInformation info = netTask
				.getHttpInformation();
		switch (info) {
		case CARD_LIST:
			ByxArrayResult<IdCard> cardResult = (ByxArrayResult<IdCard>) result;
			idCards.addAll(cardResult.getObjects());
			// Checking the first card gives a default selection whenever at least one card
			// arrives; with none, nothing is checked and getCheckIc returns null.
			if (idCards != null && idCards.size() != 0) {
				idCards.get(0).setChecked(true);
			}
			// The adapter is built on the first success; later successes only refresh it over the
			// same list.
			if (adapter == null) {
				adapter = new IdCardAdapter(mContext, idCards);
				listview.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			break;
		case BLOG_SHOW:
			ByxArrayResult<Tie> tResult = (ByxArrayResult<Tie>) result;
			// Only the first returned object is used, and its URL is the page both share methods
			// send.
			Tie t = tResult.getObjects().get(0);
			url = t.getUrl();
			// The card the page was made with goes back to the blog, which can keep it in a draft.
			setResult(RESULT_OK, new Intent().putExtra("card_id", netTask.getParams().get("card_id")));
			if (isWechat) {
				wechat();
			} else {
				wechatMoments();
			}
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation info = netTask
				.getHttpInformation();
		// Server-side rejections show the message the server sent back.
		switch (info) {
		case CARD_LIST:
			showTextDialog(baseResult.getMsg());
			break;
		case BLOG_SHOW:
			showTextDialog(baseResult.getMsg());
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		ByxHttpInformation info = netTask
				.getHttpInformation();
		// Failures in fetching data show a fixed message for each request type instead.
		switch (info) {
		case CARD_LIST:
			showTextDialog("名片获取失败");
			break;
		case BLOG_SHOW:
			showTextDialog("获取分享地址失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		back = (ImageButton) findViewById(R.id.title_left);
		title = (TextView) findViewById(R.id.title);
		right = (TextView) findViewById(R.id.title_right_text);
		listview = (ListView) findViewById(R.id.listview);
		btnConfirm = (Button) findViewById(R.id.confirm);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refresh_load);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		// init runs only after every view is found, because it writes to the title views and
		// starts the card request, whose callbacks use the list views.
		init();
	}

	private void init() {
		title.setText("我的名片");
		right.setText("确定");
		idCards = new ArrayList<IdCard>();
		getIdCardList();
	}

	private void getIdCardList() {
		// The request is authorized with the current user's token.
		getNetWorker().cardList(getApplicationContext().getUser_2().getToken());
	}

	@Override
	protected void getExras() {
		blog = (Tie) mIntent.getSerializableExtra("blog");
		// The caller must supply a boolean isWechat extra; the Serializable is cast to Boolean and
		// unboxed.
		isWechat = (Boolean) mIntent.getSerializableExtra("isWechat");
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(listener);
		btnConfirm.setOnClickListener(listener);
		right.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right_text:
				if (getCheckIc() == null) {
					dialog = new HangouButtonDialog(mContext);
					dialog.setText("请先选择名片");
					dialog.setButtonListener(buttonListener);
				}else {
					// Sends the blog id plus the checked card's id and type; the reply reaches the
					// BLOG_SHOW case of callBackForServerSuccess, which then shares.
					getNetWorker().blogShow(getApplicationContext().getUser_2().getToken(), blog.getId(),getCheckIc().getId(),getCheckIc().getType());
				}
			default:
				break;
			}
		}
	};

	/**
	 * Returns the first checked card in list order, or null when the list is empty or nothing is
	 * checked.
	 */
	private IdCard getCheckIc() {
		for (IdCard ic : idCards) {
			if (ic.isChecked()) {
				return ic;
			}
		}
		return null;
	}

	/**
	 * Builds a web-page share for Moments from the blog title, a fixed text and the URL from
	 * BLOG_SHOW. Only a completed share gives the user a toast; errors and cancels are just
	 * printed.
	 */
	public void wechatMoments() {
		System.out.println("进入分享操作");
		showTextDialog("分享操作正在启动，请稍候");
		Platform weixin = ShareSDK.getPlatform(this, WechatMoments.NAME);
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(blog.getTitle());
		sp.setText("保险业务人员专用app《保险之星》");
		// When the blog has no big image, the user's avatar is shared in its place.
		if(!isNull(blog.getImgurlbig())){
			sp.setImageUrl(blog.getImgurlbig());
		}else{
			sp.setImageUrl(getApplicationContext().getUser_2().getAvatar());
		}
		sp.setUrl(url);
		weixin.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				String expName = t.getClass().getSimpleName();
				// Errors are matched by simple class name, so the WeChat exception types are never
				// referenced directly.
				if ("WechatClientNotExistException".equals(expName)
						|| "WechatTimelineNotSupportedException".equals(expName)
						|| "WechatFavoriteNotSupportedException".equals(expName)) {
					System.out.println("没有安装客户端");
				}
				System.out.println("失败");
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				System.out.println("成功");
				XtomToastUtil.showLongToast(mContext, "分享成功");
			}

			@Override
			public void onCancel(Platform platform, int action) {
				System.out.println("取消操作");
			}
		});
		// 执行分享
		weixin.share(sp);
	}

	/**
	 * Shares the same web page to a WeChat friend; unlike the Moments share, success shows no
	 * toast.
	 */
	public void wechat() {
		System.out.println("进入分享操作");
		showTextDialog("分享操作正在启动，请稍候");
		Platform weixin = ShareSDK.getPlatform(this, Wechat.NAME);
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setUrl(url);
		sp.setText("保险业务人员专用app《保险之星》");
		sp.setTitle(blog.getTitle());
		log_i(blog.getImgurlbig()+"..............");
		// Same image fallback: the user's avatar is used when the blog has no big image.
		if(!isNull(blog.getImgurlbig())){
			sp.setImageUrl(blog.getImgurlbig());
		}else{
			sp.setImageUrl(getApplicationContext().getUser_2().getAvatar());
		}
		log_i(blog.getContent());
		weixin.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				String expName = t.getClass().getSimpleName();
				if ("WechatClientNotExistException".equals(expName)
						|| "WechatTimelineNotSupportedException".equals(expName)
						|| "WechatFavoriteNotSupportedException".equals(expName)) {
					System.out.println("没有安装客户端");
				}
				System.out.println("失败");
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				System.out.println("成功");
			}

			@Override
			public void onCancel(Platform platform, int action) {
				System.out.println("取消操作");
			}
		});
		// The listener is attached before share is called, so it receives the outcome of this
		// share.
		weixin.share(sp);
	}
}
