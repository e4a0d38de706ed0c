/*
 * Shows customers found by a name search, lets a tap return the chosen customer to the hosting
 * activity, and lets a long press delete one after confirmation. findView calls init, which resets
 * the page, reads the "name" argument, attaches an adapter over the customers list and requests
 * the first page. The network callbacks branch on the request type: search and delete show and
 * cancel progress dialogs and report failures. A successful search fills the list, and a
 * successful delete removes the row whose index was stored at long press. Pull-to-refresh reruns
 * init.
 */
package com.welvatro.byx.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxFragment;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.ByxPageArrayResult;
import com.welvatro.byx.R;
import com.welvatro.byx.adapter.CustomerListAdapter;
import com.welvatro.byx.entity.Customer;
import com.welvatro.byx.entity.User;
import com.welvatro.byx.view.RefreshLoadmoreLayout;

import java.io.Serializable;
import java.util.ArrayList;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class ZhunCustomerFragment extends ByxFragment {
    private ListView listView;
    private RefreshLoadmoreLayout refresh;
    /**
     * Zero-based page counter sent as text; while it is 0, a search reply replaces the list
     * instead of appending to it.
     */
    private Integer page;
    private ArrayList<Customer> customers;
    private CustomerListAdapter adapter;
    private User user;
    private Dialog dialog;
    /**
     * Index of the long-pressed row, kept so the confirm button and the delete success handler can
     * both reach it later.
     */
    private int position;
    private String name = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.customer_list);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void callBeforeDataBack(ByxNetTask netTask) {
        ByxHttpInformation information = netTask.getHttpInformation();
        // Only search and delete requests show a progress dialog; every other request type falls
        // through.
        switch (information) {
            case CUSTOMER_DEL:
                showProgressDialog("正在删除");
                break;
            case CUS_SEARCH:
                showProgressDialog("正在查找");
                break;
            default:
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
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(ByxNetTask netTask,
                           ByxBaseResult baseResult) {
        ByxHttpInformation information = netTask.getHttpInformation();
        switch (information) {
            case CUSTOMER_DEL:
                showTextDialog(baseResult.getMsg());
                // The row is removed by the index stored at long press, so the list must keep the
                // same order until the delete reply arrives.
                customers.remove(position);
                adapter.notifyDataSetChanged();
                break;
            case CUS_SEARCH:
                // The cast relies on search replies being parsed as a paged array of Customer.
                ByxPageArrayResult<Customer> customerResult = (ByxPageArrayResult<Customer>) baseResult;
                // For example, after a refresh page is 0 and the old rows are cleared; on page 1
                // the new rows are appended after them.
                if (page == 0) {
                    customers.clear();
                }
                // The adapter is notified even for an empty reply, so a list just cleared on page
                // 0 redraws as empty.
                if (customerResult.getObjects().size() == 0) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                customers.addAll(customerResult.getObjects());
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
            case CUSTOMER_DEL:
                showTextDialog(baseResult.getMsg());
                break;
            case CUS_SEARCH:
                showTextDialog(baseResult.getMsg());
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(ByxNetTask netTask,
                           int failedType) {
        ByxHttpInformation information = netTask.getHttpInformation();
        switch (information) {
            case CUSTOMER_DEL:
                showTextDialog("删除失败");
                break;
            case CUS_SEARCH:
                showTextDialog("查找失败");
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        listView = (ListView) findViewById(R.id.listview);
        refresh = (RefreshLoadmoreLayout) findViewById(R.id.refresh_load);
        // init runs here, after the views are found, because it attaches the adapter to listView.
        init();
    }

    private void init() {
        page = 0;
        // Requires arguments carrying "name"; getArguments() on a fragment without arguments
        // yields null, and calling getString on it fails.
        name = getArguments().getString("name");
        customers = new ArrayList<Customer>();
        ByxApplication application = ByxApplication
                .getInstance();
        user = application.getUser_2();
        // The adapter holds the same list object that the callbacks clear and fill in place, so
        // notifyDataSetChanged is enough to redraw.
        adapter = new CustomerListAdapter(getActivity(),customers,getActivity(),this);
        listView.setAdapter(adapter);
        getCustomerList(user.getToken());
    }

    private void getCustomerList(String token) {
        // Sends the token, the literal "1", the search name and the page number converted to a
        // string.
        getNetWorker().cusSearch(token,"1",name,page+"");
    }

    @Override
    protected void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (customers.size() != 0) {
                    // The activity's own launching intent is reused to carry the chosen customer
                    // back with RESULT_OK before the activity closes.
                    Intent intent = getActivity().getIntent();
                    intent.putExtra("customer",(Serializable)customers.get(position));
                    getActivity().setResult(Activity.RESULT_OK,intent);
                    getActivity().finish();
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (customers.size() != 0) {
                    // The outer field is set because the inner dialog listener's parameters shadow
                    // it.
                    ZhunCustomerFragment.this.position = position;
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("是否确认删除？");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ByxApplication application = ByxApplication.getInstance();
                            getNetWorker().customerDel(application.getUser_2().getToken(),customers.get(ZhunCustomerFragment.this.position).getId());
                            dialog.cancel();
                        }
                    });
                    dialog = builder.show();
                }
                // Returning true consumes the long press so the item click does not also fire and
                // finish the activity.
                return true;
            }
        });

        refresh.setLoadmoreable(false);
        refresh.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
                // Rebuilds the list and adapter and requests page 0 again.
                init();
                // Marked done right away, so the indicator closes before the search reply arrives.
                refresh.refreshSuccess();

            }
            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
                // The page is advanced before the request so the reply is appended as the next
                // page.
                page++;
                getCustomerList(user.getToken());
                refresh.loadmoreSuccess();
            }
        });
    }

}
