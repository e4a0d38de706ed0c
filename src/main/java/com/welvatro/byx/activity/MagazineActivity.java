/*
 * Shows a magazine issue in a WebView. The issue id and title phase come from the launching
 * intent. It requests the issue's URL through the shared network worker using the current user's
 * token, and handles each stage of that request through the base activity's callbacks. Success
 * loads the first returned URL into the WebView, and failures show a text dialog. The back key
 * steps back through the WebView's history before leaving the screen.
 */
package com.welvatro.byx.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxArrayResult;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;

/**
 * 杂志详情
 *
 */
public class MagazineActivity extends ByxActivity implements
        View.OnClickListener {
    private ImageButton title_left;
    private TextView title_text;
    private TextView title_right;
    private WebView webview;

    /**
     * Both start empty but are replaced by getExras, so they become null when the intent lacks the
     * matching extra.
     */
    private String phase = "";
    private String id = "";
    private ProgressBar progressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate, so views exist before super.onCreate runs.
        setContentView(R.layout.activity_magazine);
        super.onCreate(savedInstanceState);
        // The request sends whatever id holds at this point, which is only the intent value once
        // getExras has run.
        getMagazine();
    }

    private void getMagazine() {
        getNetWorker().magazineGet(getApplicationContext().getUser_2().getToken(), id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBeforeDataBack(ByxNetTask netTask) {

    }

    @Override
    protected void callAfterDataBack(ByxNetTask netTask) {
        // Only MAGAZINE_GET is handled in each callback; other request types fall through to
        // default and are ignored.
        ByxHttpInformation info = netTask.getHttpInformation();
        switch (info) {
            case MAGAZINE_GET:
                // The spinner is swapped for the WebView at this stage, whatever the request's
                // outcome.
                progressbar.setVisibility(View.GONE);
                webview.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(ByxNetTask netTask,
                                            ByxBaseResult baseResult) {
        ByxHttpInformation info = netTask.getHttpInformation();
        switch (info) {
            case MAGAZINE_GET:
                // The server result is expected to be a list whose first element is the page URL
                // to display.
                ByxArrayResult<String> sResult = (ByxArrayResult<String>) baseResult;
                String url = sResult.getObjects().get(0);
                webview.loadUrl(url);
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(ByxNetTask netTask, ByxBaseResult baseResult) {
        ByxHttpInformation info = netTask.getHttpInformation();
        switch (info) {
            case MAGAZINE_GET:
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
            case MAGAZINE_GET:
                // Covers failures before any server answer, such as network errors, unlike
                // callBackForServerFailed, which shows the server's own message.
                showTextDialog("加载失败");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // 如果点击了返回键，并且Webview可以执行返回操作，则返回，否则调用父类的方法
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            // 返回网页上一页
            webview.goBack();
            // Returning true consumes the key, so the activity stays open while the WebView has
            // pages to go back to.
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void findView() {
        title_left = (ImageButton) findViewById(R.id.title_left);
        title_text = (TextView) findViewById(R.id.title);
        title_right = (TextView) findViewById(R.id.title_right_text);
        webview = (WebView) findViewById(R.id.webview);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    protected void getExras() {
        phase = mIntent.getStringExtra("phase");
        id = mIntent.getStringExtra("id");
    }

    @Override
    protected void setListener() {
        title_left.setOnClickListener(this);
        title_text.setText(phase);
        // The right-hand title text is unused on this screen, so it is hidden.
        title_right.setVisibility(View.GONE);
    }

}
