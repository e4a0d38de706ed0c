/*
 * Lets the user enter the number of payment periods and returns it to the starting activity under
 * "fee_term". getExras reads an optional "hint" used as prefill, and findView binds the views and
 * calls init to set the fixed title and numeric input. setListener wires the back and submit
 * buttons, and only submit sets RESULT_OK.
 */
package com.welvatro.byx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;

public class LifeInsureFeeTermActivity extends ByxActivity{

	private TextView title, right;
	private ImageButton back;
	private EditText edit;
	private String name,hint;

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
	protected void callBackForServerSuccess(ByxNetTask netTask,ByxBaseResult baseResult) {
		
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,ByxBaseResult baseResult) {
		
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask,int failedType) {
		
	}

	@Override
	protected void findView() {
		back = (ImageButton) findViewById(R.id.title_left);
		title = (TextView) findViewById(R.id.title);
		right = (TextView) findViewById(R.id.title_right_text);
		edit = (EditText) findViewById(R.id.content);
		init();
	}

	/**
	 * Reads hint, so getExras must have filled it before findView runs. When isNull(hint) is true,
	 * the field starts blank.
	 */
	private void init() {
		title.setText("缴费期数");
		right.setText("提交");
		edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		if (!isNull(hint)){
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
	}
	
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right_text:
				// Trimmed text is returned even when empty. Reusing getIntent() sends the caller's
				// original extras back along with fee_term.
				name=edit.getText().toString().trim();
				Intent intent = getIntent();
				intent.putExtra("fee_term", name);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		}
	};
}
