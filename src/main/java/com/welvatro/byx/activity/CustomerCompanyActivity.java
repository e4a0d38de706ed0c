/*
 * Lets the user type a company line of free text and hands it back to the screen that opened this
 * one. findView binds the widgets of the shared info_save layout and sets the title. setListener
 * wires back, confirm and a live character counter. Confirm returns the trimmed text under
 * "company" with RESULT_OK. The network callbacks inherited from ByxActivity are empty because
 * this screen sends no requests.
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

public class CustomerCompanyActivity extends ByxActivity{
	private ImageButton back;
	private TextView title,right,count;
	private EditText edit;
	private String name;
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
		// init writes into title and right, so it has to run after every view is bound.
		init();
	}

	private void init() {
		title.setText("单位");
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
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The counter shows the trimmed length against 140, e.g. "  Acme " gives "4/140".
				// init draws no starting count, so the counter is blank until the first edit.
				name=edit.getText().toString().trim();
				count.setText(name.length()+"/"+140);
				// Past 140 trimmed characters the confirm button is disabled until the text is
				// back within the limit; the field stays editable.
				right.setEnabled(name.length()<=140);
			}
		});
	}
	
	private View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				// Finishing without setResult leaves the caller with RESULT_CANCELED, so its
				// previous value is kept.
				finish();
				break;
			case R.id.title_right_text:
				name=edit.getText().toString().trim();
				// The launching Intent is reused as the result, so any extras the caller sent come
				// back alongside "company".
				Intent intent=getIntent();
				intent.putExtra("company", name);
				setResult(RESULT_OK, intent);
				finish();
				break;

			default:
				break;
			}
		}
	};
}
