/*
 * Edits a company phone number on the same layout as the address screen, with the character
 * counter hidden and a notice shown instead. Confirm returns the trimmed text under com_tel with
 * RESULT_OK when it is empty or passes checkTel; otherwise a dialog reports the number as wrong
 * and the screen stays open.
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

public class CustomerComTelActivity extends ByxActivity {
	private ImageButton back;
	private TextView title;
	private TextView right, count, notice;
	private EditText edit;
	private String name;
	private String hint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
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
		notice = (TextView) findViewById(R.id.notice);
		init();
	}

	private void init() {
		title.setText("单位电话");
		right.setText(R.string.confirm);
		count.setVisibility(View.GONE);
		notice.setVisibility(View.VISIBLE);
		// As on the address screen, the hint appears only if getExras has already run.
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
				name = edit.getText().toString().trim();
				// The counter is hidden by init but still updated; confirming is disabled past 150
				// trimmed characters.
				count.setText(name.length() + "/150");
				right.setEnabled(name.length() <= 150);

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
				name = edit.getText().toString().trim();
				// An empty entry is returned as is; checkTel shows its own error dialog when it
				// returns false.
				if (isNull(name) || checkTel(name)) {
					// Reusing the launching intent sends the caller's extras back with the result.
					Intent intent = getIntent();
					intent.putExtra("com_tel", name);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;

			default:
				break;
			}
		}
	};

	private boolean checkTel(String name) {
		// Accepts an optional prefix of 0 plus three digits and a dash before 7 digits, or 0 plus
		// two digits and a dash before 8 digits, then an optional dash with a 2 to 4 digit
		// extension; for example, 0571-1234567-12 and 12345678 pass, while a bare 11-digit number
		// matches neither pattern.
		String mobile = "^(((0\\d{3}[\\-])?\\d{7}|(0\\d{2}[\\-])?\\d{8}))([\\-]\\d{2,4})?$";
		// String.matches needs the whole string to match, so although the alternation ties each
		// anchor to one side, only whole strings of the form 3 digits-dash-8 digits or 4
		// digits-dash-7 digits pass, such as 123-12345678 or 1234-1234567.
		String landline = "^\\d{3}-\\d{8}|\\d{4}-\\d{7}$";
		if (name.matches(mobile) || name.matches(landline)) {
			return true;
		} else {
			showTextDialog("您输入的电话号码不正确");
			return false;
		}
	}
}
