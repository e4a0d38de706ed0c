/*
 * Shows the user's collected posts with author, date, title and content, or one empty-placeholder
 * row when the list is empty. Each row is built fresh and tagged with its Tie. A tap opens the
 * post detail and passes the post id together with the type string given at construction. A long
 * press asks whether to cancel the collection; on confirm it sends the request through the hosting
 * fragment's network worker and removes the post locally. removeItem and its accessors only store
 * a Tie for callers to read back.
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
import com.welvatro.byx.ByxFragment;
import com.welvatro.byx.ByxFragmentActivity;
import com.welvatro.byx.R;
import com.welvatro.byx.activity.MyBlogDetailActivity;
import com.welvatro.byx.entity.Tie;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * 我收藏的日志
 */
public class CollectMyBlogAdapter extends ByxAdapter {
    private Context mContext;
    /**
     * Public, so callers can change the list directly; they must then call notifyDataSetChanged
     * for the rows to match.
     */
    public ArrayList<Tie> blogs;
    /**
     * Value handed on to the detail screen as the "type" extra.
     */
    private String type;
    /**
     * Written only by removeItem and setRemoveTie and read only by getRemoveTie.
     */
    private Tie removeTie;

    public CollectMyBlogAdapter(Context mContext, ArrayList<Tie> blogs, String type, Fragment fragment) {
        super(mContext);
        this.mContext = mContext;
        this.blogs = blogs;
        // The context must be a ByxFragmentActivity or this cast throws.
        activity = (ByxFragmentActivity) mContext;
        this.type = type;
        // Must be a ByxFragment, because the long-press handler casts it to reach the network
        // worker.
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
        return isListEmpty(blogs) ? 1 : Long.valueOf(blogs.get(position)
                .getId());
    }

    /**
     * Hosting activity, used to load the avatars.
     */
    ByxFragmentActivity activity;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (isListEmpty(blogs)) {
            view = getEmptyView(parent);
        } else {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.my_blog_item, null);
            ViewHolder holder = new ViewHolder();
            // 初始化数据
            Tie tie = blogs.get(position);
            // 初始化控件并赋值
            holder.photo = (ImageView) view.findViewById(R.id.photo);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.content = (TextView) view.findViewById(R.id.content);
            holder.count = (TextView) view.findViewById(R.id.count);
            // 加载图像
            try {
                // An avatar that is not a valid URL is only logged, and the photo keeps the
                // layout's image.
                activity.loadImageCorner(new URL(tie.getAvatar()), holder.photo,
                        12);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            holder.name.setText(tie.getNickname());
            holder.date.setText(tie.getRegdate());
            holder.title.setText(tie.getTitle());
            holder.content.setText(tie.getContent());
            holder.count.setText(tie.getPartnercount());
            // The Tie is stored on the row so that both listeners below act on this row's post.
            view.setTag(tie);
            // 增加点击事件
            view.setOnClickListener(new View.OnClickListener() {
                // There is no view-id check here, so any tap on the row opens the detail screen.
                @Override
                public void onClick(View v) {
                    Tie tie = (Tie) v.getTag();

                    Intent intent = new Intent(mContext, MyBlogDetailActivity.class);
                    intent.putExtra("blog_id", tie.getId());
                    intent.putExtra("type", type);
                    mContext.startActivity(intent);
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // This handler always returns true, which consumes the long press so that no
                    // tap follows.
                    final Tie tie = (Tie) v.getTag();
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("确定取消收藏该帖？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((ByxFragment) fragment).getNetWorker().blogSaveOperate
                                    (ByxApplication.getInstance().getUser_2().getToken(), tie.getId(), "5");
                            // The post is dropped locally after the cancel request is sent.
                            blogs.remove(tie);
                            // Redraws the list; removing the last post makes getCount fall back to
                            // the placeholder row.
                            CollectMyBlogAdapter.this.notifyDataSetChanged();
                            // Here dialog is the callback's parameter, which shadows the field of
                            // the same name.
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog = builder.show();
                    return true;
                }
            });
        }
        return view;
    }

    public void removeItem(Tie tie) {
        // Only records the Tie; the list is not changed and nothing is redrawn.
        removeTie = tie;
    }

    public Tie getRemoveTie() {
        return removeTie;
    }

    public void setRemoveTie(Tie removeTie) {
        this.removeTie = removeTie;
    }

    private class ViewHolder {
        private ImageView photo;
        private TextView name;
        private TextView date;
        private TextView title;
        private TextView content;
        private TextView count;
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
     * The confirm dialog most recently shown, assigned when the long-press handler opens it.
     */
    private Dialog dialog;
    /**
     * Hosting fragment, cast to ByxFragment to reach the network worker.
     */
    Fragment fragment;

}
