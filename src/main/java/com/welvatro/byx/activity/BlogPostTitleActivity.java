/*
 * Lets the user edit a block of text of up to 140 characters and hands the trimmed text back to
 * the screen that started it. getExras reads the "title" and "hint" extras, and findView binds the
 * views and calls init, which shows the title and pre-fills the editor with the hint. setListener
 * wires the back and submit buttons and a watcher that keeps the character counter current.
 * Submitting puts the text under "content" on the launching intent and finishes with RESULT_OK,
 * while back finishes without setting a result.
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

public class BlogPostTitleActivity extends ByxActivity {
	private ImageButton back;
	private TextView title;
	private TextView right;
	private EditText edit;
	private TextView count;

	private String title_p;
	private String hint;

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				BlogPostTitleActivity.this.finish();
				break;
			case R.id.title_right_text:
				String str = edit.getText().toString().trim();
				// The launching intent is reused as the result, so the caller gets its own "title"
				// and "hint" extras back alongside "content".
				Intent intent = getIntent();
				intent.putExtra("content", str);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;

			}

		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set first so that the views findView looks up by id already exist when it
		// runs.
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
		// title_p and hint come from getExras, so that must have run before findView reaches here;
		// a missing extra leaves the field null.
		title.setText(title_p);
		right.setText("提交");
		log_i("---------------hint" + hint);
		if (!isNull(hint)) {
			edit.setText(hint);
			// This counter counts the untrimmed hint, while checkStr counts the trimmed text.
			count.setText(hint.length() + "/140");
		}

	}

	@Override
	protected void getExras() {
		// getExtras() is dereferenced directly, so this screen must be started with an extras
		// bundle.
		title_p = getIntent().getExtras().getString("title");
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
				// Runs after every edit, including the edit that checkStr itself makes when it
				// cuts the text.
				checkStr();
			}
		});
	}

	// 超过140字时截断并禁止继续输入
	private void checkStr() {
		String str = edit.getText().toString().trim();
		// Spaces at either end don't count toward the limit. For example, pasting 150 characters
		// cuts the text to the first 140. setText then fires afterTextChanged again, the new
		// length of 140 takes the else branch, and the counter reads 140/140.
		if (str.length() > 140) {
			edit.setEnabled(false);
			str = str.substring(0, 140);
			edit.setText(str);
			edit.setEnabled(true);
			count.setText("140/140");
		} else {
			count.setText(str.length() + "/140");
		}
	}

}
