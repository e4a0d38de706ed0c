/*
 * Shows customer search results in a list inside a fragment. findView binds the list and refresh
 * layout, then calls init. init reads "main_type" and "name" from the fragment arguments, starts
 * at page 0, builds a fresh list and adapter, and sends a search with the current user's token.
 * Network callbacks, chosen by request type, show and hide progress dialogs, show server or
 * failure messages, and fill the shared customers list that the adapter draws. Pull-to-refresh
 * reruns init, and load-more moves to the next page and appends its rows.
 */
package com.welvatro.byx.fragment;

import android.os.Bundle;
import android.widget.ListView;

import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxFragment;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.ByxPageArrayResult;
import com.welvatro.byx.R;
import com.welvatro.byx.adapter.AllCustomerAdapter;
import com.welvatro.byx.entity.Customer;
import com.welvatro.byx.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class CustomerSearchFragment extends ByxFragment {
    private String main_type;
    private ListView listview;
    private AllCustomerAdapter adapter;
    /**
     * The list instance given to the adapter; results are added to this same object so
     * notifyDataSetChanged shows them, and init replaces both list and adapter together.
     */
    private ArrayList<Customer> customers;
    private String name = "";
    private RefreshLoadmoreLayout refresh;
    /**
     * Zero-based page index sent with each search; while it is 0 the next search success replaces
     * the rows instead of appending.
     */
    private int page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.all_customer);
        super.onCreate(savedInstanceState);
        log_i(name + "------");
        log_i(main_type + "-----");
    }

    @Override
    protected void callBeforeDataBack(ByxNetTask netTask) {
        ByxHttpInformation information = netTask.getHttpInformation();
        // Only delete and search requests get a progress dialog; other request types do nothing
        // here.
        switch (information) {

            case CUSTOMER_DEL:
                showProgressDialog("正在删除");
                break;
            case CUS_SEARCH:
                showProgressDialog("正在搜索");
                break;
        }
    }

    @Override
    protected void callAfterDataBack(ByxNetTask netTask) {
        ByxHttpInformation information = netTask.getHttpInformation();
        switch (information) {

            case CUSTOMER_DEL:
                cancelProgressDialog();
                break;
            case CUS_SEARCH:
                cancelProgressDialog();
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(ByxNetTask netTask, ByxBaseResult baseResult) {
        ByxHttpInformation information = netTask.getHttpInformation();
        switch (information) {

            case CUSTOMER_DEL:
                showTextDialog(baseResult.getMsg());
                // After a delete the field is pointed at the adapter's own list and the view is
                // redrawn, without a new search.
                customers = adapter.getCustomers();
                adapter.notifyDataSetChanged();
                break;
            case CUS_SEARCH:
                ByxPageArrayResult<Customer> cusResult = (ByxPageArrayResult<Customer>) baseResult;
                // For example, after a refresh page is 0 and old rows are cleared; a load-more
                // with page 1 keeps the first page's rows and appends the new ones.
                if (page == 0) {
                    customers.clear();
                }
                customers.addAll(cusResult.getObjects());
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(ByxNetTask netTask, ByxBaseResult baseResult) {
        ByxHttpInformation information = netTask.getHttpInformation();
        switch (information) {

            case CUSTOMER_DEL:
                showTextDialog(baseResult.getMsg());
                break;

            case CUS_SEARCH:
                showTextDialog(baseResult.getMsg());
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
        ByxHttpInformation information = netTask.getHttpInformation();
        switch (information) {

            // Each request type gets a fixed failure message ("delete failed" or "search failed"),
            // whatever the failure type.
            case CUSTOMER_DEL:
                showTextDialog("删除失败");
                break;
            case CUS_SEARCH:
                showTextDialog("搜索失败");
                break;
        }
    }

    @Override
    protected void findView() {
        listview = (ListView) findViewById(R.id.listview);
        refresh = (RefreshLoadmoreLayout) findViewById(R.id.refresh_load);
        // Loading starts as soon as the views are bound.
        init();
    }

    public void init() {
        page = 0;
        main_type = getArguments().getString("main_type");
        name = getArguments().getString("name");
        customers = new ArrayList<>();
        adapter = new AllCustomerAdapter(this, customers);
        listview.setAdapter(adapter);
        // The search is sent with the token of the user held by the application.
        getCuss(ByxApplication.getInstance().getUser_2().getToken());
    }
    /**
     * 获取客户列表
     */
    private void getCuss(String token) {
        // The page index is sent as a decimal string, e.g. "0" for the first page.
        getNetWorker().cusSearch(token, main_type, name, page + "");
    }

    @Override
    protected void setListener() {
        // Load-more is switched off on the layout, so only pull-to-refresh is offered.
        refresh.setLoadmoreable(false);
        refresh.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
                // Refresh rebuilds the list and adapter and restarts at page 0; refreshSuccess is
                // called right after the request is sent, not when its data arrives.
                init();
                refresh.refreshSuccess();
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
                // For example, page goes from 0 to 1 to request the second page; loadmoreSuccess
                // is also called straight after sending.
                page++;
                getCuss(ByxApplication.getInstance().getUser_2().getToken());
                refresh.loadmoreSuccess();
            }
        });
    }
}
