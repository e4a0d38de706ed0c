/*
 * Edits an engine number and returns it to the caller. getExras reads the current value from
 * "hint", and findView binds the views and calls init, which pre-fills that value under a fixed
 * title. Submitting returns the trimmed text under "machine_no" with RESULT_OK on the launching
 * intent, while back finishes without setting a result.
 */
package com.welvatro.byx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;

public class CarInsureMachineNoActivity extends ByxActivity {
	private ImageButton back;
	private TextView title;
	private TextView right;
	private EditText edit;

	private String hint;
	private String name;

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				CarInsureMachineNoActivity.this.finish();
				break;
			case R.id.title_right_text:
				// The value is returned unchecked, so empty input comes back as an empty string,
				// and the reused intent also carries its original "hint" extra.
				name = edit.getText().toString().trim();
				Intent intent = getIntent();
				intent.putExtra("machine_no", name);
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
		init();
	}

	private void init() {
		// The title is fixed and no input type is set, so the layout's keyboard is used and
		// letters as well as digits can be entered.
		title.setText("发动机号");
		right.setText("提交");
		if (!isNull(hint)) {
			edit.setText(hint);
		}
	}

	@Override
	protected void getExras() {
		// getExtras() is dereferenced directly, so the screen must be started with an extras
		// bundle.
		hint = getIntent().getExtras().getString("hint");
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(listener);
		right.setOnClickListener(listener);
	}

}
