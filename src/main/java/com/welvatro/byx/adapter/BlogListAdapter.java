/*
 * Lists posts (Tie), each with its title, text, date, count and a rounded picture. When there are
 * no posts, one row shows the base class's empty view. Rows are built fresh on every call, not
 * recycled. Each row's post is stored as its tag so the click handler sends that row's own post.
 * setBlogs only swaps the list; the caller must call notifyDataSetChanged.
 */
package com.welvatro.byx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxAdapter;
import com.welvatro.byx.R;
import com.welvatro.byx.activity.BlogDetailActivity;
import com.welvatro.byx.entity.Tie;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * 帖子列表Adapter: a tap opens the post's page (BlogDetailActivity) with the post as "tie".
 */
public class BlogListAdapter extends ByxAdapter {
	private ArrayList<Tie> blogs;
	private ByxActivity activity;

	public BlogListAdapter(Context context, ArrayList<Tie> blogs) {
		super(context);
		this.blogs = blogs;
		activity = (ByxActivity) context;
	}

	@Override
	public int getCount() {
		// An empty list still counts one row so the empty view can take the place of the items.
		return isListEmpty(blogs) ? 1 : blogs.size();
	}

	@Override
	public Object getItem(int position) {
		return blogs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the post's id; 1 stands for the single empty row.
		return isListEmpty(blogs) ? 1 : Long.valueOf(blogs.get(position).getId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isListEmpty(blogs)) {
			return getEmptyView(parent);
		}
		// Inflated without a parent and without reusing convertView, so every call builds a new
		// row.
		View view = LayoutInflater.from(mContext).inflate(R.layout.blog_list_item, null);
		Tie tie = blogs.get(position);
		ImageView photo = (ImageView) view.findViewById(R.id.photo);
		((TextView) view.findViewById(R.id.title)).setText(tie.getTitle());
		((TextView) view.findViewById(R.id.content)).setText(tie.getContent());
		((TextView) view.findViewById(R.id.date)).setText(tie.getRegdate());
		((TextView) view.findViewById(R.id.count)).setText(tie.getPartnercount());
		// With no picture URL, the ImageView keeps its layout default. A malformed URL is only
		// logged.
		if (!isNull(tie.getImgurlbig())) {
			try {
				activity.loadImageCorner(new URL(tie.getImgurlbig()), photo, 20);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		view.setTag(tie);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, BlogDetailActivity.class);
				intent.putExtra("tie", (Tie) v.getTag());
				mContext.startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Does not notify the list; call notifyDataSetChanged afterwards.
	 */
	public void setBlogs(ArrayList<Tie> blogs) {
		this.blogs = blogs;
	}
}
