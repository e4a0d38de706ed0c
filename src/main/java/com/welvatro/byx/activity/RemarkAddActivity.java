/*
 * Edits a text remark and hands it back to the screen that started this one. A watcher shows the
 * trimmed length as n/150 and disables the confirm text once that length passes 150. Tapping
 * confirm returns the trimmed text under the "remark" extra with RESULT_OK. The back button
 * finishes without setting a result, so the caller gets the default cancelled result. The network
 * callbacks are empty.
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

/**
 * 添加内容备注
 * 
 */
public class RemarkAddActivity extends ByxActivity {

	private ImageButton back;
	private TextView title, right, count;
	private EditText edit;
	private String name;
	/**
	 * One listener serves both title-bar views and dispatches on view id.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right_text:
				name = edit.getText().toString().trim();
				// The component named in a result intent plays no part in delivery; setResult
				// hands this intent back to whichever activity started this one for a result.
				Intent intent = new Intent(mContext,
						LocationUploadActivity.class);
				intent.putExtra("remark", name);
				setResult(RESULT_OK, intent);
				finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so view lookups made during the base class's
		// onCreate can find these views.
		setContentView(R.layout.info_save);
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
		count = (TextView) findViewById(R.id.text_count);
		// init runs after the lookups because it writes into title and right.
		init();
	}

	private void init() {
		title.setText("内容备注");
		right.setText(R.string.confirm);
	}

	@Override
	protected void getExras() {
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
				// The text is trimmed, so leading and trailing spaces are not counted: "  hi "
				// shows 2/150. This is the same trimmed value that confirm returns.
				name = edit.getText().toString().trim();
				count.setText(name.length()+"/150");
				// Past 150 chars confirming is disabled until the text is back within the limit.
				right.setEnabled(name.length() <= 150);
			}
		});
	}
}
