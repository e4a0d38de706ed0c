/*
 * Shows a paged list of forum posts (Tie) in a pull-to-refresh, load-more list, filtered by the
 * sec_type, keyid and title_blog arguments the fragment receives. findView finds the views and
 * calls init, which resets paging and sends the first blogList request. Replies come back through
 * the four callback methods, which switch on the request's ByxHttpInformation. BLOG_LIST replies
 * fill or extend the shared blogs list and bind the adapter, while BLOG_SAVEOPERATE replies only
 * drive a progress dialog and a message. The page field is shared between the request and the
 * reply handlers, so each reply can tell a refresh (page 0) from a load-more.
 */
package com.welvatro.byx.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxFragment;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.ByxPageArrayResult;
import com.welvatro.byx.R;
import com.welvatro.byx.adapter.MyBlogAdapter;
import com.welvatro.byx.entity.Tie;
import com.welvatro.byx.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 我的帖子
 *
 */
public class MyPostForumFragment extends ByxFragment {

    private RefreshLoadmoreLayout layout;
    private ListView listview;
    private MyBlogAdapter adapter;
    private ArrayList<Tie> blogs;
    private Dialog dialog;
    private ProgressBar progessbar;
    private int position;

    /**
     * keytype, main_type and orderby are fixed query values sent unchanged with every list
     * request.
     */
    private String keytype = "2";
    private String keyid;
    private String main_type = "4";
    private String sec_type;
    private String orderby = "1";
    private String title_blog;
    /**
     * Zero-based page index, sent as a string; it rises on load-more and falls back by one when a
     * load-more fails.
     */
    private int page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.forum_fragment);
        super.onCreate(savedInstanceState);
    }

    protected void callBeforeDataBack(ByxNetTask netTask) {
        ByxHttpInformation information = netTask.getHttpInformation();
        // Only BLOG_SAVEOPERATE gets a blocking dialog; list loads are shown by the progress bar
        // instead.
        switch (information) {
            case BLOG_SAVEOPERATE:
                showProgressDialog("请稍候");
                break;
            default:
                break;
        }
    }

    protected void callAfterDataBack(ByxNetTask netTask) {
        ByxHttpInformation information = netTask.getHttpInformation();
        switch (information) {
            case BLOG_SAVEOPERATE:
                cancelProgressDialog();
                break;
            case BLOG_LIST:
                // Runs after every list reply, success or failure, so the first reply swaps the
                // progress bar for the list.
                layout.setVisibility(View.VISIBLE);
                progessbar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    protected void callBackForServerSuccess(ByxNetTask netTask,ByxBaseResult baseResult) {
        ByxHttpInformation information = netTask.getHttpInformation();
        switch (information) {
            case BLOG_SAVEOPERATE:
                showTextDialog(baseResult.getMsg());
                // Takes the adapter's list as the current one, so the fragment and adapter hold
                // the same data after the operation.
                blogs = adapter.getBlogs();
                log_i(blogs.size() + "");
                adapter.notifyDataSetChanged();
                break;
            case BLOG_LIST:
                ByxPageArrayResult<Tie> result2 = (ByxPageArrayResult<Tie>) baseResult;
                if (page == 0) {
                    layout.refreshSuccess();
                    blogs.clear();
                    blogs.addAll(result2.getObjects());
                    // A short first page means nothing follows: with a system page size of 10, a
                    // reply of 7 items turns load-more off, while 10 items leaves it on.
                    if (result2.getObjects().size() < ByxApplication.getInstance()
                            .getSysInitInfo().getSys_pagesize()) {
                        layout.setLoadmoreable(false);
                    } else {
                        layout.setLoadmoreable(true);
                    }
                } else {
                    layout.loadmoreSuccess();
                    // An empty later page marks the end, so load-more is turned off and the user
                    // is told.
                    if (result2.getObjects().size() > 0) {
                        blogs.addAll(result2.getObjects());

                    } else {
                        layout.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(getActivity(), "已经到最后啦");
                    }
                }
                // The adapter is built on the first list reply; later replies point it at the
                // current blogs list and notify it.
                if (adapter == null) {
                    adapter = new MyBlogAdapter(getActivity(), blogs, title_blog, this);
                    listview.setAdapter(adapter);
                } else {
                    adapter.setBlogs(blogs);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    protected void callBackForServerFailed(ByxNetTask netTask,ByxBaseResult baseResult) {
        ByxHttpInformation information = netTask.getHttpInformation();
        switch (information) {
            case BLOG_SAVEOPERATE:
                showTextDialog(baseResult.getMsg());
                break;
            case BLOG_LIST:
                showTextDialog(baseResult.getMsg());
                // For a failed load-more, page is stepped back so the next attempt asks for the
                // same page again; for example, a failed page 2 sets page to 1, and the next
                // load-more requests 2 again.
                if (page == 0) {
                    layout.refreshFailed();
                } else {
                    layout.loadmoreFailed();
                    page--;
                }
                break;
            default:
                break;
        }
    }

    protected void callBackForGetDataFailed(ByxNetTask netTask,int failedType) {
        ByxHttpInformation information = netTask.getHttpInformation();
        switch (information) {
            case BLOG_SAVEOPERATE:
                // Any transport failure of the save operation is reported with a fixed
                // delete-failed message.
                showTextDialog("删除失败");
                break;
            case BLOG_LIST:
                showTextDialog("获取帖子列表失败");
                if (page == 0) {
                    layout.refreshFailed();
                } else {
                    layout.loadmoreFailed();
                    page--;
                }
                break;
            default:
                break;
        }
    }

    protected void findView() {
        layout = (RefreshLoadmoreLayout) findViewById(R.id.refresh_load);
        listview = (ListView) findViewById(R.id.listview);
        progessbar = (ProgressBar) findViewById(R.id.progressbar);
        init();
    }

    private void init() {
        // Resetting page to 0 is how a refresh starts over from the first page; its reply
        // replaces the list.
        page = 0;
        if (blogs == null)
            blogs = new ArrayList<>();
        // getArguments() must be set with these keys; init runs again on each refresh and re-reads
        // them.
        sec_type = getArguments().getString("sec_type");
        keyid = getArguments().getString("keyid");
        title_blog = getArguments().getString("title_blog");
        getTies();
    }

    private void getTies() {
        // Needs a logged-in user for the token; page is converted to a string for the request.
        getNetWorker().blogList(ByxApplication.getInstance().getUser_2().getToken(),
                keytype, keyid, main_type, sec_type, orderby, page + "");
    }

    protected void setListener() {
        layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
                init();
                // The refresh indicator is ended right after the request is sent, before its reply
                // arrives; the reply handler ends it again.
                layout.refreshSuccess();
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
                // page is raised before the request so the reply handlers see a non-zero page and
                // append instead of replace.
                page++;
                getTies();
                layout.loadmoreSuccess();
            }
        });
    }
}
