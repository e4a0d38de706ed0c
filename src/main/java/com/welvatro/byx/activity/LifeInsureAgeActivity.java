/*
 * Lets the user edit an age as a number, prefilled from the "hint" extra, and returns it to the
 * caller. findView looks up the title bar and the input view and calls init, which fills them in.
 * setListener wires both title buttons to one listener, which either closes the screen or checks
 * the age and sends it back.
 */
package com.welvatro.byx.activity;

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

/**
 * 寿险险种的年龄编辑页面
 * 
 */
public class LifeInsureAgeActivity extends ByxActivity {

	private ImageButton back;
	private TextView title, right;
	private EditText edit;
	private String hint, name;

	@Override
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
		edit = (EditText) findViewById(R.id.content);
		// init reads hint, so getExras must have run before findView for the prefill to appear.
		init();
	}

	private void init() {
		title.setText("年龄");
		right.setText("提交");
		// The number input class brings up a numeric keyboard.
		edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		if (!isNull(hint)) {
			edit.setText(hint);
		}
	}

	@Override
	protected void getExras() {
		Bundle extras = getIntent().getExtras();
		hint = extras.getString("hint");
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(listener);
		right.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final Intent intent;
			switch (v.getId()) {
			case R.id.title_left: // 返回
				finish();
				break;

			case R.id.title_right_text:
				// The trimmed text is parsed and, if accepted, is returned unchanged under "age".
				name = edit.getText().toString().trim();
				int age;
				try {
					age = Integer.valueOf(name);
				} catch (NumberFormatException e) {
					// 空或非数字输入按不合规处理
					age = 0;
				}
				// Accepts 1 to 199: "35" is returned, while "0" or "200" shows the error dialog.
				if (age > 0 && age < 200) {
					// The age is put on the intent that started this screen and sent back with
					// RESULT_OK.
					intent = getIntent();
					intent.putExtra("age", name);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					showTextDialog("年龄不符合规范");
				}
				break;
			}
		}
	};
}
