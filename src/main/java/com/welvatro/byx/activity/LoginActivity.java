/*
 * Sends a login or a mobile-number verification through the base class's net worker and handles
 * the answers by task type. callBeforeDataBack and callAfterDataBack open and close a progress
 * dialog around each request. On success, a login stores the credentials, and a verification
 * starts Register1Activity with the number and the token the server returned.
 */
package com.welvatro.byx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxArrayResult;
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
	private Button loginButton, registerButton;
	/**
	 * These hold the values from the press until the response arrives. The success callback reads
	 * these fields rather than the edit texts, so typing during a request does not change what is
	 * saved or passed on.
	 */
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
		registerButton = (Button) findViewById(R.id.register);
		// The title bar's right-hand text has no use on this screen, so it is hidden.
		right.setVisibility(View.GONE);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText("登录");
		// Pre-fills the username saved by the last successful login.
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
				// The username is trimmed but the password is taken exactly as typed, so spaces in
				// a password are kept.
				username = usernameEditText.getText().toString().trim();
				password = passwordEditText.getText().toString();
				// Empty input only shows a prompt; no request is sent.
				if (isNull(username) || isNull(password)) {
					showTextDialog("请输入用户名和密码");
					return;
				}
				getNetWorker().clientLogin(username, password);
			}
		});
		// Registration starts with the mobile number typed here, once the service takes it.
		registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				username = usernameEditText.getText().toString().trim();
				if (isNull(username)) {
					showTextDialog("请输入手机号码");
					return;
				}
				getNetWorker().clientVerify(username);
			}
		});
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		if (netTask.getHttpInformation() == ByxHttpInformation.CLIENT_LOGIN) {
			showProgressDialog("正在登录");
		} else if (netTask.getHttpInformation() == ByxHttpInformation.CLIENT_VERIFY) {
			showProgressDialog("正在验证");
		}
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		cancelProgressDialog();
	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask, ByxBaseResult baseResult) {
		if (netTask.getHttpInformation() == ByxHttpInformation.CLIENT_LOGIN) {
			// The net task listener has already set the user on the application.
			XtomSharedPreferencesUtil.save(mContext, "username", username);
			XtomSharedPreferencesUtil.save(mContext, "password", password);
			// With nothing under it (after a logout or a registration) the login goes on to the
			// main tabs; else back to the screen that asked for it.
			if (isTaskRoot()) {
				startActivity(new Intent(mContext, TabActivity.class));
			}
			finish();
		} else if (netTask.getHttpInformation() == ByxHttpInformation.CLIENT_VERIFY) {
			// The verification answer is read as a list of strings whose first element is the
			// temporary token. An empty list would make get(0) throw.
			@SuppressWarnings("unchecked")
			ByxArrayResult<String> result = (ByxArrayResult<String>) baseResult;
			Intent it = new Intent(mContext, Register1Activity.class);
			it.putExtra("username", username);
			it.putExtra("tempToken", result.getObjects().get(0));
			// This screen is not finished here, so Back from registration returns to the login
			// form.
			startActivity(it);
		}
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask, ByxBaseResult baseResult) {
		// A refusal from the server shows the server's own message unchanged.
		showTextDialog(baseResult.getMsg());
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		// Any task that is not a login is taken to be the verification, because these are the only
		// two requests this screen sends.
		if (netTask.getHttpInformation() == ByxHttpInformation.CLIENT_LOGIN) {
			showTextDialog("登录失败");
		} else {
			showTextDialog("验证失败");
		}
	}
}
