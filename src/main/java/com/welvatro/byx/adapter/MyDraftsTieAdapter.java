/*
 * Lists saved draft posts with date, title and content, and shows one empty-view row when there
 * are none. Tapping a draft opens DraftsBlogPostActivity with the whole Tie as the serializable
 * "blog" extra. Long-pressing any draft asks for confirmation, then sends a delete request through
 * the hosting activity's network worker.
 */
package com.welvatro.byx.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.byx.ByxAdapter;
import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.ByxFragmentActivity;
import com.welvatro.byx.R;
import com.welvatro.byx.activity.DraftsBlogPostActivity;
import com.welvatro.byx.entity.Tie;

import java.util.ArrayList;

public class MyDraftsTieAdapter extends ByxAdapter{
	private Context mContext;
	public ArrayList<Tie> blogs;
	private Dialog dialog;
	/**
	 * Draft last long-pressed; the confirm button reads it when sending the delete.
	 */
	public Tie b;
	private ByxFragmentActivity activity;

	public MyDraftsTieAdapter(Context context,ArrayList<Tie> blogs) {
		super(context);
		this.mContext = context;
		this.blogs = blogs;
		// The context must be a ByxFragmentActivity, whose network worker sends the deletions.
		activity = (ByxFragmentActivity) context;
	}

	@Override
	public int getCount() {
		// An empty list still yields one row, which getView fills with the empty view.
		return isListEmpty(blogs) ? 1 : blogs.size();
	}

	@Override
	public Object getItem(int position) {
		return blogs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return isListEmpty(blogs) ? 1 : Long.valueOf(blogs.get(position).getId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (isListEmpty(blogs)) {
			view = getEmptyView(parent);
		}else{
			ViewHolder holder =new ViewHolder();
			// A fresh row on every call, so a field skipped below keeps the layout's default text
			// rather than another draft's.
			view = LayoutInflater.from(mContext).inflate(R.layout.drafts_tie, null);
			Tie blog = blogs.get(position);
			holder.date = (TextView) view.findViewById(R.id.date);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.content = (TextView) view.findViewById(R.id.content);

			// Values that isNull rejects leave the field untouched.
			if(!isNull(blog.getRegdate())){
				holder.date.setText(blog.getRegdate());
			}
			if(!isNull(blog.getTitle())){
				holder.title.setText(blog.getTitle());
			}
			if(!isNull(blog.getContent())){
				holder.content.setText(blog.getContent());
			}
			view.setTag(blog);
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// No owner check here, unlike the post list: every draft is offered for
					// deletion.
					b = (Tie) v.getTag();
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("提示").setMessage("是否删除？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
            			@Override
            			public void onClick(DialogInterface dialog, int which) {
            				MyDraftsTieAdapter.this.dialog.dismiss();
            			}
            		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            			@Override
            			public void onClick(DialogInterface dialog, int which) {
            				// Sends operation code "1" with the token and draft id; the draft
            				// stays in blogs until the list is replaced.
            				activity.getNetWorker().blogSaveOperate(ByxApplication.getInstance().getUser_2().getToken(), b.getId(), "1");
            				MyDraftsTieAdapter.this.dialog.dismiss();
            			}
            		});
					dialog = builder.show();
					return true;
				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Tie draft = (Tie) v.getTag();
					Intent intent = new Intent(mContext, DraftsBlogPostActivity.class);
					Bundle bd = new Bundle();
					// putSerializable requires Tie to implement Serializable.
					bd.putSerializable("blog", draft);
					intent.putExtras(bd);
					mContext.startActivity(intent);
				}
			});
			
		}
		return view;
	}


	public ArrayList<Tie> getBlogs() {
		return blogs;
	}

	public void setBlogs(ArrayList<Tie> blogs) {
		this.blogs = blogs;
	}

	private class ViewHolder{
		private TextView date;
		private TextView title;
		private TextView content;
	}
}
