/*
 * Lets the user edit one text value under the title 型号 and returns it to the caller as the "type"
 * extra. An incoming "hint" extra, read in getExras, pre-fills the field in init. A watcher keeps
 * a trimmed-length counter against a 140 limit. Confirm returns the trimmed text with RESULT_OK;
 * back finishes without setting a result, so the caller gets RESULT_CANCELED.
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

public class CarInsureTypeActivity extends ByxActivity {
	private ImageButton back;
	private TextView title;
	private TextView right;
	private EditText edit;
	private String name;
	private TextView count;
	/**
	 * Prefill text from the "hint" extra; init uses it only if getExras stored it before findView
	 * ran.
	 */
	private String hint;
	
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right_text:
				name = edit.getText().toString().trim();
				// The starting intent is reused as the result, so the caller gets its own extras,
				// such as "hint", back alongside "type".
				Intent intent = getIntent();
				intent.putExtra("type", name);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate; findView looks up the title, edit and count ids
		// in it.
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
		title.setText("型号");
		right.setText(R.string.confirm);
		if (!isNull(hint))
			edit.setText(hint);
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
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only the trimmed text is counted, so "  abc " shows 3/140.
				name = edit.getText().toString().trim();
				count.setText(name.length() + "/" + 140);
				// Text beyond 140 characters is cut off, so the field stays editable.
				if (name.length() > 140) {
					// Editing s inside afterTextChanged fires this watcher again: a pasted
					// 142-letter word first shows 142/140, then the cut re-runs this method and it
					// shows 140/140.
					s.delete(140, s.length());
				}
			}
		});
	}
}
