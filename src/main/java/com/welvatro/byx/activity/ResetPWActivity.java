/*
 * Lets a signed-in user change their password. One text watcher on all three fields keeps the
 * submit button enabled only while the old password is filled in and the two new-password entries
 * match. The click handler sends the user's token and both passwords through the network worker.
 * The base-class callbacks, chosen by PASSWORD_SAVE, wrap the request in a progress dialog and
 * report how it ended. On success the new password is saved to shared preferences and, two seconds
 * later, the login screen opens.
 */
package com.welvatro.byx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.ByxUtil;
import com.welvatro.byx.R;
import com.welvatro.byx.entity.User;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 修改密码
 */
public class ResetPWActivity extends ByxActivity {
    /**
     * Holds the new password taken at the moment of submit, so the success callback saves what was
     * actually sent, even if the field is edited afterwards.
     */
    String password;
    private TextView title, right;
    private ImageButton titleLeft;
    private EditText usernameEditText,passwordEditText,oldEditText;
    private Button nextButton;

    /**
     * The layout is set before super.onCreate, so any view lookups the base class makes while it
     * is being created find the inflated views.
     */
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_resetpw);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findView() {
        title = (TextView) findViewById(R.id.title);
        titleLeft = (ImageButton) findViewById(R.id.title_left);
        right = (TextView) findViewById(R.id.title_right_text);
        oldEditText = (EditText) findViewById(R.id.old);
        // This field is the second new-password entry; checkNextable compares it with
        // passwordEditText.
        usernameEditText = (EditText) findViewById(R.id.repeat);
        passwordEditText = (EditText) findViewById(R.id.password);
        nextButton = (Button) findViewById(R.id.next);
        // The title bar's right-hand text has no use on this screen, so it is hidden.
        right.setVisibility(View.GONE);
    }

    @Override
    protected void getExras() {
    }

    @Override
    protected void setListener() {
        title.setText("修改密码");
        titleLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Sharing one watcher means an edit in any field re-checks the whole form.
        OnTextChangeListener l = new OnTextChangeListener();
        oldEditText.addTextChangedListener(l);
        usernameEditText.addTextChangedListener(l);
        passwordEditText.addTextChangedListener(l);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                password = passwordEditText.getText().toString();
                String old_password=oldEditText.getText().toString();
                User user = getApplicationContext().getUser_2();
                // Sends the token, a fixed "1", the old password and the new password; the outcome
                // comes back through the callbacks below, keyed by PASSWORD_SAVE.
                getNetWorker().passwordSave(user.getToken(),"1",old_password,password);
            }
        });
    }

    // 旧密码不为空且两次输入的新密码一致时才可提交
    private void checkNextable() {
        String old=oldEditText.getText().toString();
        String username = usernameEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        // For example, old "a" with entries "123"/"123" enables the button, while "123"/"124" or
        // an empty old password disables it. Because the two entries must be equal, a non-blank
        // repeat also means a non-blank new password.
        boolean can = !isNull(old)&&!isNull(username)&&username.equals(password);
        if (can) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    private class OnTextChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the final text matters, so the other two watcher methods do nothing.
            checkNextable();
        }
    }

    @Override
    protected void callBeforeDataBack(ByxNetTask netTask) {
        ByxHttpInformation information=netTask.getHttpInformation();
        // Other request types pass through untouched.
        switch (information) {
            case PASSWORD_SAVE:
                showProgressDialog("正在修改密码");
                break;
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(ByxNetTask netTask) {
        ByxHttpInformation information=netTask.getHttpInformation();
        switch (information) {
            case PASSWORD_SAVE:
                // Closes the progress dialog opened in callBeforeDataBack.
                cancelProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(ByxNetTask netTask, ByxBaseResult baseResult) {
        ByxHttpInformation information=netTask.getHttpInformation();
        switch (information) {
            case PASSWORD_SAVE:
                showTextDialog("密码修改成功");
                // The 2000 ms delay leaves the success dialog on screen before the app moves to
                // login; the preference save below runs right away, before the delayed task.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ByxUtil.exit(mContext);
                        // Opens LoginActivity after ByxUtil.exit, so the user signs in again with
                        // the new password.
                        Intent it=new Intent(mContext,LoginActivity.class);
                        startActivity(it);
                    }
                },2000);
                XtomSharedPreferencesUtil.save(mContext,"password", password);
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(ByxNetTask netTask, ByxBaseResult baseResult) {
        ByxHttpInformation information=netTask.getHttpInformation();
        switch (information) {
            case PASSWORD_SAVE:
                // Shows the server's own message for a rejected change.
                showTextDialog(baseResult.getMsg());
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
        ByxHttpInformation information=netTask.getHttpInformation();
        switch (information) {
            case PASSWORD_SAVE:
                // The failedType argument is ignored; every such failure shows the same text.
                showTextDialog("重置密码失败");
                break;
            default:
                break;
        }
    }
}
