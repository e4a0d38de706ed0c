/*
 * Renders a work-feed list in which each entry is a plan, a work-journal visit or a sign-in,
 * chosen by its keytype, with avatar, author, date, location and likes. setHolder fills a freshly
 * inflated row on each call and tags the like area with its Workspace. The adapter itself handles
 * clicks on that area: it sends a like toggle through the fragment's network worker and remembers
 * the entry in the public workspace field.
 */
package com.welvatro.byx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvatro.byx.ByxAdapter;
import com.welvatro.byx.ByxFragment;
import com.welvatro.byx.ByxUtil;
import com.welvatro.byx.R;
import com.welvatro.byx.entity.Ranking;
import com.welvatro.byx.entity.Workspace;
import com.welvatro.byx.view.RoundedImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

/**
 * 工作平台adapter
 *
 */
public class WorksapceAdapter extends ByxAdapter implements View.OnClickListener {
    private ArrayList<Workspace> workspaces;
    private Context mContext;
    private XtomListView listview;
    /**
     * Provides the network worker used when a like is toggled.
     */
    private ByxFragment fragment;
    public Workspace workspace;

    public WorksapceAdapter(Context mContext, ArrayList<Workspace> workspaces, XtomListView listview, ByxFragment fragment) {
        super(mContext);
        this.mContext = mContext;
        this.workspaces = workspaces;
        this.listview = listview;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // An empty list still reports one row so the empty placeholder shows.
        return workspaces.size() == 0 ? 1 : workspaces.size();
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
        if (workspaces.size() == 0) {
            view = getEmptyView(parent);
        } else {
            // Rows are inflated anew each time, so visibility changes made in setHolder never
            // carry over to another entry.
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.listitem_wokeplatform, null);
            ViewHolder holder = new ViewHolder();
            findHolder(view, holder);
            setHolder(position, holder);
        }
        return view;
    }

    private void setHolder(int position, ViewHolder holder) {
        Workspace workspace = workspaces.get(position);
        try {
            XtomImageTask iTask = new XtomImageTask(holder.avatar, new URL(workspace.getAvatar()), mContext);
            // Image loading is queued on the list view by position; a malformed avatar URL shows
            // the default avatar instead.
            listview.addTask(position, 0, iTask);
        } catch (MalformedURLException e) {
            holder.avatar.setImageResource(R.drawable.default_av);
            e.printStackTrace();
        }
        holder.name.setText(workspace.getNickname());
        if ("1".equals(workspace.getKeytype())) {//计划
            holder.type.setText("计划");
            holder.content.setText(workspace.getPlan_date() + ",计划拜访" + workspace.getCus_type() + ":" + workspace.getPlan_nickname());
            // Addresses longer than six characters are cut to their first seven characters
            // followed by "...", so a ten-character address shows seven characters and the
            // ellipsis.
            holder.location.setText("地点：" + (workspace.getAddress().length() > 6 ? workspace.getAddress().subSequence(0, 7) + "..." : workspace.getAddress()));
        } else if ("2".equals(workspace.getKeytype())) {
            holder.type.setText("今天第" + workspace.getJournal_ranking() + "访");
            // Journal content that the base class's isNull reports as empty is replaced with the
            // "none" text.
            holder.content.setText("工作日志内容：" + (isNull(workspace.getJournal_content()) ? "无" : workspace.getJournal_content()));
            holder.location.setText("我的位置: " + workspace.getAddress());
        } else {
            holder.type.setText("签到");
            holder.content.setVisibility(View.GONE);
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setText("我的位置:" + workspace.getAddress());
        }
        holder.date.setText(workspace.getShow_date() + " " + workspace.getShow_time());
        holder.praise_num.setText(workspace.getPraise_num());//赞的数量
        // An is_praise of "1" means the current user has liked the entry, and it picks the
        // highlighted icon.
        if ("1".equals(workspace.getIs_praise())) {//是否赞过
            holder.praise_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vst_goodmax, 0, 0, 0);
        } else {
            holder.praise_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vst_goodmax_n, 0, 0, 0);
        }
        holder.praise_list.setText(getIds(workspace));//赞列表
        holder.fl_praise.setTag(workspace);
        holder.fl_praise.setOnClickListener(this);
    }

    /**
     * Joins liker nicknames with commas by putting a comma before each one and then dropping the
     * first character: likers A and B build ",A,B" and return "A,B". With no likes the string
     * stays empty and "" is returned.
     */
    private String getIds(Workspace workspace) {
        ArrayList<Ranking> praises = workspace.getPraises();
        String names = "";
        for (Ranking rank : praises) {
            names += "," + rank.getPraise_nickname();
        }
        return !isNull(names) ? names.substring(1) : "";
    }

    private void findHolder(View convertView, ViewHolder holder) {
        holder.avatar = (RoundedImageView) convertView.findViewById(R.id.avatar);
        holder.avatar.setCornerRadius(300.0f);
        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.type = (TextView) convertView.findViewById(R.id.type);
        holder.date = (TextView) convertView.findViewById(R.id.date);
        holder.content = (TextView) convertView.findViewById(R.id.content);
        holder.location = (TextView) convertView.findViewById(R.id.location);
        holder.praise_list = (TextView) convertView.findViewById(R.id.praise_list);
        holder.praise_num = (TextView) convertView.findViewById(R.id.praise_num);
        holder.fl_praise = (FrameLayout) convertView.findViewById(R.id.fl_praise);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_praise:
                // The like request is sent only when ByxUtil.activityCheckLogin returns false; it
                // passes the token, the entry's keytype and its id.
                if (!ByxUtil.activityCheckLogin(mContext)) {
                    workspace = (Workspace) v.getTag();
                    fragment.getNetWorker().praiseSwitch(ByxUtil.getToken(), workspace.getKeytype(), workspace.getId());
                }
                break;
            default:
                break;
        }
    }

    private class ViewHolder {
        private RoundedImageView avatar;
        private TextView name;
        private TextView type;
        private TextView date;
        private TextView content;
        private TextView location;
        private TextView praise_list;
        private TextView praise_num;
        private FrameLayout fl_praise;
    }
}
