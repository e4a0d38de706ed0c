/*
 * Lets the user edit an annual income figure and returns it divided by 10000. It reuses the
 * personal_name layout with a digits-only field prefilled from hint. The submit click converts any
 * non-empty entry to a Double before returning it under "income"; back returns nothing. Unlike the
 * other editors, it has no counter and no text watcher.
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

public class CustomerIncomeActivity extends ByxActivity{
	private ImageButton back;
	private TextView title,right;
	private EditText edit;
	private String name,hint;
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
		back=(ImageButton)findViewById(R.id.title_left);
		title=(TextView)findViewById(R.id.title);
		right=(TextView)findViewById(R.id.title_right_text);
		edit=(EditText)findViewById(R.id.content);
		init();
	}

	private void init() {
		title.setText("年收入");
		right.setText("提交");
		// TYPE_CLASS_NUMBER limits the keyboard to digits, so typed input can be parsed by
		// Double.valueOf on submit.
		edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		if(!isNull(hint)){
			edit.setText(hint);
		}
	}

	@Override
	protected void getExras() {
		// The launching Intent must supply extras; with none, getExtras() is null and this throws.
		hint=getIntent().getExtras().getString("hint");
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(listener);
		right.setOnClickListener(listener);
	}

	private View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right_text:
				name=edit.getText().toString().trim();
				Intent intent=getIntent();
				if (!isNull(name)) {
					// The value is divided by 10000 and kept in Double's text form, e.g. "250000"
					// becomes 25.0 and is sent as "25.0". An empty field skips this and is sent as
					// an empty string.
					Double name_d=Double.valueOf(name)/10000;
					name=name_d.toString();
				}
				intent.putExtra("income", name);
				setResult(RESULT_OK, intent);
				finish();
				break;

			default:
				break;
			}
		}
	};
}
