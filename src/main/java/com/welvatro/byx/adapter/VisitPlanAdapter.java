/*
 * Lists visit plans, each row showing time, avatar, name, a customer category label, content and a
 * visited badge. A tap on a plan not yet visited opens VisitPlanConfirmActivity with the
 * customer's id, avatar and name. A long press asks for confirmation and then sends a delete
 * request through the owning activity's network worker. The long-press handler stores the pressed
 * plan in the public visitPlan field, which the dialog's positive button reads later, so the field
 * always holds the most recent long press.
 */
package com.welvatro.byx.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxAdapter;
import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.R;
import com.welvatro.byx.activity.VisitPlanActivity;
import com.welvatro.byx.activity.VisitPlanConfirmActivity;
import com.welvatro.byx.entity.VisitPlan;

import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageWorker;

/**
 * 拜访计划
 */
public class VisitPlanAdapter extends ByxAdapter implements View.OnClickListener, View.OnLongClickListener {
    private XtomImageWorker imageWorker;
    private Context mContext;
    /**
     * Supplies both the network worker for deletions and the rounded avatar loading used in
     * setView.
     */
    private ByxActivity activity;
    /**
     * Public so outside code can reach the same list; the adapter itself only reads it.
     */
    public ArrayList<VisitPlan> plans;
    public VisitPlan visitPlan;

    public VisitPlanAdapter(Context mContext, ArrayList<VisitPlan> plans, ByxActivity activity) {
        super(mContext);
        this.mContext = mContext;
        this.plans = plans;
        this.activity = activity;
        imageWorker = new XtomImageWorker(mContext);
    }

    @Override
    public int getCount() {
        // Returns 1 for a null or empty list so the placeholder view fills a single row.
        return isListEmpty(plans) ? 1 : plans.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (isListEmpty(plans)) {
            view = getEmptyView(parent);
        } else {
            // A new row is inflated and a new holder built on every call; the holder tag is set,
            // but convertView is not reused.
            view = LayoutInflater.from(mContext).inflate(R.layout.listitem_blogtime,
                    null);
            ViewHolder holder = new ViewHolder();
            findView(view, holder);
            view.setTag(R.id.TAG_VIEWHOLDER, holder);
            VisitPlan visitPlan = plans.get(position);
            setView(holder, visitPlan);
            view.setTag(visitPlan);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final VisitPlan visitPlan = (VisitPlan) v.getTag();
                    // Any isvisited value other than "1" counts as not yet visited and allows
                    // confirmation; taps on visited plans do nothing.
                    if (!"1".equals(visitPlan.getIsvisited())) {
                        Intent intent = new Intent(mContext, VisitPlanConfirmActivity.class);
                        intent.putExtra("customer_id", visitPlan.getCustomer_id());
                        intent.putExtra("avatar", visitPlan.getAvatar());
                        intent.putExtra("name", visitPlan.getName());
                        mContext.startActivity(intent);
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Stored in the field because the dialog button runs after this handler
                    // returns and still needs the plan.
                    VisitPlanAdapter.this.visitPlan = (VisitPlan) v.getTag();
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("是否删除该拜访计划？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            log_i(VisitPlanAdapter.this.visitPlan.getId());
                            // The user token comes from the application's current user; the
                            // adapter's list is not changed here.
                            activity.getNetWorker().delPlan(ByxApplication.getInstance().getUser_2().getToken(),
                                    VisitPlanAdapter.this.visitPlan.getId());
                            dialog.cancel();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                    // Returning true consumes the long press, so the tap click is not also
                    // delivered when the finger is released.
                    return true;
                }
            });
        }
        return view;
    }

    private void setView(ViewHolder holder, VisitPlan visitPlan) {
        holder.time.setText(visitPlan.getTime());
        try {
            // Any exception, including an unparsable avatar URL, is only logged, which leaves the
            // photo view at its layout default.
            activity.loadImageCorner(new URL(visitPlan.getAvatar()), holder.photo, 20.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String customerStyle = "";
        holder.name.setText(visitPlan.getName());
        // Maps type codes to a label. A main_type of "1" with a sec_type of "1" to "4" gives the
        // A, B, C or Z prospect label, so "1"/"3" gives the C label. A main_type of "2" gives the
        // customer label and "3" the relatives label; any other code leaves the label empty.
        if (visitPlan.getMain_type().equals("1")) {
            if (visitPlan.getSec_type().equals("1")) {
                customerStyle = "A类准客户";
            }
            if (visitPlan.getSec_type().equals("2")) {
                customerStyle = "B类准客户";
            }
            if (visitPlan.getSec_type().equals("3")) {
                customerStyle = "C类准客户";
            }
            if (visitPlan.getSec_type().equals("4")) {
                customerStyle = "Z类准客户";
            }
        }
        if (visitPlan.getMain_type().equals("2")) {
            customerStyle = "客户";
        }
        if (visitPlan.getMain_type().equals("3")) {
            customerStyle = "亲友";
        }
        holder.customerstyle.setText(customerStyle);
        holder.content.setText(visitPlan.getContent());
        // The badge is shown for every isvisited value except "0".
        holder.is_visited.setVisibility(View.VISIBLE);
        if (visitPlan.getIsvisited().equals("0")) {
            holder.is_visited.setVisibility(View.GONE);
        }
    }

    private void findView(View convertView, ViewHolder holder) {
        holder.time = (TextView) convertView.findViewById(R.id.time);
        holder.photo = (ImageView) convertView.findViewById(R.id.photo);
        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.customerstyle = (TextView) convertView.findViewById(R.id.customerstyle);
        holder.content = (TextView) convertView.findViewById(R.id.content);
        holder.is_visited = (ImageView) convertView.findViewById(R.id.is_visited);
    }

    @Override
    public void onClick(View v) {
    }

    private class ViewHolder {
        private TextView time;
        private ImageView photo;
        private TextView name;
        private TextView customerstyle;
        private TextView content;
        private ImageView is_visited;
    }

    @Override
    public boolean onLongClick(View v) {

        return false;
    }
}
