/*
 * Lets the user become or stay a VIP by spending points, paying through Alipay or UnionPay, or
 * redeeming a code. Taps pick one payment row, and the confirm button sends the matching request
 * through the shared net worker. The base-class callbacks, keyed by each task's
 * ByxHttpInformation, show and hide progress dialogs, report server or network failures, and hand
 * payment data to the gateway. Alipay results return through AlipayHandler and UnionPay results
 * through onActivityResult. Every success path shows a renewal or opening message and logs in
 * again with the stored credentials so the cached user is refreshed.
 */
package com.welvatro.byx.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxArrayResult;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.ByxNetWorker;
import com.welvatro.byx.ByxUtil;
import com.welvatro.byx.R;
import com.welvatro.byx.alipay.Result;
import com.welvatro.byx.entity.AlipayTrade;
import com.welvatro.byx.entity.SysInitInfo;
import com.welvatro.byx.entity.UnionTrade;
import com.welvatro.byx.entity.User;
import com.welvatro.byx.view.DoubleButtonDialog;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * @ClassName:VipDredgeActivity
 */
public class VipDredgeActivity extends ByxActivity implements View.OnClickListener {
    private ImageButton title_left;
    private TextView title_text, title_right;
    private TextView price, price_score, vip_info;
    /**
     * Clickable rows that wrap the three payment radio buttons; onClick checks the tapped one and
     * unchecks the other two by hand.
     */
    private LinearLayout ll_score, ll_ali, ll_union;
    /**
     * Hidden together with ll_score when the user's first_pay is "0".
     */
    private View divider;
    private RadioButton rbtn_score, rbtn_ali, rbtn_union;
    private Button btn_confirm;

    /**
     * Built only when the point balance is below the VIP point price; its buttons are wired to
     * bListener.
     */
    private DoubleButtonDialog dbDialog;
    /**
     * Activation code input read when send_code is tapped.
     */
    private EditText code;
    private Button sendcode;
    /**
     * Kept in a field so the positive-button listener, created before the dialog exists, can
     * dismiss it later.
     */
    AlertDialog alert = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_vipdredge);
        super.onCreate(savedInstanceState);
        // setData writes into the price views, so it runs only after the layout has been set.
        setData();
    }

    /**
     * Fills the price labels from SysInitInfo; for example vip_by_money "30" gives "30元" and
     * vip_by_score "300" gives "(或300积分)". The points option is hidden only when first_pay equals
     * "0"; any other value, including null, leaves it shown.
     */
    private void setData() {
        SysInitInfo sys = getApplicationContext().getSysInitInfo();
        price.setText(sys.getVip_by_money() + "元");
        price_score.setText("(或" + sys.getVip_by_score() + "积分)");
        if ("0".equals(ByxUtil.getUser().getFirst_pay())) {
            ll_score.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left:// 返回按键
            finish();
            break;
        case R.id.vip_info:// 会员说明
            Intent itWeb = new Intent(mContext, WebActivity.class);
            itWeb.putExtra("title", "会员说明");
            // The page address is ByxUtil.getSys() with "webview/parm/vip" appended.
            itWeb.putExtra("weburl", ByxUtil.getSys() + "webview/parm/vip");
            startActivity(itWeb);
            break;

        case R.id.send_code:// 激活码
            String mes = code.getText().toString();
            // TextUtils.isEmpty treats both null and "" as empty, so no request is sent for a
            // blank code.
            if (TextUtils.isEmpty(mes)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("提示");
                builder.setMessage("验证码不能为空");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                    int i) {
                                alert.dismiss();
                            }
                        });
                alert = builder.create();
                alert.show();
            } else {
                // The result of the redemption request arrives later through the callback methods
                // below, not here.
                getNetWorker().open_member_by_code(mes,
                        getApplicationContext().getUser_2().getToken());
            }
            break;
        // Each row keeps exactly one of the three radio buttons checked, so confirm can test them
        // one at a time.
        case R.id.ll_score:
            rbtn_union.setChecked(false);
            rbtn_ali.setChecked(false);
            rbtn_score.setChecked(true);
            break;
        case R.id.ll_ali:
            rbtn_ali.setChecked(true);
            rbtn_union.setChecked(false);
            rbtn_score.setChecked(false);
            break;
        case R.id.ll_union:
            rbtn_union.setChecked(true);
            rbtn_ali.setChecked(false);
            rbtn_score.setChecked(false);
            break;

        case R.id.confirm:
            if (rbtn_score.isChecked()) {
                // Both values are parsed with Long.valueOf, which throws on null or non-numeric
                // text. A balance of 200 against a price of 300 opens the recharge dialog and
                // returns, while a balance of exactly 300 is enough and sends vipByScore.
                if (Long.valueOf(ByxUtil.getUser().getCurrent_score()) < Long
                        .valueOf(getApplicationContext().getSysInitInfo()
                                .getVip_by_score())) {
                    dbDialog = new DoubleButtonDialog(mContext);
                    dbDialog.setText("您的积分不足，赶紧去充值吧");
                    dbDialog.setText1("对不起！");
                    dbDialog.setLeftButtonText("知道了");
                    dbDialog.setRightButtonText("积分充值");
                    dbDialog.setButtonListener(bListener);
                    return;
                }
                getNetWorker().vipByScore(ByxUtil.getToken());
            } else {
                // Reached whenever points are not selected; if neither Alipay nor UnionPay is
                // checked either, toPay sends nothing.
                toPay();
            }
            break;
        }

    }

    // 发起对应的支付请求
    private void toPay() {
        // Both gateways receive the same amount, the token from getUser_2, and the fixed arguments
        // "4" and "无".
        String total_fee = getApplicationContext().getSysInitInfo()
                .getVip_by_money();
        User user = getApplicationContext().getUser_2();
        String token = user.getToken();

        if (rbtn_ali.isChecked()) {
            getNetWorker().alipay(token, "4", total_fee, "无");
        } else if (rbtn_union.isChecked()) {
            getNetWorker().unionpay(token, "4", total_fee, "无");
        }
    }

    @Override
    protected void callBeforeDataBack(ByxNetTask netTask) {
        ByxHttpInformation information = netTask.getHttpInformation();
        switch (information) {
        case SCORE_PRICE_LIST:
            showProgressDialog("请求价格列表");
            break;
        case VIP_BY_SCORE:
            showProgressDialog("请稍候");
            break;
        case ALIPAY:
            showProgressDialog("请稍候");
            break;
        case UNIONPAY:
            showProgressDialog("请稍候");
            break;
        }
    }

    @Override
    protected void callAfterDataBack(ByxNetTask netTask) {
        // Runs for every task, so any dialog opened in callBeforeDataBack is always closed.
        cancelProgressDialog();
    }

    @Override
    protected void callBackForServerSuccess(ByxNetTask netTask,
            ByxBaseResult baseResult) {
        ByxHttpInformation information = netTask.getHttpInformation();
        switch (information) {
        case CLIENT_LOGIN: // 登录
            // Replaces the app's stored user with the first returned object; this is how the
            // re-logins after payment refresh the VIP flag. An empty list would throw on get(0).
            ByxArrayResult<User> userResult = (ByxArrayResult<User>) baseResult;
            User user = userResult.getObjects().get(0);
            getApplicationContext().setUser(user);
            break;
        case SEND_CODE:
            // The flag is read from the cached user before the re-login refreshes it, so "1" means
            // the user was already a VIP and the renewal wording is shown.
            if (ByxUtil.getUser().getIsvip().equals("1")) {
                showTextDialog("恭喜会员续费成功");
            } else {
                showTextDialog("恭喜会员开通成功");
            }
            // Unlike the other success paths, this goes through checkLogin, which skips the login
            // when stored credentials are missing.
            checkLogin();
            break;
        case VIP_BY_SCORE:
            if (ByxUtil.getUser().getIsvip().equals("1")) {
                showTextDialog("恭喜会员续费成功");
            } else {
                showTextDialog("恭喜会员开通成功");
            }
            // Logs in again with the saved credentials so the CLIENT_LOGIN branch stores the
            // updated user.
            getNetWorker().clientLogin(
                    XtomSharedPreferencesUtil.get(mContext, "username"),
                    XtomSharedPreferencesUtil.get(mContext, "password"));
            break;
        case ALIPAY:
            ByxArrayResult<AlipayTrade> aResult = (ByxArrayResult<AlipayTrade>) baseResult;
            AlipayTrade trade = aResult.getObjects().get(0);
            String orderInfo = trade.getAlipaysign();
            // The signed order string is handed to AliPay on a separate thread; the outcome comes
            // back through AlipayHandler.
            new AlipayThread(orderInfo).start();
            break;
        case UNIONPAY:
            ByxArrayResult<UnionTrade> uResult = (ByxArrayResult<UnionTrade>) baseResult;
            UnionTrade uTrade = uResult.getObjects().get(0);
            String uInfo = uTrade.getTn();
            // The trade number tn starts the UnionPay plugin activity, and its outcome is
            // delivered to onActivityResult.
            UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null,
                    uInfo, "00");
            break;
        }
    }

    /**
     * 二次登录
     */
    private void checkLogin() {
        String username = XtomSharedPreferencesUtil.get(this, "username");
        String password = XtomSharedPreferencesUtil.get(this, "password");
        if (!isNull(username) && !isNull(password)) { // 自动登录
            ByxNetWorker netWorker = getNetWorker();
            netWorker.clientLogin(username, password);
        }
    }

    @Override
    protected void callBackForServerFailed(ByxNetTask netTask,
            ByxBaseResult baseResult) {
        ByxHttpInformation information = netTask.getHttpInformation();
        switch (information) {
        case SEND_CODE:
            showTextDialog(baseResult.getMsg());
            break;
        case SCORE_PRICE_LIST:
            showTextDialog(baseResult.getMsg());
            break;
        case ALIPAY:
            showTextDialog(baseResult.getMsg());
            break;
        case UNIONPAY:
            showTextDialog(baseResult.getMsg());
            break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(ByxNetTask netTask,
            int failedType) {
        ByxHttpInformation information = netTask.getHttpInformation();
        switch (information) {
        case ALIPAY:
            showTextDialog("支付失败");
            break;
        case UNIONPAY:
            showTextDialog("支付失败");
            break;
        }
    }

    @Override
    protected void findView() {
        title_left = (ImageButton) findViewById(R.id.title_left);
        title_text = (TextView) findViewById(R.id.title);
        title_right = (TextView) findViewById(R.id.title_right_text);

        price = (TextView) findViewById(R.id.price);
        price_score = (TextView) findViewById(R.id.price_score);
        vip_info = (TextView) findViewById(R.id.vip_info);

        ll_ali = (LinearLayout) findViewById(R.id.ll_ali);
        ll_score = (LinearLayout) findViewById(R.id.ll_score);
        ll_union = (LinearLayout) findViewById(R.id.ll_union);

        rbtn_ali = (RadioButton) findViewById(R.id.rbtn_alipay);
        rbtn_score = (RadioButton) findViewById(R.id.rbtn_score);
        rbtn_union = (RadioButton) findViewById(R.id.rbtn_union);

        btn_confirm = (Button) findViewById(R.id.confirm);
        divider = findViewById(R.id.divider);

        code = (EditText) findViewById(R.id.code);
        sendcode = (Button) findViewById(R.id.send_code);
    }

    @Override
    protected void getExras() {
    }

    @Override
    protected void setListener() {
        title_left.setOnClickListener(this);
        title_text.setText("开通会员");
        title_right.setVisibility(View.GONE);
        vip_info.setOnClickListener(this);
        ll_ali.setOnClickListener(this);
        ll_score.setOnClickListener(this);
        ll_union.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        sendcode.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result intent is treated as a UnionPay result, whatever requestCode is. The
        // "pay_result" extra is compared case-insensitively with success, fail and cancel, and any
        // other value shows nothing.
        if (data != null) {
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                if (ByxUtil.getUser().getIsvip().equals("1")) {
                    showTextDialog("恭喜会员续费成功");
                } else {
                    showTextDialog("恭喜会员开通成功");
                }

                Intent intent = new Intent();
                // Announces the completed purchase with the broadcast action "com.hema.vip" before
                // refreshing the user.
                intent.setAction("com.hema.vip");
                sendBroadcast(intent);
                getNetWorker().clientLogin(
                        XtomSharedPreferencesUtil.get(mContext, "username"),
                        XtomSharedPreferencesUtil.get(mContext, "password"));
                btn_confirm.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 1500);
            } else {
                String msg = "";
                if (str.equalsIgnoreCase("fail")) {
                    msg = "支付失败！";
                    showTextDialog(msg);
                } else if (str.equalsIgnoreCase("cancel")) {
                    msg = "您取消了支付";
                    showTextDialog(msg);
                }
            }
        }
    }

    /**
     * Both buttons close the dialog; only the right one goes on to ScoreBuyActivity to buy points.
     */
    private DoubleButtonDialog.OnButtonListener bListener = new DoubleButtonDialog.OnButtonListener() {

        @Override
        public void onRightButtonClick(DoubleButtonDialog doubleButtonDialog) {
            doubleButtonDialog.cancel();
            Intent itRecharge = new Intent(mContext, ScoreBuyActivity.class);
            startActivity(itRecharge);
        }

        @Override
        public void onLeftButtonClick(DoubleButtonDialog doubleButtonDialog) {
            doubleButtonDialog.cancel();
        }
    };

    // 支付线程
    private class AlipayThread extends Thread {
        String orderInfo;
        AlipayHandler alipayHandler;

        /**
         * The handler is created here, on the thread that builds the worker, not in run(), so it
         * binds to that thread's Looper and handleMessage runs there rather than on the worker.
         */
        public AlipayThread(String orderInfo) {
            this.orderInfo = orderInfo;
            alipayHandler = new AlipayHandler(VipDredgeActivity.this);
        }

        @Override
        public void run() {
            AliPay alipay = new AliPay(VipDredgeActivity.this, alipayHandler);
            try {
                // The raw result string from AliPay is forwarded as the message object for
                // AlipayHandler to parse.
                String result = alipay.pay(orderInfo);
                log_i("result = " + result);
                Message msg = new Message();
                msg.obj = result;
                alipayHandler.sendMessage(msg);
            } catch (Exception e) {
                // An exception here only prints its trace; no message is sent, so the user sees no
                // result.
                e.printStackTrace();
            }
        }
    }

    // 支付结果
    static class AlipayHandler extends Handler {
        /**
         * Holds the activity so the handler can show dialogs, broadcast and start the re-login.
         */
        VipDredgeActivity activity;

        public AlipayHandler(VipDredgeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Result parses the raw string; only status 9000 takes the success path, and every
            // other status shows the text from getResult().
            Result result = new Result((String) msg.obj);
            int staus = result.getResultStatus();
            switch (staus) {
            case 9000:
                if (ByxUtil.getUser().getIsvip().equals("1")) {
                    activity.showTextDialog("恭喜会员续费成功");
                } else {
                    activity.showTextDialog("恭喜会员开通成功");
                }
                Intent intent = new Intent();
                intent.setAction("com.hema.vip.ali");
                // setPackage limits delivery of the "com.hema.vip.ali" broadcast to receivers in
                // com.welvatro.byx.
                intent.setPackage("com.welvatro.byx");
                activity.sendBroadcast(intent);
                activity.getNetWorker().clientLogin(
                        XtomSharedPreferencesUtil.get(activity, "username"),
                        XtomSharedPreferencesUtil.get(activity, "password"));
                postAtTime(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 1500);
                break;
            default:
                activity.showTextDialog(result.getResult());
                break;
            }
        }
    }
}
