/*
 * Shows the user's score history as a paged list that supports pull-to-refresh and load-more. The
 * page field drives every request. A refresh resets it to 0, and a load-more increments it before
 * getRecords sends it with the token. When the server answers, the callbacks check whether page is
 * 0: if so they replace the shared records list, otherwise they append to it. The adapter is built
 * around that list on the first success and notified on later ones. Failed requests undo the
 * increment, and result sizes decide whether load-more stays enabled.
 */
package com.welvatro.byx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.ByxPageArrayResult;
import com.welvatro.byx.ByxUtil;
import com.welvatro.byx.R;
import com.welvatro.byx.adapter.ScoreRecordAdapter;
import com.welvatro.byx.entity.ScoreRecord;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * Score history list
 *
 */
public class ScoreRecordActivity extends ByxActivity implements View.OnClickListener {
    private RefreshLoadmoreLayout layout;
    private ListView listview;
    private ImageButton left;
    private TextView title, right;
    private ProgressBar progressbar;
    /**
     * Zero-based page index sent as a string. A value of 0 means the current request is a refresh,
     * not a load-more.
     */
    private Integer page = 0;

    private ScoreRecordAdapter adapter;
	/**
	 * Backing list handed to the adapter. It is changed in place, never reassigned, so the adapter
	 * keeps seeing the same list.
	 */
	private ArrayList<ScoreRecord> records = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ranking);
        super.onCreate(savedInstanceState);
        getRecords();
    }

    private void getRecords() {
        // Sends the current page, so callers must set page before calling this.
        getNetWorker().scoreHistoryList(ByxUtil.getToken(), page.toString());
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
        ByxHttpInformation information = netTask.getHttpInformation();
        switch (information) {
            case SCORE_HISTORY_LIST:
            	// Swaps the progress bar for the list once the score history request has returned.
            	progressbar.setVisibility(View.GONE);
            	layout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(ByxNetTask netTask, ByxBaseResult baseResult) {
        ByxHttpInformation information = netTask.getHttpInformation();
        switch (information) {
            case SCORE_HISTORY_LIST:
            	ByxPageArrayResult<ScoreRecord> rResult = (ByxPageArrayResult<ScoreRecord>)baseResult;
                // A first page replaces all records. For example, with a system page size of 10,
                // getting 7 objects disables load-more because no further page can exist, while
                // getting 10 keeps it enabled.
                if (page == 0) {
                    layout.refreshSuccess();
                    records.clear();
                    records.addAll(rResult.getObjects());
                    if (rResult.getObjects().size() < getApplicationContext().getSysInitInfo().getSys_pagesize()) {
                        layout.setLoadmoreable(false);
                    } else {
                        layout.setLoadmoreable(true);
                    }

                } else {
                    layout.loadmoreSuccess();
                    // An empty later page means the end was reached, so load-more is turned off
                    // and a toast is shown instead of appending.
                    if (rResult.getObjects().size() > 0) {
                        records.addAll(rResult.getObjects());
                    } else {
                        layout.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                    }
                }

                // The adapter is created lazily on the first successful response and wraps
                // records. Later responses only need notifyDataSetChanged because records was
                // mutated in place.
                if (adapter == null) {
                    adapter = new ScoreRecordAdapter(mContext, records);
                    adapter.setEmptyString("暂无记录");
                    listview.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(ByxNetTask netTask, ByxBaseResult baseResult) {
        ByxHttpInformation information = netTask.getHttpInformation();
        switch (information) {
            case SCORE_HISTORY_LIST:
                showTextDialog(baseResult.getMsg());
                if (page == 0) {
                    layout.refreshFailed();
                } else {
                    // Rolls back the increment made in onStartLoadmore. For example, if loading
                    // page 2 fails, page returns to 1, and the next load-more requests page 2
                    // again instead of skipping it.
                    page--;
                    layout.loadmoreFailed();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
        ByxHttpInformation information = netTask.getHttpInformation();
        switch (information) {
            case SCORE_HISTORY_LIST:
                showTextDialog("获取记录失败");
                if (page == 0) {
                    layout.refreshFailed();
                } else {
                    // Same rollback as on a server failure, so a network error on page 3 leaves
                    // page at 2.
                    page--;
                    layout.loadmoreFailed();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        left = (ImageButton) findViewById(R.id.title_left);
        title = (TextView) findViewById(R.id.title);
        right = (TextView) findViewById(R.id.title_right_text);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
        listview = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void setListener() {
        left.setOnClickListener(this);
        title.setText("积分记录");
        right.setVisibility(View.GONE);

        layout.setOnStartListener(onStartListener);

    }

    private XtomRefreshLoadmoreLayout.OnStartListener onStartListener = new XtomRefreshLoadmoreLayout.OnStartListener() {
        @Override
        public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
            // A refresh always starts from the first page, whatever was loaded before.
            page = 0;
            getRecords();
        }

        @Override
        public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
            // The page is incremented before the request so getRecords sends the next page. The
            // failure callbacks decrement it again if the request does not succeed.
            page++;
            getRecords();
        }
    };
}
