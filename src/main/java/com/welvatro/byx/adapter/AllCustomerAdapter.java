/*
 * Shows a list of customers as rows, or a single empty-placeholder row when the list is null or
 * empty. getView builds each row from a Customer and stores that Customer as a tag on the row and
 * on its call button. Two shared listeners read the tag back and branch on the view id. A tap
 * opens the customer detail screen, a long press asks whether to delete the customer, and the call
 * button opens a dialog that reports the call to the server and then dials the number. The dialog
 * and number fields hold state for whichever dialog was opened last.
 */
package com.welvatro.byx.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.byx.ByxAdapter;
import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.ByxFragment;
import com.welvatro.byx.R;
import com.welvatro.byx.activity.CustomerBaseInfoActivity;
import com.welvatro.byx.entity.Customer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * 客户列表Adapter
 */
public class AllCustomerAdapter extends ByxAdapter {

    /**
     * Fragment hosting the list; it supplies the activity context, image loading, the network
     * worker and screen starts.
     */
    private ByxFragment mContext;
    /**
     * Backing list, held by reference from the caller; a delete removes from this same list.
     */
    private ArrayList<Customer> customers;

    public AllCustomerAdapter(ByxFragment mContext, ArrayList<Customer> customers) {
        super(mContext);
        this.mContext = mContext;
        this.customers = customers;
    }

    @Override
    public int getCount() {
        // With no data a count of 1 makes the list ask for one row, which getView fills with the
        // empty view; 0 customers gives 1 row, 3 customers give 3 rows.
        return (customers == null || customers.size() == 0) ? 1 : customers
                .size();
    }

    @Override
    public Object getItem(int position) {
        // The placeholder row has no customer behind it, so it maps to null.
        return (customers == null || customers.size() == 0) ? null
                : customers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The placeholder row gets id 1; otherwise the row's id is the customer's id converted to
        // a long.
        return (customers == null || customers.size() == 0) ? 1 : Long.valueOf(customers
                .get(position).getId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (customers == null || customers.size() == 0) {
            view = getEmptyView(parent);
        } else {
            // A new row is inflated on every call instead of reusing convertView, so each row
            // starts from the layout defaults.
            view = LayoutInflater.from(mContext.getActivity()).inflate(
                    R.layout.customer_info_item, null);
            Customer customer = customers.get(position);
            // The holder only groups the looked-up views for this call; it is not stored on the
            // row.
            ViewHolder holder = new ViewHolder();
            holder.allItem = view.findViewById(R.id.all_item);
            holder.photo = (ImageView) view.findViewById(R.id.photo);
            holder.nickname = (TextView) view.findViewById(R.id.nickname);
            holder.sex = (ImageView) view.findViewById(R.id.sex);
            holder.age = (TextView) view.findViewById(R.id.age);
            holder.hobby = (TextView) view.findViewById(R.id.hobby);
            holder.call = (FrameLayout) view.findViewById(R.id.call);
            holder.type = (TextView) view.findViewById(R.id.type);

            try {
                // An avatar that is not a valid URL is only logged, and the photo keeps whatever
                // the layout set.
                mContext.loadImageCorner(new URL(customer.getAvatar()),
                        holder.photo, 20);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            // The type label is shown only when main_type is "1"; sec_type "1" to "4" picks the A,
            // B, C or Z label, and any other sec_type leaves the layout's text in place.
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
            // A sex of "0" shows the female icon; every other value shows the male icon.
            holder.sex.setImageResource((customer.getSex().equals("0")) ? R.drawable.sex_female
                    : R.drawable.sex_male);
            if (!isNull(customer.getAge())) {
                holder.age.setText(customer.getAge());
            } else {
                // INVISIBLE rather than GONE keeps the age view's space, so the row's layout does
                // not shift.
                holder.age.setVisibility(View.INVISIBLE);
            }
            holder.hobby.setText(customer.getHobby());
            // The call button's tag is stored under the R.id.TAG key while the row uses the plain
            // tag; the click listener reads each one back the same way.
            holder.call.setTag(R.id.TAG, customer);
            holder.allItem.setTag(customer);

            // Both views share one listener, which tells them apart by view id.
            holder.call.setOnClickListener(listener);
            holder.allItem.setOnClickListener(listener);
            holder.allItem.setOnLongClickListener(longListener);

        }
        return view;
    }

    /**
     * Holds the views of one row while getView fills them.
     */
    public class ViewHolder {
        private View allItem;
        private ImageView photo;
        private TextView nickname;
        private ImageView sex;
        private TextView age;
        private TextView hobby;
        private FrameLayout call;
        private TextView type;
    }

    // 删除使用
    private Dialog deleteDialog;
    /**
     * A long press on a row asks to delete that customer; returning true consumes the event, so
     * the tap handler does not also open the detail screen.
     */
    private View.OnLongClickListener longListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.all_item:
                    final Customer customer1 = (Customer) v.getTag();
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            mContext.getActivity());
                    builder.setTitle("提示");
                    builder.setMessage("是否删除该客户");
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // deleteDialog is assigned from builder.show() below, before
                                    // either button can be pressed.
                                    deleteDialog.cancel();
                                }
                            });
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The delete request is sent and the customer is dropped
                                    // locally at once, without waiting for the server result.
                                    mContext.getNetWorker().customerDel(ByxApplication.getInstance().getUser_2().getToken(),
                                            customer1.getId());
                                    // ArrayList.remove drops the first element equal to the tagged
                                    // customer, and notifyDataSetChanged redraws; removing the
                                    // last one makes getCount fall back to the placeholder row.
                                    customers.remove(customer1);
                                    AllCustomerAdapter.this.notifyDataSetChanged();
                                    deleteDialog.cancel();
                                }
                            });
                    deleteDialog = builder.show();
                    return true;
                default:
                    break;
            }
            return false;
        }
    };

    //打电话使用
    private String number;
    /**
     * These fields refer to the call dialog that was opened most recently; its buttons close it
     * through dialog and dial using number.
     */
    private Dialog dialog;
    private TextView call;
    private TextView cancle;
    /**
     * Tap handler shared by rows and call buttons: a row opens the detail screen with the customer
     * id, and a call button opens the call dialog.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.all_item:
                    Customer customer1 = (Customer) v.getTag();
                    Intent intent = new Intent(mContext.getActivity(), CustomerBaseInfoActivity.class);
                    intent.putExtra("customer_id", customer1.getId());
                    mContext.startActivity(intent);
                    break;

                case R.id.call:
                    final Customer customer = (Customer) v.getTag(R.id.TAG);
                    AlertDialog.Builder alert = new AlertDialog.Builder(mContext.getActivity());
                    View view = LayoutInflater.from(mContext.getActivity()).inflate(R.layout.call_server, null);
                    TextView phone_number = (TextView) view.findViewById(R.id.phone_number);
                    call = (TextView) view.findViewById(R.id.call_server);
                    cancle = (TextView) view.findViewById(R.id.cancle_call);
                    // number is kept in a field so that the dial button below reads it when
                    // pressed.
                    number = customer.getMobile();
                    phone_number.setText(number);
                    alert.setView(view);
                    call.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            //调用接口点击次数加一
                            mContext.getNetWorker().callMarker(ByxApplication.getInstance().getUser_2().getToken(), customer.getId());
                            // ACTION_CALL dials at once without showing the dialer first, which
                            // Android allows only when the app holds the CALL_PHONE permission.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                            mContext.startActivity(intent);
                            dialog.cancel();
                        }
                    });
                    cancle.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    // Assigned after the button listeners are set, but before either button can be
                    // clicked.
                    dialog = alert.show();
                    break;
            }

        }
    };

    public ArrayList<Customer> getCustomers() {
        return customers;
    }

    /**
     * Replaces the list reference without redrawing; call notifyDataSetChanged afterwards.
     */
    public void setCustomers(ArrayList<Customer> customers) {
        this.customers = customers;
    }
}
