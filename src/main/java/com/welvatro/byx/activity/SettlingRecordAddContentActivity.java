/*
 * A screen where the user types claim content into one text field, with a live trimmed-length
 * counter capped at 140 characters. It returns the trimmed text to the starting activity. findView
 * binds the views and calls init, which sets the title, the submit label and the optional hint
 * that getExras reads from the launching intent. The network callbacks are empty.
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

/**添加理赔内容*/
public class SettlingRecordAddContentActivity extends ByxActivity{	
	private ImageButton back;
	private TextView title,right,count;
	private EditText edit;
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
	
	private void init(){
		title.setText("添加理赔内容");
		right.setText("提交");
		if (!isNull(hint)) {
			edit.setHint(hint);
		}
	}

	@Override
	protected void getExras() {
		// Stores an optional hint for the empty field; init applies it only when isNull rejects
		// it.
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
				checkStr();
			}
		});
	}
	
	private void checkStr(){
		String str = edit.getText().toString().trim();
		// Limit is 140 characters after trimming. Longer text, e.g. 150, is cut to its first 140
		// and the field stays editable.
		if (str.length() > 140) {
			edit.setEnabled(false);
			str = str.substring(0, 140);
			// setText fires afterTextChanged again, so checkStr runs once more on the
			// 140-character text, takes the else branch and shows 140/140.
			edit.setText(str);
			edit.setEnabled(true);
			count.setText("140/140");
		}else{
			// The counter measures trimmed text, so "  abc " shows 3/140.
			count.setText(str.length() + "/" + "140");
		}
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				// Closing without setResult gives the caller RESULT_CANCELED.
				finish();
				break;
			case R.id.title_right_text:
				String content = edit.getText().toString().trim();
				// The launching intent is reused as the result, so its extras, such as hint, go
				// back with content.
				Intent intent = getIntent();
				intent.putExtra("content", content);
				setResult(RESULT_OK,intent);
				finish();
				break;
			default:
				break;
			}
		}
	};
}
