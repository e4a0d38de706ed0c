/*
 * Edits an insurance amount and returns it to the caller under "fee". The "title" extra decides
 * both the header and the unit note: "保费" gets the note for yuan, and any other title gets the
 * note for units of ten thousand. getExras must run before findView because init reads both
 * extras. Submit finishes with RESULT_OK on the launching intent, while back finishes with no
 * result.
 */
package com.welvatro.byx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;

public class CarInsureFeeActivity extends ByxActivity {
	private ImageButton back;
	private TextView title;
	private TextView right;
	private EditText edit;
	private TextView warning;

	private String hint;
	private String name;
	private String title_name;

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				CarInsureFeeActivity.this.finish();
				break;
			case R.id.title_right_text:
				// The trimmed text is returned as typed and is never parsed, so empty input yields
				// an empty string.
				name = edit.getText().toString().trim();
				Intent intent = getIntent();
				intent.putExtra("fee", name);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;

			}

		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.personal_name);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 网络请求被调用前调用此方法（UI线程）
	 */
	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {

	}

	/**
	 * 网络请求返回后调用此方法（UI线程）
	 */
	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {

	}

	/**
	 * 网络请求成功且服务器返回成功
	 */
	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult baseResult) {

	}

	/**
	 * 网络请求成功但服务器返回错误
	 */
	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult baseResult) {

	}

	/**
	 * 网络请求失败
	 */
	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {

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

	private void init() {
		right.setText("提交");
		title.setText(title_name);
		// With no decimal or signed flag, the number input accepts whole numbers only, so amounts
		// are entered as integers in the stated unit.
		edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		// A null or unexpected title falls to the else branch and gets the ten-thousand note.
		if ("保费".equals(title_name))
			warning.setText("保费以元为单位，请正确填写");
		else
			warning.setText("保额以万为单位，请正确填写");
		if (!isNull(hint)) {
			edit.setText(hint);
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

}
