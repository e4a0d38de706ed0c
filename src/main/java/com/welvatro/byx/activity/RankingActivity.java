/*
 * Shows a paged ranking list that loads from the server with pull-to-refresh and load-more.
 * onCreate and the refresh listener call rankingList, which asks the network worker for the page
 * held in the page field. The base class then calls back with the result: success merges rows into
 * the rankings list that the adapter shows, while a server or transport failure shows a dialog and
 * ends the layout's refresh or load-more state. The page field is the only state shared by the
 * request and the callbacks, so it must be set before each request is sent.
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
import com.welvatro.byx.R;
import com.welvatro.byx.adapter.RankingAdapter;
import com.welvatro.byx.entity.Ranking;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class RankingActivity extends ByxActivity implements View.OnClickListener {
    private ImageButton left;
    private TextView title;
    private TextView right;
    private ProgressBar progressbar;
    private RefreshLoadmoreLayout layout;
    private ListView listview;

    /**
     * Zero-based page sent to the server, where 0 means a full refresh that replaces the list; it
     * is bumped before a load-more request and stepped back if that request fails, so the next
     * load-more asks for the same page again.
     */
    private Integer page = 0;
    /**
     * Same list object handed to the adapter, so it is changed in place and notifyDataSetChanged
     * is enough to redraw.
     */
    private ArrayList<Ranking> rankings = new ArrayList<Ranking>();
    private RankingAdapter adapter;

    private XtomRefreshLoadmoreLayout.OnStartListener onStartListener = new XtomRefreshLoadmoreLayout.OnStartListener() {

        @Override
        public void onStartRefresh(
                XtomRefreshLoadmoreLayout xtomRefreshLoadmoreLayout) {
            page = 0;
            rankingList();
        }

        @Override
        public void onStartLoadmore(
                XtomRefreshLoadmoreLayout xtomRefreshLoadmoreLayout) {
            page++;
            rankingList();
        }
    };

    @Override
    protected void callBackForServerSuccess(ByxNetTask netTask,
                                            ByxBaseResult baseResult) {
        ByxHttpInformation info = netTask.getHttpInformation();
        switch (info) {
            case RANKING_LIST:
                @SuppressWarnings("unchecked")
                ByxPageArrayResult<Ranking> rResult = (ByxPageArrayResult<Ranking>) baseResult;
                // Page 0 replaces the list. Load-more stays on only for a full page: with a system
                // page size of 20, 20 rows keep it on and 12 rows turn it off.
                if (page == 0) {
                    layout.refreshSuccess();
                    rankings.clear();
                    rankings.addAll(rResult.getObjects());
                    if (rResult.getObjects().size() < getApplicationContext().getSysInitInfo().getSys_pagesize())
                        layout.setLoadmoreable(false);
                    else
                        layout.setLoadmoreable(true);
                } else {
                    layout.loadmoreSuccess();
                    // A later page that comes back empty turns load-more off and shows a short
                    // toast. A non-empty but short page is appended and leaves load-more on, so
                    // the end is only found by one more empty request.
                    if (rResult.getObjects().size() > 0) {
                        rankings.addAll(rResult.getObjects());
                    } else {
                        layout.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                    }
                }
                // The adapter is made on the first successful result and bound to the shared list;
                // later results only notify it.
                if (adapter == null) {
                    adapter = new RankingAdapter(mContext, rankings);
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
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ranking);
        super.onCreate(savedInstanceState);
        rankingList();
    }

    private void rankingList() {
        // The page goes to the network worker as a string, together with the token of the user
        // held by the application context.
        getNetWorker().rankingList(getApplicationContext().getUser_2().getToken(), page.toString());
    }

    @Override
    protected void callBeforeDataBack(ByxNetTask netTask) {
        ByxHttpInformation info = netTask.getHttpInformation();
        switch (info) {
            case RANKING_LIST:
                break;

            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(ByxNetTask netTask) {
        ByxHttpInformation info = netTask.getHttpInformation();
        switch (info) {
            case RANKING_LIST:
                // Runs once the request has finished, whatever its outcome, so the first-load
                // spinner is replaced by the list.
                progressbar.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(ByxNetTask netTask,
                                           ByxBaseResult baseResult) {
        ByxHttpInformation info = netTask.getHttpInformation();
        switch (info) {
            case RANKING_LIST:
                showTextDialog(baseResult.getMsg());
                // Page 0 ends the refresh state; any other page ends load-more and undoes the
                // increment.
                if (page == 0)
                    layout.refreshFailed();
                else {
                    layout.loadmoreFailed();
                    // Example: a failed request for page 2 sets page back to 1, so the next
                    // load-more asks for page 2 again.
                    page--;
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(ByxNetTask netTask,
                                            int failedType) {
        ByxHttpInformation info = netTask.getHttpInformation();
        switch (info) {
            case RANKING_LIST:
                // The same rollback as the server-failure path applies; failedType is not used, so
                // every kind of failure gets one generic message.
                showTextDialog("获取列表失败");
                if (page == 0)
                    layout.refreshFailed();
                else {
                    layout.loadmoreFailed();
                    page--;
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
        // Besides wiring listeners, this sets the title text, hides the right-hand title text and
        // attaches the refresh and load-more listener.
        title.setText("全国排名");
        right.setVisibility(View.GONE);
        layout.setOnStartListener(onStartListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // The left title button closes the screen.
                finish();
                break;
            default:
                break;
        }
    }

}
