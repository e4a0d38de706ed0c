/*
 * Lists spreadsheet files described by maps with "file_name" and "file_path" keys, and uploads a
 * file's path through XlsListActivity's network worker when its row is tapped.
 */
package com.welvatro.byx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.byx.ByxAdapter;
import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.R;
import com.welvatro.byx.activity.XlsListActivity;

import java.util.ArrayList;
import java.util.Map;

public class XlsAdapter extends ByxAdapter {
    private ArrayList<Map<String, Object>> xlss;

    public XlsAdapter(Context mContext, ArrayList<Map<String, Object>> xlss) {
        super(mContext);
        // Assigns the mContext field inherited from ByxAdapter, since this class declares none of
        // its own.
        this.mContext = mContext;
        this.xlss = xlss;
    }

    @Override
    public int getCount() {
        return isListEmpty(xlss) ? 1 : xlss.size();
    }

    @Override
    public Object getItem(int position) {
        return xlss.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The placeholder row shown for an empty list gets id 1; real rows use their position.
        return isListEmpty(xlss) ? 1 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (isListEmpty(xlss)) {
            view = getEmptyView(parent);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.xls_item, null);
            final Map<String, Object> m = xlss.get(position);
            ViewHolder holder = new ViewHolder();
            holder.file_name = (TextView) view.findViewById(R.id.file_name);
            holder.file_path = (TextView) view.findViewById(R.id.file_path);
            // Both map values are cast to CharSequence, so they must be strings or other character
            // sequences, or a ClassCastException follows.
            holder.file_name.setText((CharSequence) m.get("file_name"));
            holder.file_path.setText((CharSequence) m.get("file_path"));
            view.setTag(m);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The upload sends the current user's token with the file path; mContext must
                    // be an XlsListActivity for the cast to succeed.
                    Map<String, Object> m = (Map<String, Object>) v.getTag();
                    ((XlsListActivity)mContext).getNetWorker().xlsUpload(ByxApplication.getInstance().getUser_2().getToken(), (String) m.get("file_path"));
                }
            });
        }
        return view;
    }

    private class ViewHolder {
        private TextView file_name;
        private TextView file_path;
    }
}
