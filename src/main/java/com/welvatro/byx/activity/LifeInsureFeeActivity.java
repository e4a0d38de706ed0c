/*
 * Lets the user enter one whole number, either a premium or an insured amount depending on the
 * "title" extra, and hands it back to the starting activity. getExras reads the prefill and the
 * title, findView binds the views and runs init to label and prefill them, and setListener wires
 * the buttons. Submit returns the trimmed text under "fee" with RESULT_OK, while the back button
 * finishes with no result set.
 */
package com.welvatro.byx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;

public class LifeInsureFeeActivity extends ByxActivity {
	private TextView title, right,warning;
	private ImageButton back;
	private EditText edit;
	private String name,hint,title_name;

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.personal_name);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		
	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,ByxBaseResult baseResult) {
		
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,ByxBaseResult baseResult) {
		
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask,int failedType) {
		
	}

	@Override
	protected void findView() {
		back = (ImageButton) findViewById(R.id.title_left);
		title = (TextView) findViewById(R.id.title);
		right = (TextView) findViewById(R.id.title_right_text);
		edit = (EditText) findViewById(R.id.content);
		warning = (TextView) findViewById(R.id.warning);
		init();
	}

	/**
	 * Reads hint and title_name, so it relies on getExras having filled them before findView runs.
	 * Only the exact title "保费" (premium) gets the warning that the value is in yuan; any other
	 * title, null included, gets the warning that the insured amount is in units of ten thousand.
	 */
	private void init() {
		right.setText("提交");
		title.setText(title_name);
		edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		if (!isNull(hint)){
			edit.setText(hint);
		}
		if ("保费".equals(title_name)) {
			warning.setText("保费以元为单位，请正确填写");
		} else {
			warning.setText("保额以万为单位，请正确填写");
		}
	}

	@Override
	protected void getExras() {
		hint = getIntent().getExtras().getString("hint");
		title_name = getIntent().getExtras().getString("title");
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(listener);
		right.setOnClickListener(listener);
	}
	
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right_text:
				// Empty input is still returned, as an empty string. Because the result reuses the
				// launching intent, the caller's original extras travel back along with "fee".
				name=edit.getText().toString().trim();
				Intent intent = getIntent();
				intent.putExtra("fee", name);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		}
	};
}
