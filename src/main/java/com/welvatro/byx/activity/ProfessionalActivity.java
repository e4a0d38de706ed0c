/*
 * Shows a screen listing professional-edition benefits fetched from the server, with a button that
 * opens VipDredgeActivity. findView binds the views and calls init, which sets the title, creates
 * the empty benefit list and sends the GET_VIP_DESC request. The callbacks, each keyed by the
 * request's ByxHttpInformation, then run for that request: a progress dialog is shown before and
 * cancelled after, a success refills the list, and a failure shows a message. checkLoginFlage
 * separately builds a prompt that leads to LoginActivity.
 */
package com.welvatro.byx.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxArrayResult;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;
import com.welvatro.byx.adapter.VipAdvanAdapter;
import com.welvatro.byx.dialog.ByxProgressDialog;
import com.welvatro.byx.entity.VipAdvan;

import java.util.ArrayList;

/**
 * 专业版权益
 */
public class ProfessionalActivity extends ByxActivity {
    private ImageButton back;
    private TextView title, right;
    private VipAdvanAdapter adapter;
    private ArrayList<VipAdvan> vipAdvans;
    private ListView listview;
    private ByxProgressDialog dialog;
    private Button dredge;
    private Dialog alertDialog;

    /**
     * One listener is shared by the back and dredge buttons and picks the action by view id; any
     * other id does nothing.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left:
                    finish();
                    break;
                case R.id.dredge:
                    Intent intent = new Intent(mContext, VipDredgeActivity.class);
                    startActivity(intent);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any findViewById call made during the base
        // class's setup can find these views.
        setContentView(R.layout.vip_advantange);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void callBeforeDataBack(ByxNetTask netTask) {
        // Only GET_VIP_DESC shows a progress dialog here, and callAfterDataBack cancels it for the
        // same request.
        ByxHttpInformation info = netTask.getHttpInformation();
        switch (info) {
            case GET_VIP_DESC:
                showProgressDialog("请稍候");
                break;

            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(ByxNetTask netTask) {
        ByxHttpInformation info = netTask.getHttpInformation();
        switch (info) {
            case GET_VIP_DESC:
                cancelProgressDialog();
                break;

            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(ByxNetTask netTask, ByxBaseResult baseResult) {
        ByxHttpInformation info = netTask.getHttpInformation();
        switch (info) {
            case GET_VIP_DESC:
                // The cast assumes that a GET_VIP_DESC success always carries an array result of
                // VipAdvan items.
                ByxArrayResult<VipAdvan> vipresults = (ByxArrayResult<VipAdvan>) baseResult;
                // Clearing before addAll replaces the earlier contents instead of appending. For
                // example, 3 old items plus 5 new ones leave 5.
                vipAdvans.clear();
                vipAdvans.addAll(vipresults.getObjects());
                // A new adapter over the refilled list is attached on every success.
                adapter = new VipAdvanAdapter(mContext, vipAdvans);
                listview.setAdapter(adapter);
                break;

            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(ByxNetTask netTask, ByxBaseResult baseResult) {
        ByxHttpInformation info = netTask.getHttpInformation();
        switch (info) {
            case GET_VIP_DESC:
                // For a server-side failure, the message from the server's result is shown as is.
                showTextDialog(baseResult.getMsg());
                break;

            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
        ByxHttpInformation info = netTask.getHttpInformation();
        switch (info) {
            case GET_VIP_DESC:
                // For a failure to get any data, a fixed text is shown, and failedType is not
                // used.
                showTextDialog("获取失败");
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
        listview = (ListView) findViewById(R.id.lsitview_vip);
        dredge = (Button) findViewById(R.id.dredge);
        // init runs last because it uses title and right, which are bound just above.
        init();
    }

    private void init() {
        right.setVisibility(View.GONE);
        title.setText("专业版介绍");
        // The list is created before the request is sent, so the success callback has a list to
        // clear and fill.
        vipAdvans = new ArrayList<VipAdvan>();
        getNetWorker().vipAdvanGet();
    }

    /**
     * This screen reads no extras from its intent.
     */
    @Override
    protected void getExras() {

    }

    @Override
    protected void setListener() {
        back.setOnClickListener(listener);
        dredge.setOnClickListener(listener);
    }

    /**
     * Builds and shows a not-logged-in prompt. Both buttons dismiss it through the alertDialog
     * field, and the positive button first opens LoginActivity.
     */
    private void checkLoginFlage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示")
                .setMessage("您尚未登录，请先去登录~")
                .setPositiveButton("去注册/登录", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                        alertDialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();

                    }
                });
        // show() creates and displays the dialog, and its result is kept so the button handlers
        // above can dismiss it.
        alertDialog = builder.show();
    }

}
