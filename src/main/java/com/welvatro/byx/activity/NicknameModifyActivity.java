/*
 * Single-field edit screen reused for eleven profile and address fields. The integer extra "type"
 * picks the hint, title, length limit and keyboard, and the string extra "nickname" seeds the text
 * box with the current value. Saving trims the input and runs the check for that type. On failure
 * it builds a one-button dialog and keeps the screen open; on success it returns the same
 * launching intent with the value under "content" and RESULT_OK, then finishes. Back finishes
 * without a result, so the caller sees RESULT_CANCELED.
 */
package com.welvatro.byx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;
import com.welvatro.byx.view.HangouButtonDialog;

/**
 * 个人中心修改信息
 */
public class NicknameModifyActivity extends ByxActivity implements View.OnClickListener {

    private ImageButton left;
    private TextView title;
    private TextView right;
    /**
     * Initial text for the box, replaced by the "nickname" extra; that extra is null when the
     * intent lacks it, and setText then shows an empty box.
     */
    private String nickname = "";
    /**
     * Field selector 1 to 11 from the "type" extra; it drives both the setup switch and the
     * validation switch in onClick, so the two must stay in step when a type is added or
     * renumbered.
     */
    private int type;
    private EditText edit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the views exist for any lookups the base
        // class makes during its own onCreate.
        setContentView(R.layout.activity_nickmodify);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findView() {
        left = (ImageButton) findViewById(R.id.title_left);
        title = (TextView) findViewById(R.id.title);
        right = (TextView) findViewById(R.id.title_right_text);
        edit = (EditText) findViewById(R.id.edit);
    }

    @Override
    protected void getExras() {
        nickname = getIntent().getStringExtra("nickname");
        // getExtras() is null when the intent carries no extras, so the caller must pass some; a
        // missing "type" key reads as 0, which matches no case and leaves the layout's default
        // hint and title.
        type = getIntent().getExtras().getInt("type");
    }

    @Override
    protected void setListener() {
        left.setOnClickListener(this);
        // Each case sets hint and title. Some also cap length: 8 for nickname and recipient name,
        // 3 for age. Some switch to a numeric keyboard: phone, age, work phone and home phone.
        // Types without a filter accept any length.
        switch (type) {

            case 1:
                edit.setHint("请输入昵称");
                edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                title.setText("编辑昵称");
                right.setText("保存");
                break;
            case 2:
                edit.setHint("请输入收件人姓名");
                title.setText("收件人姓名");
                edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                right.setText("保存");
                break;
            case 3:
                edit.setHint("请输入电话号码");
                title.setText("电话号码");
                right.setText("保存");
                edit.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 4:
                edit.setHint("请输入省份");
                title.setText("省份");
                right.setText("保存");
                break;
            case 5:
                edit.setHint("请输入城市");
                title.setText("城市");
                right.setText("保存");
                break;
            case 6:
                edit.setHint("请输入区县");
                title.setText("区县");
                right.setText("保存");
                break;
            case 7:
                edit.setHint("请输入年龄");
                title.setText("年龄");
                // Limits typed age to three digits, at most 999, which checkAge then narrows.
                edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                right.setText("保存");
                edit.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 8:
                edit.setHint("请输入单位");
                title.setText("单位");
                right.setText("保存");
                break;
            case 9:
                edit.setHint("请输入单位电话");
                title.setText("单位电话");
                right.setText("保存");
                edit.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 10:
                edit.setHint("请输入年收入");
                title.setText("年收入");
                right.setText("保存");
                break;
            case 11:
                edit.setHint("请输入家庭电话");
                title.setText("家庭电话");
                right.setText("保存");
                edit.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
        }
        right.setOnClickListener(this);
        // Set after the filters, so the seed value passes through them: a stored nickname of 10
        // characters shows only its first 8.
        edit.setText(nickname);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right_text:
                // Leading and trailing spaces are dropped before both the checks and the returned
                // value, so "  abc " is checked and saved as "abc".
                String content = edit.getText().toString().trim();
                switch (type) {
                    case 1:
                        // Each failed check builds the shared dialog with a message and a confirm
                        // button, then returns before setResult so the screen stays open for
                        // correction.
                        if (isNull(content)) {
                            dialog = new HangouButtonDialog(mContext);
                            dialog.setText("昵称不能为空");
                            dialog.setRightButtonText("确定");
                            dialog.setButtonListener(buttonListener);
                            return;
                        }
                        setResult(content);
                        break;
                    case 2:
                        if (isNull(content)) {
                            dialog = new HangouButtonDialog(mContext);
                            dialog.setText("收货人姓名不能为空");
                            dialog.setRightButtonText("确定");
                            dialog.setButtonListener(buttonListener);
                            return;
                        }
                        setResult(content);
                        break;
                    case 3:
                        if (isNull(content)) {
                            dialog = new HangouButtonDialog(mContext);
                            dialog.setText("电话号码不能为空");
                            dialog.setRightButtonText("确定");
                            dialog.setButtonListener(buttonListener);
                            return;
                        }
                        // Phone must be exactly 11 characters after trimming; 10 or 12 digits fail
                        // here. Work and home phone, types 9 and 11, only get the empty check.
                        if (content.length() != 11) {
                            dialog = new HangouButtonDialog(mContext);
                            dialog.setText("电话号码格式不正确");
                            dialog.setRightButtonText("确定");
                            dialog.setButtonListener(buttonListener);
                            return;
                        }
                        setResult(content);
                        break;
                    case 4:
                        if (isNull(content)) {
                            dialog = new HangouButtonDialog(mContext);
                            dialog.setText("省份不能为空");
                            dialog.setRightButtonText("确定");
                            dialog.setButtonListener(buttonListener);
                            return;
                        }
                        setResult(content);
                        break;
                    case 5:
                        if (isNull(content)) {
                            dialog = new HangouButtonDialog(mContext);
                            dialog.setText("城市不能为空");
                            dialog.setRightButtonText("确定");
                            dialog.setButtonListener(buttonListener);
                            return;
                        }
                        setResult(content);
                        break;
                    case 6:
                        if (isNull(content)) {
                            dialog = new HangouButtonDialog(mContext);
                            dialog.setText("区县不能为空");
                            dialog.setRightButtonText("确定");
                            dialog.setButtonListener(buttonListener);
                            return;
                        }
                        setResult(content);
                        break;
                    case 7:
                        if (isNull(content)) {
                            dialog = new HangouButtonDialog(mContext);
                            dialog.setText("年龄不能为空");
                            dialog.setRightButtonText("确定");
                            dialog.setButtonListener(buttonListener);
                            return;
                        }
                        // Reached only with non-empty text; see checkAge for the accepted range.
                        if (!checkAge(content)) {
                            dialog = new HangouButtonDialog(mContext);
                            dialog.setText("请输入正确的年龄");
                            dialog.setRightButtonText("确定");
                            dialog.setButtonListener(buttonListener);
                            return;
                        }
                        setResult(content);
                        break;
                    case 8:
                        if (isNull(content)) {
                            dialog = new HangouButtonDialog(mContext);
                            dialog.setText("单位为空");
                            dialog.setRightButtonText("确定");
                            dialog.setButtonListener(buttonListener);
                            return;
                        }
                        setResult(content);
                        break;
                    case 9:
                        if (isNull(content)) {
                            dialog = new HangouButtonDialog(mContext);
                            dialog.setText("请输入电话号码");
                            dialog.setRightButtonText("确定");
                            dialog.setButtonListener(buttonListener);
                            return;
                        }
                        setResult(content);
                        break;
                    case 10:
                        if (isNull(content)) {
                            dialog = new HangouButtonDialog(mContext);
                            dialog.setText("请输入年收入");
                            dialog.setRightButtonText("确定");
                            dialog.setButtonListener(buttonListener);
                            return;
                        }
                        setResult(content);
                        break;
                    case 11:
                        if (isNull(content)) {
                            dialog = new HangouButtonDialog(mContext);
                            dialog.setText("请输入电话号码");
                            dialog.setRightButtonText("确定");
                            dialog.setButtonListener(buttonListener);
                            return;
                        }
                        setResult(content);
                        break;
                }
                break;
        }
    }

    /**
     * Accepts 1 to 199: "0" and "250" return false, "35" returns true. Long.valueOf throws
     * NumberFormatException for text that is not an integer, such as "3a".
     */
    private boolean checkAge(String content) {
        long age = Long.valueOf(content);
        if (age <= 0 || age >= 200) {
            return false;
        }
        return true;
    }

    /**
     * Returns the launching intent itself, so the caller gets back its own "nickname" and "type"
     * extras plus "content"; finish then closes the screen so the caller receives the result.
     */
    private void setResult(String content) {
        Intent it = getIntent();
        it.putExtra("content", content);
        setResult(RESULT_OK, it);
        finish();

    }


    /**
     * The network callbacks required by the base class are empty because this screen starts no
     * requests.
     */
    @Override
    protected void callBeforeDataBack(ByxNetTask netTask) {

    }

    @Override
    protected void callAfterDataBack(ByxNetTask netTask) {

    }

    @Override
    protected void callBackForServerSuccess(ByxNetTask netTask, ByxBaseResult baseResult) {

    }

    @Override
    protected void callBackForServerFailed(ByxNetTask netTask, ByxBaseResult baseResult) {

    }

    @Override
    protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {

    }

}
