/*
 * Composes a reply to a blog entry: the blog id, the parent id and the target's name come from the
 * launching intent's extras, and the title shows "回复" plus that name. Tapping the submit text
 * trims the input, refuses empty text, and sends it through replyAdd with the user's token. The
 * base class's REPLY_ADD callbacks then drive the screen: a progress dialog before the request,
 * dismissal after it, the server's message on success (then the screen closes) or on failure, and
 * a fixed message when no data came back.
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

/**
 * 回复某人
 */
public class ReplyActivity extends ByxActivity {
	private String parentid = "";
	private String blog_id;
	private String name;
	private ImageButton left;
	private TextView title;
	private TextView right;
	private EditText edit ;
	private TextView count ;

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right_text:
				// The text is trimmed before the emptiness check and before sending, so what is
				// sent never has leading or trailing spaces.
				String content = edit.getText().toString().trim();
				if(isNull(content)){
					showTextDialog("评论内容不能为空");
					return;
				}
				
				// A parentid other than "0" marks a reply to a person. The target's name is
				// prefixed, e.g. name "A" and text "hi" send "回复A hi".
				if(!isNull(parentid) && !"0".equals(parentid)){
					content = "回复" + name + " " + content;
				}
				
				// The fixed "2" is passed unchanged with every reply, and parentid is sent as
				// received, including "0".
				getNetWorker()
				.replyAdd(
						getApplicationContext()
								.getUser_2()
								.getToken(), blog_id,"2",content,parentid);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view lookup the base class makes during
		// its own onCreate finds this layout's views.
		setContentView(R.layout.feedback);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch(information){
		case REPLY_ADD:
			showProgressDialog("正在添加 ");
			break;
		}
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch(information){
		case REPLY_ADD:
			cancelProgressDialog();
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask, ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch(information){
		case REPLY_ADD:
			showTextDialog(baseResult.getMsg());
			// The screen closes right after the server's message is shown.
			finish();
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask, ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch(information){
		case REPLY_ADD:
			showTextDialog(baseResult.getMsg());
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch(information){
		case REPLY_ADD:
			showTextDialog("添加失败");
			break;
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_left);
		title = (TextView) findViewById(R.id.title);
		right = (TextView) findViewById(R.id.title_right_text);
		edit = (EditText) findViewById(R.id.edit);
		count = (TextView) findViewById(R.id.count);
		init();
	}

	private void init(){
		// init reads name, so the title only includes it if getExras has run before findView.
		title.setText("回复" + name);
		right.setText("提交");
	}
	
	@Override
	protected void getExras() {
		// Each read assumes the launching intent carries extras; a missing key leaves the field
		// null.
		blog_id = getIntent().getExtras().getString("blog_id");
		parentid = getIntent().getExtras().getString("parentid");
		name = getIntent().getExtras().getString("name");
	}

	@Override
	protected void setListener() {
		left.setOnClickListener(listener);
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
				// The counter shows the trimmed length, e.g. "  ab " gives "2/140"; nothing in
				// this watcher stops input past 140.
				ReplyActivity.this.count.setText(ReplyActivity.this.edit.getText().toString().trim().length()+"/140");
			}
		});
	}

}
