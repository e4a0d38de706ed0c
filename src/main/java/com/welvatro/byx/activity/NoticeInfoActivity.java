/*
 * Shows the full text of one notice passed in as a serializable "notice" extra, under a fixed
 * title with the right-hand title button hidden; back finishes the screen.
 */
package com.welvatro.byx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;
import com.welvatro.byx.entity.Notice;

/**
 * 通知详情
 *
 */
public class NoticeInfoActivity extends ByxActivity {

	private ImageButton back;
	private TextView title;
	private TextView right;
	private Notice noticeExra;
	private TextView textView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_noticeinfo);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findView() {
		
		title = (TextView) findViewById(R.id.title);
		back= (ImageButton) findViewById(R.id.title_left);
		right = (TextView) findViewById(R.id.title_right_text);
		textView = (TextView) findViewById(R.id.textview);
	}

	@Override
	protected void getExras() {
		// mIntent comes from the base class; a missing "notice" extra leaves this null, and
		// setListener reads its content, so callers must pass one.
		noticeExra = (Notice) mIntent.getSerializableExtra("notice");
	}

	@Override
	protected void setListener() {
		title.setText("通知详情");
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setVisibility(View.GONE);
		textView.setText(noticeExra.getContent());
	}

	/**
	 * Empty callbacks: this screen makes no network requests.
	 */
	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask, ByxBaseResult baseResult) {

	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask, ByxBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {

	}

}
