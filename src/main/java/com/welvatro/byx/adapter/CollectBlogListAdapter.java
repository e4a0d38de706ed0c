/*
 * Shows the user's collected posts as rows, or one empty-placeholder row when the list is empty.
 * Each row is built fresh, tagged with its Tie, and given its own tap and long-press listeners
 * that read the Tie back from the tag. A tap opens the post detail and passes the whole Tie. A
 * long press asks whether to cancel the collection; on confirm it removes the post locally and
 * sends the request through the hosting fragment's network worker. The dialog field holds the open
 * confirm dialog so that its buttons can dismiss it.
 */
package com.welvatro.byx.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.byx.ByxAdapter;
import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.ByxFragmentActivity;
import com.welvatro.byx.R;
import com.welvatro.byx.activity.BlogDetailActivity;
import com.welvatro.byx.entity.Tie;
import com.welvatro.byx.fragment.CollectNewsFragment;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * 日志列表Adapter
 */
public class CollectBlogListAdapter extends ByxAdapter {
    private Context mContext;
    private ArrayList<Tie> blogs;
    private ByxFragmentActivity activity;
    private Fragment fragment;

    public CollectBlogListAdapter(Context mContext, ArrayList<Tie> blogs, Fragment fragment) {
        super(mContext);
        this.mContext = mContext;
        this.blogs = blogs;
        // The context must be a ByxFragmentActivity or this cast throws; the activity is used to
        // load avatars.
        activity = (ByxFragmentActivity) mContext;
        // Must be a CollectNewsFragment, because the long-press handler casts it to reach the
        // network worker.
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // One row for the empty placeholder; otherwise one row per post.
        return (isListEmpty(blogs)) ? 1 : blogs.size();
    }

    @Override
    public Object getItem(int position) {
        return blogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The placeholder row gets id 1; otherwise the id is the post's id converted to a long.
        return isListEmpty(blogs) ? 1 : Long.valueOf(blogs.get(position)
                .getId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (isListEmpty(blogs)) {
            view = getEmptyView(parent);
        } else {
            // A new row is inflated on each call, so each row starts from the layout defaults.
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.blog_list_item, null);
            ViewHolder holder = new ViewHolder();
            // 初始化数据
            Tie tie = blogs.get(position);
            // 初始化控件并赋值
            holder.photo = (ImageView) view.findViewById(R.id.photo);
            holder.content = (TextView) view.findViewById(R.id.content);
            holder.count = (TextView) view.findViewById(R.id.count);
            holder.date = (TextView) view.findViewById(R.id.date);
            // 加载图像
            try {
                // An avatar that is not a valid URL is only logged, and the photo keeps the
                // layout's image.
                activity.loadImageCorner(new URL(tie.getAvatar()), holder.photo,
                        20);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            holder.content.setText(tie.getContent());
            holder.date.setText(tie.getRegdate());
            holder.count.setText(tie.getPartnercount());
            // The Tie is stored on the row so that the listeners below act on this row's post.
            view.setTag(tie);
            // 增加点击事件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both handlers act only when the row's root has the id all_item, so the
                    // blog_list_item root must keep that id; otherwise taps do nothing and long
                    // presses return false.
                    switch (v.getId()) {
                        case R.id.all_item:
                            Tie t = (Tie) v.getTag();
                            Intent intent = new Intent(mContext, BlogDetailActivity.class);
                            log_i(t.getContent() + "+++++++++++++++");
                            // The whole Tie is passed as an extra, not only its id.
                            intent.putExtra("tie", t);
                            mContext.startActivity(intent);
                            break;
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    switch (v.getId()) {
                        case R.id.all_item:
                            final Tie t = (Tie) v.getTag();
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setTitle("提示").setMessage("是否取消收藏")
                                    .setPositiveButton("确定",
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The post is removed locally and the list redrawn
                                                    // before the request is sent; an empty list then
                                                    // shows the placeholder row.
                                                    blogs.remove(t);
                                                    CollectBlogListAdapter.this.notifyDataSetChanged();
                                                    ((CollectNewsFragment) fragment).getNetWorker().blogSaveOperate(ByxApplication.getInstance()
                                                            .getUser_2().getToken(), t.getId(), "5");
                                                    // Dismisses through the field assigned from
                                                    // builder.show() below, not through the callback's
                                                    // own dialog parameter.
                                                    CollectBlogListAdapter.this.dialog.dismiss();
                                                }
                                            })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            CollectBlogListAdapter.this.dialog.dismiss();
                                        }
                                    });
                            dialog = builder.show();
                            // Returning true consumes the long press, so the tap handler does not
                            // also run.
                            return true;
                    }
                    return false;
                }
            });
        }
        return view;
    }

    private class ViewHolder {
        private ImageView photo;
        private TextView content;
        private TextView count;
        private TextView date;
    }

    public ArrayList<Tie> getBlogs() {
        return blogs;
    }

    /**
     * Replaces the list reference without redrawing; call notifyDataSetChanged afterwards.
     */
    public void setBlogs(ArrayList<Tie> blogs) {
        this.blogs = blogs;
    }

    /**
     * The confirm dialog currently shown, set each time one opens.
     */
    private Dialog dialog;
}
