/*
 * Lets the user enter a password twice and passes it to Register2Activity, along with the
 * username, temporary token and invite number from the launching intent. Each edit in either field
 * re-runs checkNextable. That method copies the password into a field and enables the next button
 * only while both entries match and isNull does not flag the first. The click handler then checks
 * the length, either starting the next step or preparing a 6-8 character message dialog. The
 * network callbacks take no action.
 */
package com.welvatro.byx.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.welvatro.byx.R;
import com.welvatro.byx.view.HangouButtonDialog;

/**
 * 注册第一步
 */
public class Register1Activity extends ByxActivity {
    private ImageButton titleLeft, titleRight;
    private TextView right, titleText;
    private EditText passwordEditText, repeatEditText;

    private Button nextButton;

    /**
     * password is written only by checkNextable; the other three come from the launching intent
     * and are forwarded unchanged.
     */
    private String username, password, tempToken, invite_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookup the base class makes during
        // its own onCreate can find these views.
        setContentView(R.layout.activity_register1);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findView() {
        titleText = (TextView) findViewById(R.id.title);
        titleLeft = (ImageButton) findViewById(R.id.title_left);
        titleRight = (ImageButton) findViewById(R.id.title_right_imagebutton);
        right = (TextView) findViewById(R.id.title_right_text);
        right.setVisibility(View.GONE);

        passwordEditText = (EditText) findViewById(R.id.password);
        repeatEditText = (EditText) findViewById(R.id.repeat);

        nextButton = (Button) findViewById(R.id.next);
    }

    @Override
    protected void getExras() {
        // getStringExtra gives null for a missing key, and such a null is forwarded as-is to the
        // next step.
        username = mIntent.getStringExtra("username");
        tempToken = mIntent.getStringExtra("tempToken");
        invite_num = mIntent.getStringExtra("invite_num");
        log_i("username = " + username);
    }

    @Override
    protected void setListener() {
        titleText.setText("设置密码");

        titleLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleRight.setVisibility(View.GONE);

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Length is checked here rather than in checkNextable, so a matching but short
                // password still enables the button and is caught on tap: 5 characters gives the
                // message, 6 through 8 go on, 9 gives the message again.
                if (password.length() >= 6 && password.length() <= 8) {
                    Intent it = new Intent(mContext, Register2Activity.class);
                    it.putExtra("username", username);
                    it.putExtra("password", password);
                    it.putExtra("tempToken", tempToken);
                    it.putExtra("invite_num", invite_num);
                    startActivity(it);
                } else {
                    HangouButtonDialog dialog = new HangouButtonDialog(mContext);
                    dialog.setText("请输入6-8位密码");
                    dialog.setButtonListener(buttonListener);
                }
            }
        });

        // Each field gets its own watcher of the same type, so editing either one re-evaluates the
        // match.
        passwordEditText.addTextChangedListener(new OnTextChangeListener());
        repeatEditText.addTextChangedListener(new OnTextChangeListener());
    }

    private class OnTextChangeListener implements TextWatcher {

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
            checkNextable();
        }

    }

    private void checkNextable() {
        boolean c;
        // This assignment is the only place the click handler's password value comes from, so it
        // always reflects the latest edit in the first field.
        password = passwordEditText.getText().toString();
        String repeat = repeatEditText.getText().toString();
        // Example: "secret1" against "secret" disables the button, while two identical non-empty
        // entries enable it whatever their length.
        if (isNull(password) || !password.equals(repeat)) {
            c = false;
        } else {
            c = true;
        }

        if (c) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    @Override
    protected void callBackForServerSuccess(ByxNetTask netTask,
                                            ByxBaseResult baseResult) {
        ByxHttpInformation information = netTask.getHttpInformation();
        // Only a default branch exists, so every request type is ignored here and in the two
        // failure callbacks below.
        switch (information) {

            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(ByxNetTask netTask,
                                           ByxBaseResult baseResult) {
        ByxHttpInformation information = netTask.getHttpInformation();
        switch (information) {

            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
        ByxHttpInformation information = netTask.getHttpInformation();
        switch (information) {

            default:
                break;
        }
    }

    @Override
    protected void callBeforeDataBack(ByxNetTask netTask) {

    }

    @Override
    protected void callAfterDataBack(ByxNetTask netTask) {
    }

}
