/*
 * Lets the user edit a mark of up to 140 characters and submit it to the server under a summary
 * id. getExras reads the existing mark and id from the intent, findView binds the views and
 * prefills them through init, and setListener wires back, submit and a watcher that enforces the
 * limit. Submitting calls summaryConAdd, whose results return through the four callbacks; each
 * acts only for SUMMARY_CON_ADD. init reads content_mark, so getExras must have run before
 * findView.
 */
package com.welvatro.byx.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;

public class ContentMarkActivity extends ByxActivity {

	private ImageButton back;
	private TextView title, right,count;
	private EditText edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.feedback);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask
				.getHttpInformation();
		// Only the mark-saving request shows a progress dialog; any other request passes through
		// untouched.
		switch (information) {
		case SUMMARY_CON_ADD:
			 showProgressDialog("正在保存");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask
				.getHttpInformation();
		switch (information) {
		case SUMMARY_CON_ADD:
			// Closes the dialog opened in callBeforeDataBack for the same request.
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask
				.getHttpInformation();
		switch (information) {
		case SUMMARY_CON_ADD:
			Toast.makeText(mContext, baseResult.getMsg(), Toast.LENGTH_LONG)
					.show();
			// On success the server's message is toasted and the screen closes, returning to the
			// caller.
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask
				.getHttpInformation();
		switch (information) {
		case SUMMARY_CON_ADD:
			// A server-side failure keeps the screen open with the text intact, so the user can
			// resubmit.
			showTextDialog(baseResult.getMsg());
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		ByxHttpInformation information = netTask
				.getHttpInformation();
		switch (information) {
		case SUMMARY_CON_ADD:
			// The failedType is ignored; every transport failure shows the same fixed message.
			showTextDialog("备注添加失败");
			break;
		default:
			break;
		}

	}

	@Override
	protected void findView() {
		back = (ImageButton) findViewById(R.id.title_left);
		title = (TextView) findViewById(R.id.title);
		right = (TextView) findViewById(R.id.title_right_text);
		count = (TextView) findViewById(R.id.count);
		edit = (EditText) findViewById(R.id.edit);

		init();
	}

	private void init() {
		title.setText("备注");
		right.setText("提交");
		// With no existing mark, the field and the counter keep what the layout gives them.
		if (!isNull(content_mark)) {
			edit.setText(content_mark);
			count.setText(content_mark.length() + "/140");
		}
		
		
	}
	
	private String summary_id = "";

	@Override
	protected void getExras() {
		content_mark = getIntent().getExtras().getString("content_mark");
		summary_id = getIntent().getExtras().getString("summary_id");
	  log_i("===================================="+summary_id);
	}

	private String content_mark;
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

	// Limits the mark to 140 characters and updates the counter
	private void checkStr(){
		// The limit counts the trimmed text, so surrounding spaces do not use up the 140
		// characters.
		String string = edit.getText().toString().trim();
		int length = string.length();
		if (length > 140) {
			edit.setEnabled(false);
			// A 150-character paste keeps its first 140 characters. setText fires this watcher
			// again, and on that pass the else branch writes 140/140.
			String content = string.substring(0, 140);
			edit.setText(content);
			edit.setEnabled(true);
			count.setText("140/140");
		}else {
			count.setText(length+"/140");
		}
	}
	
	
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right_text:
				String content = edit.getText().toString().trim();
				// An empty mark is stopped here, before any request is sent.
				if (isNull(content)) {
					showTextDialog("备注内容不能为空");
					return;
				}
				// Sends the user's token with the trimmed text and the summary id read in
				// getExras.
				getNetWorker().summaryConAdd(getApplicationContext().getUser_2().getToken(),content,summary_id);
				break;
			}

		}
	};

}
