/*
 * Shows the customers found by a name search and lets the user either pick one to return to the
 * hosting activity or long-press one to delete it. init() resets the page to 0, builds a new list
 * and adapter and sends the search. The network callbacks show and hide progress dialogs, merge
 * each returned page into the shared customers list, and rerun init() after a successful delete.
 * The fields customers, page and position are shared between the listeners and the callbacks.
 * listView must be bound before init() or setListener() use it.
 */
package com.welvatro.byx.fragment;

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

public class RelativeCustomerFragment extends ByxFragment {
    private ArrayList<Customer> customers;
    private CustomerListAdapter adapter;
    private ListView listView;
    private Integer page;
    private RefreshLoadmoreLayout refresh;
    private User user;
    private int position;
    private String name;
    private Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.customer_list);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void callBeforeDataBack(ByxNetTask netTask) {
        ByxHttpInformation information = netTask
                .getHttpInformation();
        // Only delete and search requests show a progress dialog; any other request type passes
        // through untouched.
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
        ByxHttpInformation information = netTask
                .getHttpInformation();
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
        ByxHttpInformation information = netTask
                .getHttpInformation();
        switch (information) {
            case CUSTOMER_DEL:
                showTextDialog(baseResult.getMsg());
                // Reruns the search from page 0 with a fresh list and adapter, so the deleted
                // customer drops out of the view.
                init();
                break;
            case CUS_SEARCH:
                // The cast assumes search responses always arrive as paged array results of
                // Customer.
                ByxPageArrayResult<Customer> result = (ByxPageArrayResult<Customer>) baseResult;
                // Page 0 means a new search, so old rows are cleared. Later pages append to what
                // is already shown.
                if (page == 0) {
                    customers.clear();
                }
                // The adapter is notified even on an empty result, so a page-0 search that was
                // cleared and finds nothing shows an empty list.
                if (result.getObjects().size() == 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    customers.addAll(result.getObjects());
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(ByxNetTask netTask,
                                           ByxBaseResult baseResult) {
        ByxHttpInformation information = netTask
                .getHttpInformation();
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
    protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
        ByxHttpInformation information = netTask
                .getHttpInformation();
        switch (information) {
            case CUSTOMER_DEL:
                // There is no server result here, so fixed local messages are shown instead of
                // getMsg().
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
        init();

    }

    private void init() {
        // customers is replaced, not cleared, so a new adapter has to be built below over the new
        // list. getArguments() must be non-null and should carry "name".
        page = 0;
        name = getArguments().getString("name");
        customers = new ArrayList<>();
        ByxApplication app = ByxApplication.getInstance();
        // The user's token authenticates both the search and the delete requests.
        user = app.getUser_2();
        adapter = new CustomerListAdapter(getActivity(), customers, this.getActivity(),this);
        listView.setAdapter(adapter);
        getCustomerList(user.getToken());
    }

    private void getCustomerList(String token) {
        // page is sent as its decimal string, so page 0 becomes "0".
        getNetWorker().cusSearch(token, "3", name, page + "");
    }

    @Override
    protected void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Guards against taps while no customers are loaded.
                if (customers.size() != 0) {

                    // Reuses the activity's own intent as the result. Customer must be
                    // Serializable for the cast on the next lines to succeed. The activity then
                    // finishes with RESULT_OK.
                    Intent intent = getActivity().getIntent();
                    intent.putExtra("customer_id", customers.get(position).getId());
                    intent.putExtra("customer_avatar", customers.get(position).getAvatar());
                    intent.putExtra("customer", (Serializable) customers.get(position));
                    getActivity().setResult(getActivity().RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v,
                                           int position, long id) {
                if (customers.size() != 0) {
                    // Saved in the field because the confirm listener runs later and reads it. The
                    // qualified name is needed because the parameter shadows the field.
                    RelativeCustomerFragment.this.position = position;
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("是否确认删除？");

                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.cancel();
                                }
                            });

                    builder.setPositiveButton("确认",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    ByxApplication app = ByxApplication
                                            .getInstance();
                                    // The id is read from the stored position when the user
                                    // confirms. The outcome comes back through the CUSTOMER_DEL
                                    // branches of the callbacks.
                                    getNetWorker().customerDel(
                                            app.getUser_2()
                                                    .getToken(),
                                            customers.get(RelativeCustomerFragment.this.position)
                                                    .getId());
                                    dialog.cancel();
                                }
                            });
                    // Keeps the shown dialog in the dialog field. The parameter named dialog
                    // inside the listeners refers to the DialogInterface, not this field.
                    dialog = builder.show();
                }
                // Returning true consumes the long press, so a normal item click is not also
                // delivered.
                return true;
            }
        });

        // The load-more gesture is switched off on the layout. The load-more handler below still
        // defines how paging would proceed.
        refresh.setLoadmoreable(false);
        refresh.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
                init();
                // refreshSuccess is called right after init() sends the request, not from the
                // server callback.
                refresh.refreshSuccess();
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
                // The page is raised before the request. For example, page 0 becomes 1, and since
                // it is no longer 0 the success callback appends the results instead of clearing
                // the list.
                page++;
                getCustomerList(user.getToken());
                refresh.loadmoreSuccess();
            }
        });
    }

}
