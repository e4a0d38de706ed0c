/*
 * Shows one usage-instruction entry fetched by id: getExras reads the id from the launching
 * intent, findView binds the views and init sends the INTRODUCE request. The network callbacks
 * branch on the task's ByxHttpInformation; for INTRODUCE they show a progress dialog before the
 * call, dismiss it afterwards, fill the title and content on success, and show a message dialog on
 * either failure path. Any other request type is ignored.
 */
package com.welvatro.byx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxArrayResult;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;
import com.welvatro.byx.entity.UserIntroduce;

public class UserIntroDetaiActivity extends ByxActivity {
	private ImageButton back;
	private TextView title;
	private TextView right;
	private String id;

	private TextView title_intro;
	private TextView content;
	/**
	 * Only the back button is given this listener, so only the title_left case does anything; it
	 * closes the activity.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				UserIntroDetaiActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case INTRODUCE:
			showProgressDialog("正在获取使用说明详情");
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is inflated before the base onCreate runs, so any view lookup reached from
		// there can find the views.
		setContentView(R.layout.user_intro_detail);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case INTRODUCE:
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
		case INTRODUCE:
			// The cast assumes INTRODUCE results arrive as a ByxArrayResult of UserIntroduce; any
			// other result type would throw ClassCastException here.
			ByxArrayResult<UserIntroduce> uiResult = (ByxArrayResult<UserIntroduce>) baseResult;
			// Only the first returned entry is shown; an empty list leaves the page blank.
			if (uiResult.getObjects().isEmpty())
				break;
			UserIntroduce ui = uiResult.getObjects().get(0);
			setData(ui);
			break;
		default:
			break;
		}
	}

	private void setData(UserIntroduce ui) {
		title_intro.setText(ui.getTitle());
		content.setText(ui.getContent());
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case INTRODUCE:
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
		case INTRODUCE:
			// failedType is not checked, so every kind of fetch failure shows the same fixed
			// message.
			showTextDialog("获取失败");
			break;

		default:
			break;
		}
	}

	@Override
	protected void findView() {
		back = (ImageButton) this.findViewById(R.id.title_left);
		title = (TextView) this.findViewById(R.id.title);
		right = (TextView) this.findViewById(R.id.title_right_text);

		title_intro = (TextView) this.findViewById(R.id.title_intro);
		content = (TextView) this.findViewById(R.id.content);
		// init runs last because it writes to title and right, which must already be bound.
		init();
	}

	private void init(){
		title.setText("使用说明详情");
		right.setVisibility(View.GONE);
		// Relies on getExras having set id before findView runs; without an "id" extra, null is
		// sent.
		getNetWorker().introduce(id);
	}
	@Override
	protected void getExras() {
		// getExtras() returns null when the intent carries no extras, which would throw here.
		id = getIntent().getExtras().getString("id");
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(listener);
	}
}
