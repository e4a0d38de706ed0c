/*
 * Screen for writing a note about one customer and submitting it to the server. The tapped view's
 * id picks the action: back closes the screen, and submit checks the trimmed text, then sends it
 * with the current user's token and the customer_id taken from the intent. The four callbacks
 * react only to the CONTENT_ADD request: they show and hide a progress dialog, show the server's
 * message as a toast and close on success, or show a dialog on failure. A text watcher caps the
 * note at 140 characters and keeps the counter current.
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

public class ContentAddActivity extends ByxActivity {
	private ImageButton back;
	private TextView right;
	private EditText edit;
	private TextView title;
	private TextView count;

	private String customer_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.feedback);
		super.onCreate(savedInstanceState);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right_text:
				// The text is trimmed first, so a note of only spaces reaches isNull as an empty
				// string.
				String str = edit.getText().toString().trim();
				if (isNull(str)) {
					showTextDialog("备注内容不能为空");
				} else {
					// The result of this request arrives through the callback methods below, not
					// here.
					getNetWorker().contentAdd(
							getApplicationContext().getUser_2().getToken(),
							customer_id, str);
				}

				break;

			default:
				break;
			}

		}
	};

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		// Only CONTENT_ADD gets a progress dialog; any other request passes through untouched.
		switch (information) {
		case CONTENT_ADD:
			showProgressDialog("正在添加备注");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case CONTENT_ADD:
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
		case CONTENT_ADD:
			// On success the server's message is shown as a toast and the screen closes.
			XtomToastUtil.showLongToast(mContext, baseResult.getMsg());
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case CONTENT_ADD:
			// The screen stays open after a server rejection, so the typed note is kept for a
			// retry.
			showTextDialog(baseResult.getMsg());
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case CONTENT_ADD:
			// failedType is not used; every failure of this kind shows the same message.
			showTextDialog("添加失败");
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
		edit = (EditText) findViewById(R.id.edit);
		count = (TextView) findViewById(R.id.count);
		init();
	}

	private void init() {
		title.setText("添加备注");
		right.setText("提交");
	}

	@Override
	protected void getExras() {
		// The launching intent must carry a customer_id extra; it names the customer the note is
		// sent for.
		customer_id = getIntent().getExtras().getString("customer_id");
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
				// The length is checked again after every change to the text.
				checkStr();
			}
		});
	}

	// Limits the note to 140 characters and updates the counter
	private void checkStr() {
		String str = edit.getText().toString().trim();
		// Length is measured after trimming, so a 150-character paste is cut to its first 140
		// characters and the counter shows 140/140.
		if (str.length() > 140) {
			edit.setEnabled(false);
			str = str.substring(0, 140);
			// setText fires afterTextChanged again, but that pass sees 140 characters and takes
			// the else branch, so the check does not loop.
			edit.setText(str);
			edit.setEnabled(true);
			count.setText("140/140");
		} else {
			count.setText(str.length() + "/140");
		}
	}

}
