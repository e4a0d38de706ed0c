/*
 * Shows an about page in a WebView whose address comes from the server rather than from the app.
 * Finding the views also starts the work: the title is set, the right title text is hidden, a
 * progress dialog opens and the ABOUT_US request is sent through the net worker. When the server
 * answers successfully, the first string of the array result becomes the page address and is
 * loaded. On a server error the server's message is shown in a dialog, and on a request failure a
 * fixed message is shown. The WebViewClient closes the progress dialog when a page finishes.
 */
package com.welvatro.byx.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxArrayResult;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;

public class AboutUsActivity extends ByxActivity {

	private ImageButton back;
	private TextView title;
	private TextView right;
	private WebView webview;
	/**
	 * Starts empty and is replaced only by a successful ABOUT_US reply.
	 */
	private String url = "";
	@Override
	protected void onCreate(Bundle bundle) {
		setContentView(R.layout.about_us);
		super.onCreate(bundle);
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {

	}


	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case ABOUT_US:
			// The reply is treated as a list of strings, and only its first element is used as the
			// page address.
			ByxArrayResult<String> re = (ByxArrayResult<String>) baseResult;
			url = re.getObjects().get(0);
			webview.loadUrl(url);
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
		case ABOUT_US:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}


	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case ABOUT_US:
			showTextDialog("请求地址失败");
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
		webview = (WebView) findViewById(R.id.webview);
		// init runs only after all four views are assigned, because it writes to title and right.
		init();
	}

	private void init() {
		title.setText("关于宝e销");
		right.setVisibility(View.GONE);
		showProgressDialog("正在加载");
		// The reply comes back through the callbacks above, which pick it out by ABOUT_US.
		getNetWorker().aboutUs();
	}

	@Override
	protected void getExras() {

	}

	private View.OnClickListener listener = new View.OnClickListener() {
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
	};
	@Override
	protected void setListener() {
		back.setOnClickListener(listener);
		webview.setWebViewClient(new WebViewClient() {


			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// This runs for every page that finishes loading, so the dialog from init stays
				// open until the first page ends.
				cancelProgressDialog();
			}

		});
	}

}
