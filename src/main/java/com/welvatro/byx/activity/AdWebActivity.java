/*
 * Opens a web address handed over by whoever started the activity, and shows a title taken from
 * the same intent. getExras fills the name and address fields from the "name" and "adurl" extras.
 * findView then reads those fields, so getExras must have run before it, or the title and address
 * would be null. No request is made here and the network callbacks do nothing, and the back button
 * closes the screen.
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

public class AdWebActivity extends ByxActivity {
	private WebView webview;
	private ImageButton back;
	private String name,adUrl;
	private TextView title;
	private TextView right;
	@Override
	protected void onCreate(Bundle bundle) {
		setContentView(R.layout.ad_web);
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
		back = (ImageButton) findViewById(R.id.title_left);
		title = (TextView) findViewById(R.id.title);
		right = (TextView) findViewById(R.id.title_right_text);
		webview = (WebView) findViewById(R.id.webview1);
		inits();
	}

	private void inits() {
		title.setText(name);
		right.setVisibility(View.GONE);
		// Logs the address before it is loaded.
		log_i("url----------"+adUrl);
		webview.loadUrl(adUrl);
	}


	@Override
	protected void getExras() {
		// The starting intent must carry extras, since getExtras() is used without a check, and a
		// missing key leaves the field null.
		name = getIntent().getExtras().getString("name");
		adUrl  =getIntent().getExtras().getString("adurl");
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
	}

}
