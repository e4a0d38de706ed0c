/*
 * Edits free text in one field and returns it to the caller. getExras takes an optional "hint"
 * extra, and init shows it as the placeholder. setListener wires back, submit and a counter of
 * trimmed characters. Submit sends the trimmed text back under "signature" with RESULT_OK, and the
 * inherited network callbacks are all empty.
 */
package com.welvatro.byx.activity;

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

public class PersonalSignatureActivity extends ByxActivity {
	private ImageButton back;
	private TextView title, right, count;
	private EditText edit;
	/**
	 * Placeholder from the launching intent; it is null when the intent has no "hint" extra, and
	 * the layout's own hint is then left in place.
	 */
	private String hint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.feedback);
		super.onCreate(savedInstanceState);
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
		edit = (EditText) findViewById(R.id.edit);
		count = (TextView) findViewById(R.id.count);
		init();
	}

	private void init() {
		title.setText("签名");
		right.setText("提交");
		// hint comes from getExras, so that must run before findView or the placeholder is never
		// applied.
		if (!isNull(hint)) {
			edit.setHint(hint);
		}
	}

	@Override
	protected void getExras() {
		Bundle bundle = getIntent().getExtras();
		// The intent must carry at least one extra, since getExtras() is read without a null
		// check.
		hint = bundle.getString("hint");
	}

	@Override
	protected void setListener() {
		right.setOnClickListener(listener);
		back.setOnClickListener(listener);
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
				// Spaces at either end are not counted, so "  ab " gives 2/140.
				String ss = edit.getText().toString().trim();
				checkLength(ss);
				count.setText(ss.length() + "/140");
			}
		});
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right_text:
				// Reusing the launching intent means the incoming "hint" extra is returned too,
				// next to "signature".
				Intent intent = getIntent();
				intent.putExtra("signature", edit.getText().toString().trim());
				setResult(RESULT_OK, intent);
				finish();
				break;
			}

		}
	};

	/**
	 * Only text longer than 140 trimmed characters triggers it, and then it calls setEnabled(true)
	 * on the field; shorter text changes nothing.
	 */
	protected void checkLength(String ss) {
		if (ss.length() > 140) {
			edit.setEnabled(true);
		}
	}
}
