/*
 * Asks for a single value and returns it to the caller under "rename", range-checking it only when
 * the screen title is the growth-rate label. getExras reads the "name" title and a "hint"
 * placeholder. init shows them and switches every other title to a digits-only keyboard. The
 * submit handler validates the input and then finishes with RESULT_OK on the launching intent.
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

public class CalRateActivity extends ByxActivity {
	private ImageButton back;
	private TextView title;
	private TextView right;
	private EditText edit;

	private String name_p;
	private String name;
	private String hint;

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				CalRateActivity.this.finish();
				break;
			case R.id.title_right_text:
				name = edit.getText().toString().trim();
				// Only the growth-rate screen is checked, and an empty entry skips the check and
				// is returned as an empty string.
				if ("增长利率".equals(name_p)) {
					if (!isNull(name)) {
						try {
							// Both bounds are open, so 0.05 passes while 0, 1 and 1.5 show the
							// dialog. The break leaves the switch, so the screen stays open for
							// another try.
							if (Double.valueOf(name) <= 0
									|| Double.valueOf(name) >= 1) {
								showTextDialog("您输入的利率不符合要求，请输入0~1之间的数");
								break;
							}
						} catch (Exception e) {
							showTextDialog("请输入0-1之间的小数");
							break;
						}
					}
				}

				Intent intent = getIntent();
				intent.putExtra("rename", name);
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
		title.setText(name_p);
		right.setText(R.string.confirm);
		// With no decimal flag, TYPE_CLASS_NUMBER takes whole numbers only, so the growth-rate
		// screen keeps the input type set by the layout.
		if (!"增长利率".equals(name_p))
			edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		if (!isNull(hint)) {
			// The hint is shown as a placeholder, not as pre-filled text, so submitting without
			// typing returns an empty string.
			edit.setHint(hint);
		}
	}

	@Override
	protected void getExras() {
		name_p = getIntent().getExtras().getString("name");
		hint = getIntent().getExtras().getString("hint");
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(listener);
		right.setOnClickListener(listener);
	}

}
