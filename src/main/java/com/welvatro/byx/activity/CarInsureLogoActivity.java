/*
 * Edits a brand text of up to 140 characters and returns it under "logo". getExras reads the
 * current value from "hint", and init shows it under a fixed title. The text watcher set in
 * setListener updates the counter and cuts anything past 140 characters on each edit. Submitting
 * finishes with RESULT_OK on the launching intent, while back finishes with no result.
 */
package com.welvatro.byx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;

public class CarInsureLogoActivity extends ByxActivity {
	private ImageButton back;
	private TextView title;
	private TextView right;
	private EditText edit;
	private TextView count;

	private String hint;
	private String name;

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				CarInsureLogoActivity.this.finish();
				break;
			case R.id.title_right_text:
				// The text is read again from the field rather than taken from the value the
				// watcher stored, so the result matches what is on screen at submit.
				name = edit.getText().toString().trim();
				Intent intent = getIntent();
				intent.putExtra("logo", name);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;

			}

		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This shares its layout with the post-title editor, which supplies the edit and count
		// views that findView looks up.
		setContentView(R.layout.feedback);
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
		edit = (EditText) findViewById(R.id.edit);
		count = (TextView) findViewById(R.id.count);
		init();
	}

	private void init() {
		title.setText("品牌");
		right.setText(R.string.confirm);
		if (!isNull(hint)) {
			edit.setText(hint);
		}
	}

	@Override
	protected void getExras() {
		hint = getIntent().getExtras().getString("hint");
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(listener);
		right.setOnClickListener(listener);
		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Length is measured on the trimmed text but the cut is made on the raw text at
				// index 140. So with two leading spaces and 141 more characters, the field keeps
				// the spaces and 138 characters.
				name = edit.getText().toString().trim();
				// The counter is set before any cut. Pasting 150 characters first shows 150/140,
				// then s.delete fires this method again and it settles on 140/140.
				count.setText(name.length() + "/140");
				// Text beyond 140 characters is cut off, so the field stays editable and the
				// submitted text keeps to the limit.
				if (name.length() > 140)
					s.delete(140, s.length());
			}
		});
	}

}
