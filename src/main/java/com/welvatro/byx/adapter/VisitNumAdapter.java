/*
 * Lists visit-plan counts per date, each row showing a date and a number and opening
 * PersonalVisitPlanActivity for that date when tapped. Rows are inflated fresh on every getView
 * call, so convertView is ignored.
 */
package com.welvatro.byx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.byx.ByxAdapter;
import com.welvatro.byx.R;
import com.welvatro.byx.activity.PersonalVisitPlanActivity;
import com.welvatro.byx.entity.VisitNum;

import java.util.ArrayList;

/**
 * 拜访计划
 *
 */
public class VisitNumAdapter extends ByxAdapter {
    private Context mContext;
    private ArrayList<VisitNum> visitnums;
    /**
     * Shared across calls and overwritten by each getView, so after binding they point at the
     * views of the last row built.
     */
    private TextView time;
    private TextView count;

    public VisitNumAdapter(Context mContext, ArrayList<VisitNum> visitnums) {
        super(mContext);
        this.mContext = mContext;
        this.visitnums = visitnums;
    }

    @Override
    public int getCount() {
        // Reports one placeholder row when the list is empty so the base class's empty view
        // appears.
        return isListEmpty(visitnums) ? 1 : visitnums.size();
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
        if (isListEmpty(visitnums)) {
            view = getEmptyView(parent);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.listitem_visitplan,
                    null);
            VisitNum vn = visitnums.get(position);
            time = (TextView) view.findViewById(R.id.time);
            count = (TextView) view.findViewById(R.id.count);
            time.setText(vn.getDate());
            count.setText(vn.getNum());
            view.setTag(vn);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The VisitNum comes from the tag set during binding, and its date is passed
                    // on as the "date" extra.
                    VisitNum vnum = (VisitNum) v.getTag();
                    Intent intent = new Intent(mContext, PersonalVisitPlanActivity.class);
                    intent.putExtra("date", vnum.getDate());
                    mContext.startActivity(intent);
                }
            });
        }
        return view;
    }
}
