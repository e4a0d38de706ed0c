/*
 * Shows a paged list of magazines with pull-to-refresh and load-more. Each request goes through
 * getNetWorker().magazineList with the shared page counter, and the network callbacks then branch
 * on the request type. Page 0 replaces the list and uses the page size to decide whether more can
 * be loaded, while later pages append. A failed load-more rolls the page back so the same page is
 * requested again. A BLOG_MARK success opens the magazine held by the adapter and marks it read.
 */
package com.welvatro.byx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.ByxPageArrayResult;
import com.welvatro.byx.R;
import com.welvatro.byx.adapter.MagazineAdapter;
import com.welvatro.byx.entity.Magazine;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class MagazineListActivity extends ByxActivity implements View.OnClickListener {

    private RefreshLoadmoreLayout layout;
    private XtomListView listview;
    private MagazineAdapter adapter;
    private ImageButton title_left;
    private TextView title_text;
    private TextView title_right;
    private ProgressBar progressbar;
    /**
     * The backing list is cleared and refilled in place rather than replaced, because the adapter
     * is built once with this same list.
     */
    private ArrayList<Magazine> magazines = new ArrayList<>();
    /**
     * Zero-based page index: 0 means a refresh, and any higher value means a load-more.
     */
    private Integer page = 0;

    /**
     * 自定义的接口回调，这里是处理下拉刷新，上拉加载
     */
    private XtomRefreshLoadmoreLayout.OnStartListener onStartListener = new XtomRefreshLoadmoreLayout.OnStartListener() {

        @Override
        public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
            // 开始下拉刷新，重置page值
            page = 0;
            magazineList();


        }

        @Override
        public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
            // 开始上拉加载，page++
            page++;
            magazineList();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ranking);
        super.onCreate(savedInstanceState);
        // Fetches the first page at startup, since page starts at 0.
        magazineList();
    }

    private void magazineList() {
        // The page is sent as its decimal string, for example "2" for the third page.
        getNetWorker().magazineList(page.toString());
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled, and it closes the screen.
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
            case MAGAZINE_LIST:
                // Swaps the loading spinner for the list once the list request has returned.
                progressbar.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(ByxNetTask netTask,
                                            ByxBaseResult baseResult) {
        ByxHttpInformation information = netTask.getHttpInformation();
        switch (information) {
            case MAGAZINE_LIST:
                ByxPageArrayResult<Magazine> result = (ByxPageArrayResult<Magazine>) baseResult;
                // A refresh result replaces everything. With a page size of 20, a first page of 12
                // items turns load-more off, while 20 items keeps it on.
                if (page == 0) {
                    layout.refreshSuccess();
                    magazines.clear();
                    magazines.addAll(result.getObjects());
                    // 如果集合中的数据不足sys_pagesize，就不能进行上拉加载
                    if (result.getObjects().size() < getApplicationContext()
                            .getSysInitInfo().getSys_pagesize()) {
                        layout.setLoadmoreable(false);
                    } else {
                        layout.setLoadmoreable(true);
                    }
                } else {
                    layout.loadmoreSuccess();
                    // An empty later page means the end has been reached, so load-more is switched
                    // off instead of appending nothing.
                    if (result.getObjects().size() > 0) {
                        magazines.addAll(result.getObjects());
                    } else {
                        layout.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                    }
                }
                // The adapter is created on the first successful result and only notified on later
                // ones, so it keeps pointing at the same magazines list.
                if (adapter == null) {
                    adapter = new MagazineAdapter(mContext, magazines, listview);
                    listview.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }


                break;
            case BLOG_MARK:
                Intent itMag = new Intent(mContext, MagazineActivity.class);
                // The id and phase come from the magazine stored in the adapter's magazine field,
                // which must already be set when the BLOG_MARK request succeeds.
                itMag.putExtra("id", adapter.magazine.getId());
                itMag.putExtra("phase", adapter.magazine.getPhase());
                startActivity(itMag);
                // Marks the item as read locally and refreshes the rows, so its read state shows
                // without reloading the list.
                adapter.magazine.setIs_read("1");
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(ByxNetTask netTask,
                                           ByxBaseResult baseResult) {
        ByxHttpInformation information = netTask.getHttpInformation();
        switch (information) {
            case MAGAZINE_LIST:
                showTextDialog(baseResult.getMsg());
                // On a refresh failure the list is left untouched. On a load-more failure, page is
                // rolled back: if loading page 3 fails, page returns to 2 and the next pull-up
                // requests 3 again.
                if (page == 0) {
                    layout.refreshFailed();
                } else {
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
            case MAGAZINE_LIST:
                // Uses the same rollback as a server failure, but with a fixed message because no
                // server text is available.
                showTextDialog("获取杂志列表失败");
                if (page == 0) {
                    layout.refreshFailed();
                } else {
                    page--;
                    layout.loadmoreFailed();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void getExras() {
    }

    @Override
    protected void findView() {
        title_left = (ImageButton) findViewById(R.id.title_left);
        title_text = (TextView) findViewById(R.id.title);
        title_right = (TextView) findViewById(R.id.title_right_text);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
        listview = (XtomListView) findViewById(R.id.listview);

    }

    @Override
    protected void setListener() {
        title_left.setOnClickListener(this);
        // The title text is fixed here, and the right-hand title control is hidden because this
        // screen has no action for it.
        title_text.setText("保险之星杂志");
        title_right.setVisibility(View.GONE);
        // Without this listener, the pull and load gestures would never reset or advance page, and
        // would never call magazineList.
        layout.setOnStartListener(onStartListener);

    }
}
