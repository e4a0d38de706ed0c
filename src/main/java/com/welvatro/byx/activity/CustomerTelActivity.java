/*
 * Lets the user enter or edit a phone number and return it to the calling screen. getExras reads a
 * "hint" extra, which init uses to prefill the field after switching it to phone input. Pressing
 * the submit text validates a non-empty entry with checkTel. If the entry passes or is empty, it
 * is returned through the launching intent with RESULT_OK.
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
 * 用户手机号修改
 */
public class CustomerTelActivity extends ByxActivity {
	
	private ImageButton back;
	private TextView title, right;
	private EditText edit;
	
	private String name;
	private String hint;

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		
	}

	@Override
	protected void getExras() {
		hint = getIntent().getExtras().getString("hint");
		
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
		init();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The personal_name layout is reused here; init retitles it and switches its field to
		// phone input.
		setContentView(R.layout.personal_name);
		super.onCreate(savedInstanceState);
	}
	
	private void init(){
		title.setText("手机");
		right.setText("提交");
		edit.setInputType(InputType.TYPE_CLASS_PHONE);
		if(!isNull(hint)){
			edit.setText(hint);
		}
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(listener);
		right.setOnClickListener(listener);
	}
	
	/** 设置按钮点击监听 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right_text:
				name = edit.getText().toString().trim();
				// An entry that isNull accepts skips validation and is returned as is, so the
				// caller can receive an empty number.
				if(isNull(name)){
					
				}else{
					// An invalid number returns early, leaving the screen open with checkTel's
					// dialog on top.
					if(!checkTel(name)){
						return;
					}
				}
				// The launching intent is reused as the result, so its original extras, "hint"
				// included, go back with it.
				Intent intent = getIntent();
				intent.putExtra("tel", name);
				// The result intent carries the number under "tel".
				setResult(RESULT_OK, intent);
				finish();
				break;

			default:
				break;
			}
		}
	};
	

	/**
	 * Returns true when the number matches; otherwise it shows an error dialog and returns false.
	 */
	private boolean checkTel(String name) {
		boolean str = true;
		// A leading 1, then one digit 3–8, then nine digits. matches() tests the whole string, so
		// exactly 11 digits are needed; "13812345678" passes.
		String mobile="^[1][3-8]\\d{9}";
		if (!(name.matches(mobile))) {
			
			showTextDialog("您输入的手机号不正确");
			str = false;
		}
		return str;
	}

}
