/*
 * Screen for editing one note: it reads an "id" and an optional "hint" from the intent extras,
 * puts the hint into a text field capped at 140 characters with a live counter, and sends the text
 * to the server when the right title text is tapped. The CONTENT_SAVE network callbacks show a
 * progress dialog while the request runs. On success they show the server message and close the
 * screen; on failure they show an error dialog.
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
 * 修改备注
 */
public class ContentSaveActivity extends ByxActivity {
	private ImageButton back;
	private TextView title;
	private TextView right;
	private EditText edit;
	private TextView count;

	private String id;
	private String hint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place when the base class's
		// creation logic runs.
		setContentView(R.layout.feedback);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {

		case CONTENT_SAVE:
			showProgressDialog("正在修改");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {

		case CONTENT_SAVE:
			cancelProgressDialog();
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult result) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {

		case CONTENT_SAVE:
			XtomToastUtil.showLongToast(mContext, result.getMsg());
			// The screen closes only after a successful save; a failed save keeps the screen open
			// so the text can be retried.
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult result) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {

		case CONTENT_SAVE:
			showTextDialog(result.getMsg());
			break;

		default:
			break;
		}

	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {

		case CONTENT_SAVE:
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
		// init reads hint, so the text is prefilled only if getExras has already run; when
		// isNull(hint) holds, the field stays blank.
		init();
	}

	private void init() {
		title.setText("修改备注");
		right.setText("提交");
		if (!isNull(hint))
			edit.setText(hint);
	}

	@Override
	protected void getExras() {
		Bundle bundle = getIntent().getExtras();
		id = bundle.getString("id");
		hint = bundle.getString("hint");
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(listener);
		right.setOnClickListener(listener);
		edit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				// Runs after every edit, including the setText calls made inside checkStr itself.
				checkStr();
			}

		});
	}

	// 限制输入最多 140 个字符并刷新计数
	private void checkStr() {
		// Length is counted after trimming, so leading and trailing spaces do not count toward the
		// limit.
		String str = edit.getText().toString().trim();
		if (str.length() > 140) {
			edit.setEnabled(false);
			str = str.substring(0, 140);
			// setText fires the watcher again, but the new text is exactly 140 characters, so that
			// pass takes the else branch and the recursion stops. Example: pasting 150 characters
			// leaves 140 and shows "140/140".
			edit.setText(str);
			edit.setEnabled(true);
			count.setText("140/140");
		} else
			count.setText(str.length() + "/140");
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
				// Submitting empty or blank text closes the screen without sending a request.
				if (isNull(content)) {
					finish();
					break;
				}
				// The result comes back through the CONTENT_SAVE cases of the callbacks above.
				getNetWorker().contentSave(
						getApplicationContext().getUser_2().getToken(), id, content);
				break;
			default:
				break;
			}

		}

	};
}
