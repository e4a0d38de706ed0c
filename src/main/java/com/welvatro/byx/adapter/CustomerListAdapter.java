/*
 * Binds customers to simple rows showing avatar, name, sex icon, age and hobby, or shows one
 * placeholder row when the list is empty. getView inflates a row per call, fills it from the
 * customer at that position, and sets no listeners. Each row stores its Customer as the view tag.
 * Avatars are loaded through the hosting ByxFragmentActivity.
 */
package com.welvatro.byx.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.byx.ByxAdapter;
import com.welvatro.byx.ByxFragment;
import com.welvatro.byx.ByxFragmentActivity;
import com.welvatro.byx.R;
import com.welvatro.byx.entity.Customer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageWorker;

/**
 * 客户信息数据适配
 */
public class CustomerListAdapter extends ByxAdapter {
    /**
     * Holds the customer bound by the latest getView call; it is overwritten for every row.
     */
    private Customer customer;
    private Context mContext;
    private ByxFragmentActivity activity;
    private ArrayList<Customer> customers = new ArrayList<>();
    private Dialog dialog;
    private XtomImageWorker imageWorker;
    private ByxFragment fragment;

    /**
     * The activity must be a ByxFragmentActivity or the cast throws ClassCastException; it is used
     * to load avatars.
     */
    public CustomerListAdapter(Context context, ArrayList<Customer> customers, Activity activity, Fragment fragment) {
        super(context);
        this.mContext = context;
        this.customers = customers;
        this.activity = (ByxFragmentActivity) activity;
        imageWorker = new XtomImageWorker(context);
    }

    @Override
    public int getCount() {
        // An empty list still counts as one row, which getView fills with the empty-state view.
        return isListEmpty(customers) ? 1 : customers.size();
    }

    @Override
    public Object getItem(int position) {
        return customers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The placeholder row gets id 1; other rows use the customer id converted with
        // Long.valueOf.
        return isListEmpty(customers) ? 1 : Long.valueOf(customers.get(position).getId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (isListEmpty(customers)) {
            view = getEmptyView(parent);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.customer_item, null);
            customer = customers.get(position);
            viewholder vh = new viewholder();
            vh.photo = (ImageView) view.findViewById(R.id.photo);
            vh.nickname = (TextView) view.findViewById(R.id.nickname);
            vh.sex = (ImageView) view.findViewById(R.id.sex);
            vh.age = (TextView) view.findViewById(R.id.age);
            vh.hobby = (TextView) view.findViewById(R.id.hobby);

            try {
                // The avatar is requested only when isNull says the URL is set; a malformed URL is
                // just logged.
                if(!isNull(customer.getAvatar()))
                    activity.loadImageCorner(new URL(customer.getAvatar()), vh.photo, 20);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            vh.nickname.setText(customer.getName());
            // Sex "0" gives the female icon, any other value the male icon; getSex must not be
            // null.
            vh.sex.setImageResource(customer.getSex().equals("0") ? R.drawable.sex_female : R.drawable.sex_male);
            vh.age.setText(customer.getAge());
            vh.hobby.setText(customer.getHobby());
            // The row's tag holds the bound Customer so it can be read back from the view.
            view.setTag(customer);
        }
        return view;
    }

    /**
     * Groups one row's views during binding; it is not stored on the view.
     */
    private class viewholder {
        private ImageView photo, sex;
        private TextView nickname, age, hobby;
    }
}
