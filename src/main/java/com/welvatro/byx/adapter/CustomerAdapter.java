/*
 * Lists customers as rows with avatar, name, sex icon, age, hobby and an optional class label, or
 * shows one placeholder row when the list is empty. One shared click listener serves both the call
 * button and the whole row, and tells them apart by view id. The button opens a dialog that
 * reports the call and dials the customer's mobile; the row opens CustomerBaseInfoActivity for
 * that customer. A long press on the row asks to delete the customer through the network worker.
 * The dialogs and the number being dialled are kept in fields that all rows share.
 */
package com.welvatro.byx.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxAdapter;
import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.R;
import com.welvatro.byx.activity.CustomerBaseInfoActivity;
import com.welvatro.byx.entity.Customer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * 客户列表适配器
 *
 */
public class CustomerAdapter extends ByxAdapter {

    /**
     * The context cast to ByxActivity; it loads avatars, provides the network worker and starts
     * activities, so the constructor needs a ByxActivity or throws ClassCastException.
     */
    private ByxActivity mContext;
    private ArrayList<Customer> customers;

    private TextView call, cancle;
    private Dialog dialog, deleteDialog;

    /**
     * Mobile of the customer whose call dialog was opened most recently; the dial button reads
     * this field when it is pressed.
     */
    private String number;

    public CustomerAdapter(Context context, ArrayList<Customer> customers) {
        super(context);
        this.mContext = (ByxActivity) context;
        this.customers = customers;
    }

    @Override
    public int getCount() {
        // Returns 1 for an empty list so the placeholder from getEmptyView is shown as the only
        // row.
        return isListEmpty(customers) ? 1 : customers.size();
    }

    @Override
    public Object getItem(int position) {
        return customers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The placeholder row gets id 1; a real row gets its customer id converted with
        // Long.valueOf.
        return isListEmpty(customers) ? 1 : Long.valueOf(customers.get(position).getId());

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v = view;
        if (isListEmpty(customers)) {
            v = getEmptyView(parent);
        } else {
            // A fresh row is inflated every time; the holder is not stored on the view and only
            // groups the lookups for this binding.
            v = LayoutInflater.from(mContext).inflate(R.layout.customer_info_item, null);
            Customer customer = customers.get(position);
            ViewHolder holder = new ViewHolder();
            holder.allItem = v.findViewById(R.id.all_item);
            holder.photo = (ImageView) v.findViewById(R.id.photo);
            holder.nickname = (TextView) v.findViewById(R.id.nickname);
            holder.sex = (ImageView) v.findViewById(R.id.sex);
            holder.age = (TextView) v.findViewById(R.id.age);
            holder.hobby = (TextView) v.findViewById(R.id.hobby);
            holder.call = (FrameLayout) v.findViewById(R.id.call);
            holder.type = (TextView) v.findViewById(R.id.type);
            try {
                // A malformed avatar URL is only logged, and the photo keeps whatever image the
                // layout sets.
                mContext.loadImageCorner(new URL(customer.getAvatar()), holder.photo, 20);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // The label is made visible only when main_type is "1". There, sec_type "1" to "4"
            // maps to A, B, C and Z, so sec_type "3" shows "C类". Any other sec_type keeps the
            // layout's text.
            if ("1".equals(customer.getMain_type())) {
                holder.type.setVisibility(View.VISIBLE);
                if ("1".equals(customer.getSec_type())) {
                    holder.type.setText("A类");
                }
                if ("2".equals(customer.getSec_type())) {
                    holder.type.setText("B类");
                }
                if ("3".equals(customer.getSec_type())) {
                    holder.type.setText("C类");
                }
                if ("4".equals(customer.getSec_type())) {
                    holder.type.setText("Z类");
                }
            }
            holder.nickname.setText(customer.getName());
            // Sex "0" picks the female icon and any other value the male one; getSex must not
            // return null here.
            holder.sex.setImageResource(customer.getSex().equals("0") ? R.drawable.sex_female : R.drawable.sex_male);
            holder.age.setText(customer.getAge());
            holder.hobby.setText(customer.getHobby());
            // The call button uses the keyed tag R.id.TAG and the row uses the plain tag, matching
            // how each case in listener reads its Customer back.
            holder.call.setTag(R.id.TAG, customer);
            holder.allItem.setTag(customer);
            holder.call.setOnClickListener(listener);
            holder.allItem.setOnClickListener(listener);
            holder.allItem.setOnLongClickListener(longListener);
        }
        return v;
    }


    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both the call button and the row share this listener, so the case is chosen by the
            // id of the clicked view.
            switch (v.getId()) {
                case R.id.call:
                    final Customer customer = (Customer) v.getTag(R.id.TAG);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    View view = LayoutInflater.from(mContext).inflate(R.layout.call_server, null);
                    TextView phone_number = (TextView) view.findViewById(R.id.phone_number);
                    call = (TextView) view.findViewById(R.id.call_server);
                    cancle = (TextView) view.findViewById(R.id.cancle_call);
                    number = customer.getMobile();
                    phone_number.setText(number);
                    builder.setView(view);
                    // First reports the call through callMarker with the user's token and customer
                    // id, then dials number. ACTION_CALL places the call directly and needs the
                    // CALL_PHONE permission.
                    call.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mContext.getNetWorker().callMarker(ByxApplication.getInstance().getUser_2().getToken(), customer.getId());
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri
                                    .parse("tel:" + number));
                            mContext.startActivity(intent);
                            // Refers to the dialog field assigned by builder.show() below, which
                            // is already set by the time a button can be pressed.
                            dialog.cancel();
                        }
                    });

                    cancle.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });

                    dialog = builder.show();
                    break;
                case R.id.all_item:
                    // A row tap reads the plain tag and passes the customer's id to
                    // CustomerBaseInfoActivity as "customer_id".
                    Customer customer1 = (Customer) v.getTag();
                    Intent intent = new Intent(mContext, CustomerBaseInfoActivity.class);
                    intent.putExtra("customer_id", customer1.getId());
                    mContext.startActivity(intent);
                    break;
            }
        }
    };

    private View.OnLongClickListener longListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.all_item:
                    final Customer customer1 = (Customer) v.getTag();
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("提示");
                    builder.setMessage("是否删除该客户");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteDialog.cancel();
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends the delete request with the user's token and the customer id,
                            // then closes the confirmation dialog.
                            mContext.getNetWorker().customerDel(ByxApplication.getInstance().getUser_2().getToken(), customer1.getId());
                            deleteDialog.cancel();
                        }
                    });
                    deleteDialog = builder.show();
                    break;
            }
            // Returning true consumes the long press so the row click does not also fire.
            return true;
        }
    };

    /**
     * Groups one row's views while getView binds them.
     */
    public class ViewHolder {
        private View allItem;
        private ImageView photo, sex;
        private TextView nickname, age, hobby, type;
        private FrameLayout call;
    }

}
