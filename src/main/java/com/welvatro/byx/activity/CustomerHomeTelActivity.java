/*
 * Lets the user edit a home phone number and returns it only if it is empty or matches the
 * accepted landline formats. The info_save counter is hidden and the notice view is shown in its
 * place. Confirm trims the text and calls checkTel, which either approves it or shows an error
 * dialog and keeps the screen open. getExras must run before findView so that init can prefill
 * hint.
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

public class CustomerHomeTelActivity extends ByxActivity{
	private ImageButton back;
	private TextView title,right,count,notice;
	private EditText edit;
	private String hint,name;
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
		back=(ImageButton)findViewById(R.id.title_left);
		title=(TextView)findViewById(R.id.title);
		right=(TextView)findViewById(R.id.title_right_text);
		edit=(EditText)findViewById(R.id.edit);
		count=(TextView)findViewById(R.id.text_count);
		notice=(TextView)findViewById(R.id.notice);
		init();
	}

	private void init() {
		title.setText("家庭电话");
		right.setText(R.string.confirm);
		count.setVisibility(View.GONE);
		notice.setVisibility(View.VISIBLE);
		if(!isNull(hint)){
			edit.setText(hint);
		}
	}

	@Override
	protected void getExras() {
		// Throws if the launching Intent has no extras, since getExtras() then returns null.
		hint=getIntent().getExtras().getString("hint");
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
				name=edit.getText().toString().trim();
				// The counter is still updated, and confirm is still disabled past 150 characters,
				// even though init has hidden the counter.
				count.setText(name.length()+"/"+150);
				right.setEnabled(name.length()<=150);
			}
		});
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
				// An empty field skips validation and returns an empty "home_tel", which lets the
				// number be cleared.
				if(isNull(name)||checkTel(name)){
					Intent intent=getIntent();
					intent.putExtra("home_tel", name);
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
		// Accepts a 7-digit number with an optional 0-plus-3-digit area code and hyphen, or an
		// 8-digit number with an optional 0-plus-2-digit area code and hyphen. Either may be
		// followed by a hyphen and a 2–4 digit extension, e.g. "0755-1234567" or
		// "010-12345678-88".
		String mobile = "^(((0\\d{3}[\\-])?\\d{7}|(0\\d{2}[\\-])?\\d{8}))([\\-]\\d{2,4})?$";
		// matches() must cover the whole string, so this accepts exactly 3 digits, a hyphen and 8
		// digits, or 4 digits, a hyphen and 7 digits, e.g. "123-12345678".
		String m = "^\\d{3}-\\d{8}|\\d{4}-\\d{7}$";
       if(name.matches(mobile)||name.matches(m)){  
    	   return true;
       }else{
    	   // The error dialog is shown here on rejection, so the caller only has to act when the
    	   // result is true.
    	   showTextDialog("您输入的电话号码不正确");
    	   return false;
       }
	}
}
