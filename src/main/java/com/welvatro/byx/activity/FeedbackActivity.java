/*
 * Screen where the user types feedback, with a live counter capped at 140 characters, and sends it
 * from the title bar's right-hand text button. Sending passes the trimmed text and the current
 * user's token to the network worker as an ADVICE_ADD request. The ADVICE_ADD callbacks show a
 * progress dialog before the response arrives, dismiss it afterwards, and on server success show
 * the server's message and close the screen. Server and fetch failures get no handling here.
 */
package com.welvatro.byx.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;

import xtom.frame.util.XtomToastUtil;

/**
 * 反馈
 */
public class FeedbackActivity extends ByxActivity {
	private ImageButton back;
	private TextView title, right, count;
	private EditText edit;

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case ADVICE_ADD:
			showProgressDialog("正在提交...");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case ADVICE_ADD:
			cancelProgressDialog();
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		// The toast shows the message returned by the server, and the screen closes only after a
		// successful submit.
		case ADVICE_ADD:
			XtomToastUtil.showShortToast(mContext, baseResult.getMsg());
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {

	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.feedback);
		super.onCreate(arg0);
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

	private void init() {
		title.setText("意见反馈");
		right.setText("提交");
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

	/**
	 * Lengths are measured after trim, so surrounding spaces are not counted. Over 140, the
	 * trimmed text is cut and written back, which fires afterTextChanged again; that second pass
	 * takes the else branch. For example, pasting 150 characters keeps the first 140 and shows
	 * 140/140.
	 */
	private void checkStr() {
		String str = edit.getText().toString().trim();
		if (str.length() > 140) {
			edit.setEnabled(false);
			str = str.substring(0, 140);
			edit.setText(str);
			edit.setEnabled(true);
			count.setText("140/140");
		} else {
			count.setText(str.length() + "/140");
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
				// The trimmed text is sent even when it is empty; the token comes from the user
				// held by the application context.
				String str = edit.getText().toString().trim();
				getNetWorker().adviceAdd(
						getApplicationContext().getUser_2().getToken(), str);
				break;

			default:
				break;
			}
		}
	};
}
