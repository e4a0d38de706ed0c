/*
 * Shows the software statement page in a WebView, with no server request; the network callbacks
 * are left empty. findView builds the page address from the web service base in the application's
 * init info and loads it as soon as the views are found. setListener then sets the title, hides
 * the right text and the right image button, and makes the left button close the screen.
 */
package com.welvatro.byx.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;

/**
 * 用户协议acitivity
 */
public class AreementActivity extends ByxActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private ImageButton titleRight;
	private TextView right;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_areement);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {

		super.onResume();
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

	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.title);
		titleLeft = (ImageButton) findViewById(R.id.title_left);
		titleRight = (ImageButton) findViewById(R.id.title_right_imagebutton);
		right = (TextView) findViewById(R.id.title_right_text);
		webView = (WebView) findViewById(R.id.webview);
		// The base address comes from the init info held by the application object, so it must
		// already be filled in before this screen opens.
		String sys_web_service = getApplicationContext().getSysInitInfo().getSys_web_service();
		StringBuilder sBuilder = new StringBuilder();
		// Plain concatenation: a base that ends in "/" gives base plus "webview/parm/protocal",
		// while a base without the trailing slash runs the two parts together.
		sBuilder.append(sys_web_service).append("webview/parm/protocal");
		String path = sBuilder.toString();
		webView.loadUrl(path);
	}

	@Override
	protected void getExras() {


	}

	@Override
	protected void setListener() {
		// The title and the visibility changes are done here rather than in findView, so they rely
		// on the views that findView assigned.
		titleText.setText("软件声明");
		right.setVisibility(View.GONE);
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AreementActivity.this.finish();
			}
		});
		titleRight.setVisibility(View.GONE);
	}

}
