package com.welvatro.byx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 登录
 */
public class LoginActivity extends ByxActivity {
	private TextView title, right;
	private ImageButton titleLeft;
	private EditText usernameEditText, passwordEditText;
	private Button loginButton;
	private String username, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.title);
		titleLeft = (ImageButton) findViewById(R.id.title_left);
		right = (TextView) findViewById(R.id.title_right_text);
		usernameEditText = (EditText) findViewById(R.id.username);
		passwordEditText = (EditText) findViewById(R.id.password);
		loginButton = (Button) findViewById(R.id.login);
		right.setVisibility(View.GONE);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText("登录");
		usernameEditText.setText(XtomSharedPreferencesUtil.get(mContext, "username"));
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				username = usernameEditText.getText().toString().trim();
				password = passwordEditText.getText().toString();
				if (isNull(username) || isNull(password)) {
					showTextDialog("请输入用户名和密码");
					return;
				}
				getNetWorker().clientLogin(username, password);
			}
		});
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		if (netTask.getHttpInformation() == ByxHttpInformation.CLIENT_LOGIN) {
			showProgressDialog("正在登录");
		}
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		if (netTask.getHttpInformation() == ByxHttpInformation.CLIENT_LOGIN) {
			cancelProgressDialog();
		}
	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask, ByxBaseResult baseResult) {
		if (netTask.getHttpInformation() == ByxHttpInformation.CLIENT_LOGIN) {
			// The net task listener has already set the user on the application.
			XtomSharedPreferencesUtil.save(mContext, "username", username);
			XtomSharedPreferencesUtil.save(mContext, "password", password);
			finish();
		}
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask, ByxBaseResult baseResult) {
		if (netTask.getHttpInformation() == ByxHttpInformation.CLIENT_LOGIN) {
			showTextDialog(baseResult.getMsg());
		}
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		if (netTask.getHttpInformation() == ByxHttpInformation.CLIENT_LOGIN) {
			showTextDialog("登录失败");
		}
	}
}
