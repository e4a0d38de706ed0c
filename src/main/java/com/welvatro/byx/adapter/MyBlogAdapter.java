/*
 * Lists posts as rows with avatar, nickname, date, title, content and reply count, and shows one
 * empty-view row when the list is empty. Tapping a row opens MyBlogDetailActivity with the post id
 * and this adapter's type string. Long-pressing a post whose client id matches the logged-in user
 * asks for confirmation, then sends a delete request through the fragment's network worker and
 * drops the post from the list at once.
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

public class MyBlogAdapter extends ByxAdapter{
	private Context mContext;
	private ArrayList<Tie> blogs;

	private Tie removeTie;
	ByxFragmentActivity activity;
	Fragment fragment;
	private Dialog dialog;
	private String type;
	
	public MyBlogAdapter(Context context,
			ArrayList<Tie> blogs,String type,Fragment fragment) {
		super(context);
		this.mContext = context;
		this.blogs = blogs;
		// The context must be a ByxFragmentActivity, which loads the rounded avatars.
		this.activity = (ByxFragmentActivity) context;
		this.type = type;
		this.fragment = fragment;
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
		// Post ids are strings parsed to long; the empty placeholder row gets id 1.
		return isListEmpty(blogs) ? 1 : Long.valueOf(blogs.get(position).getId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (isListEmpty(blogs)) {
			view = getEmptyView(parent);
		}else{
			// Every call inflates a fresh row and ignores convertView, so no state carries over
			// from a recycled row.
			view = LayoutInflater.from(mContext).inflate(R.layout.my_blog_item, null);
			ViewHolder holder = new ViewHolder();
			final Tie tie = blogs.get(position);
			holder.photo = (ImageView) view.findViewById(R.id.photo);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.date = (TextView) view.findViewById(R.id.date);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.content = (TextView) view.findViewById(R.id.content);
			holder.count = (TextView) view.findViewById(R.id.count);
			try {
				// Avatar loads with a corner value of 12; a malformed URL only skips the image.
				activity.loadImageCorner(new URL(tie.getAvatar()), holder.photo,12);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			holder.name.setText(tie.getNickname());
			holder.date.setText(tie.getRegdate());
			holder.title.setText(tie.getTitle());
			holder.content.setText(tie.getContent());
			holder.count.setText(tie .getReplycount());
			
			view.setTag(tie);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Tie tie = (Tie) v.getTag();
					Intent intent = new Intent(mContext, MyBlogDetailActivity.class);
					intent.putExtra("blog_id", tie.getId());
					// The type string is passed through unchanged so the detail screen gets the
					// same value this list was built with.
					intent.putExtra("type", type);
					mContext.startActivity(intent);
				}
			});
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					Tie tie = (Tie) v.getTag();
					// For someone else's post the press only logs the current user id and returns
					// false, leaving the long press unconsumed.
					if (!tie.getClient_id().equals(ByxApplication.getInstance().getUser_2().getId())) {
						log_i(ByxApplication.getInstance().getUser_2().getId()+"-----------");
					}else {
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setMessage("确定删除该帖？");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								((ByxFragment)fragment).getNetWorker().blogSaveOperate(ByxApplication.getInstance().getUser_2().getToken(), tie.getId(), "1");	
								// The post leaves the local list right after the request is sent,
								// without waiting for its result; the fragment must be a
								// ByxFragment for the cast above.
								blogs.remove(tie);
								MyBlogAdapter.this.notifyDataSetChanged();
								dialog.dismiss();
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						MyBlogAdapter.this.dialog = builder.show();
						return true;
					}
					return false;
				}
			});
		}
		return view;
	}

	public void removeItem(Tie tie){
		this.removeTie = tie;
	}
	
	public Tie getRemoveTie() {
		return removeTie;
	}

	public void setRemoveTie(Tie removeTie) {
		this.removeTie = removeTie;
	}

	public ArrayList<Tie> getBlogs() {
		return blogs;
	}

	/**
	 * Replaces the list reference without refreshing; callers must call notifyDataSetChanged for
	 * the change to show.
	 */
	public void setBlogs(ArrayList<Tie> blogs) {
		this.blogs = blogs;
	}

	private class ViewHolder{
		private ImageView photo;
		private TextView date;
		private TextView name;
		private TextView title;
		private TextView content;
		private TextView count;
	}
}
