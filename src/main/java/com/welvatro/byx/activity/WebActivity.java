/*
 * Shows a web page whose title and URL come from the intent extras "title" and "weburl". A back
 * button closes the screen, and the right-hand title text is hidden.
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

public class WebActivity extends ByxActivity implements View.OnClickListener {
	private WebView webview;

	private ImageButton title_left;
	private TextView title_text;
	private TextView title_right;
	private String title = "";
	private String webUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_webview);
		super.onCreate(savedInstanceState);
		// webview and webUrl are assigned only in findView and getExras, so loading must come
		// after super.onCreate. setContentView runs before it so that the views can be found.
		webview.loadUrl(webUrl);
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
	protected void findView() {
		title_left = (ImageButton) findViewById(R.id.title_left);
		title_text = (TextView) findViewById(R.id.title);
		title_right = (TextView) findViewById(R.id.title_right_text);
		webview = (WebView) findViewById(R.id.webview);

	}

	@Override
	protected void getExras() {
		// getStringExtra returns null when an extra is absent, leaving the title or URL null.
		title = mIntent.getStringExtra("title");
		webUrl = mIntent.getStringExtra("weburl");

	}

	@Override
	protected void setListener() {
		title_left.setOnClickListener(this);
		title_text.setText(title);
		// This screen has no right-hand action, so its title text is removed from the layout
		// entirely.
		title_right.setVisibility(View.GONE);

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

}
