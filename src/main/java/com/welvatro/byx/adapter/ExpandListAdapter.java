/*
 * Feeds a two-level expandable list from plain maps. Each group row shows the "parent_title" entry
 * of one map in parents. Each child row shows the "child_title" and "child_content" entries of the
 * map at the same group index in childs. The two lists are paired by index, so childs needs one
 * inner list for every entry of parents. Child rows choose between a normal and a special layout
 * block by their title, and the isShow flag given at construction decides whether the two row
 * icons are switched on.
 */
package com.welvatro.byx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.byx.R;

import java.util.List;
import java.util.Map;

public class ExpandListAdapter extends BaseExpandableListAdapter {
    private List<Map<String,Object>> parents;
    /**
     * Holds one inner list per group, indexed like parents. getChildrenCount, getChild and
     * getChildView all read the inner list at groupPosition.
     */
    private List<List<Map<String,Object>>> childs;
    private Context mContext;
    /**
     * Read only in getChildView. True makes both row icons visible; false leaves them as the child
     * layout declares.
     */
    private Boolean isShow;
    private ViewHolder holder;
    public ExpandListAdapter(Context mPrentContext,List<Map<String,Object>> parents,List<List<Map<String,Object>>> childs,Boolean isShow) {
        this.mContext = mPrentContext;
        this.parents = parents;
        this.childs = childs;
        this.isShow = isShow;
    }

    @Override
    public int getGroupCount() {
        return parents.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childs.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parents.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childs.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, so the list does not rely on ids
        // staying the same after the data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is the child position alone, so children at the same index in different
        // groups share an id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        //分组标题View
        View parentView = LayoutInflater.from(mContext).
                inflate(R.layout.life_insure_parent_insure, null);
        holder = new ViewHolder();
        // The title is cast to CharSequence, so the "parent_title" value has to be text.
        Map<String,Object> group = parents.get(groupPosition);
        holder.parentContent = (TextView) parentView.findViewById(R.id.parent_title);
        holder.parentContent.setText((CharSequence)group.get("parent_title"));
        return parentView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        List<Map<String,Object>> childps = childs.get(groupPosition);
        Map<String,Object> childlists = childps.get(childPosition);
        View chidView = LayoutInflater.from(mContext).
                inflate(R.layout.life_insure_child_item, null);
        ViewHolder holder = new ViewHolder();
        String title = (String) childlists.get("child_title");
        holder.normal = (LinearLayout) chidView.findViewById(R.id.normal);
        holder.special = (LinearLayout) chidView.findViewById(R.id.special);
        holder.childSpeTitle = (TextView) chidView.findViewById(R.id.child_spe_title);
        holder.childSpeContent = (TextView) chidView.findViewById(R.id.child_spe_content);
        holder.childTitle = (TextView) chidView.findViewById(R.id.child_title);
        holder.childContent = (TextView) chidView.findViewById(R.id.child_content);
        holder.ib_normal = (ImageView) chidView.findViewById(R.id.ib_normal);
        holder.ib_spe = (ImageView) chidView.findViewById(R.id.ib_spe);
        // This only switches the icons on. With isShow false nothing here hides them.
        if(isShow){
            holder.ib_normal.setVisibility(View.VISIBLE);
            holder.ib_spe.setVisibility(View.VISIBLE);
        }
        // A row whose title is one of these three labels hides the normal block and fills the
        // special one. Every other title fills the normal block, whose visibility is left as the
        // layout sets it.
        if(title.equals("单位地址") || title.equals("爱好") || title.equals("备注")){
            holder.normal.setVisibility(View.GONE);
            holder.special.setVisibility(View.VISIBLE);
            holder.childSpeTitle.setText((CharSequence)childlists.get("child_title"));
            // Content is written only when it is non-null, non-empty and not "0000-00-00".
            // Otherwise the special content view keeps its inflated text.
            if(!"".equals(childlists.get("child_content"))&&
                    childlists.get("child_content")!=null&&
                    !"0000-00-00".equals(childlists.get("child_content"))){
                holder.childSpeContent.setText((CharSequence)childlists.get("child_content"));
            }
        }
        else{
            holder.childTitle.setText((CharSequence) childlists.get("child_title"));
            // This applies the same content filter as the special branch, but writes to the normal
            // title and content views.
            if(!"".equals(childlists.get("child_content"))&&
                    childlists.get("child_content")!=null&&
                    !"0000-00-00".equals(childlists.get("child_content"))){
                holder.childContent.setText((CharSequence) childlists.get("child_content"));
            }
        }
        return chidView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class ViewHolder{
         TextView parentContent;
         TextView childTitle;
         TextView childContent;
         ImageView ib_normal;
         ImageView ib_spe;
         ImageView arrow;
         LinearLayout normal;
         LinearLayout special;
         TextView childSpeTitle;
         TextView childSpeContent;
    }
}
