/*
 * Shows the user's saved drafts as a list, with a single placeholder row when the list is null or
 * empty. Each call to getView inflates a new row and tags it with its draft, so both listeners
 * read the draft from the view they were attached to rather than from a position. A tap opens the
 * draft's detail screen. A long press asks for confirmation, and confirming sends a request
 * through the owning fragment's network worker. The dialog field and the field b carry state from
 * the long press to the dialog's buttons.
 */
package com.welvatro.byx.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.byx.ByxAdapter;
import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.R;
import com.welvatro.byx.activity.BlogDetailActivity;
import com.welvatro.byx.entity.Tie;
import com.welvatro.byx.fragment.DraftsWexinFragment;

import java.util.ArrayList;

public class MyDraftsWeiAdapter extends ByxAdapter {
	public ArrayList<Tie> blogs;
	private Dialog dialog;
	private Fragment mContext;

	public MyDraftsWeiAdapter(Fragment mContext, ArrayList<Tie> blogs) {
		super(mContext.getActivity());
		this.mContext = mContext;
		this.blogs = blogs;
	}

	@Override
	public int getCount() {
		// An empty list still reports one row, so getView is called once and returns the
		// placeholder.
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

	private class ViewHolder {
		private TextView date;
		private TextView title;
		private TextView content;
	}
	// Draft selected by the last long click, deleted on confirmation
	public Tie b;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view;
		if (isListEmpty(blogs))
			view = getEmptyView(parent);
		else {
			ViewHolder holder = new ViewHolder();
			// The convertView passed in is ignored, so a recycled row never carries a stale tag or
			// listener.
			view = LayoutInflater.from(mContext.getActivity()).inflate(R.layout.drafts_tie, null);
			Tie blog = blogs.get(position);
			
			
			holder.date = (TextView) view.findViewById(R.id.date);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.content = (TextView) view.findViewById(R.id.content);

			if (!isNull(blog.getRegdate()))
				holder.date.setText(blog.getDate());
			if (!isNull(blog.getTitle()))
				holder.title.setText(blog.getTitle());
			if (!isNull(blog.getContent()))
				holder.content.setText(blog.getContent());
			view.setTag(blog);
			view.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// Kept in a field so the positive button acts on the row that was long-pressed
					// when the dialog opened.
					b = (Tie) v.getTag();
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext.getActivity());
					builder.setTitle("提示").setMessage("是否删除？")
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									// The dialog field is assigned at builder.show() below, so it
									// already holds the visible dialog by the time either button
									// is pressed.
									dialog.dismiss();
								}
							})
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									// The cast only works when the fragment given to the
									// constructor is a DraftsWexinFragment; the request uses the
									// current user's token and the selected draft's id.
									DraftsWexinFragment pd = (DraftsWexinFragment)mContext;
									pd.getNetWorker().blogSaveOperate(ByxApplication.getInstance().getUser_2().getToken(), b.getId(), "1");
									dialog.dismiss();
								}
							});
					dialog = builder.show();
					// Returning true consumes the long press, so releasing it does not also
					// run the click listener below.
					return true;
				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Tie tie = (Tie) v.getTag();
					Intent intent = new Intent(mContext.getActivity(), BlogDetailActivity.class);
					intent.putExtra("tie", tie);
					// The activity is started through the fragment, which receives the draft as
					// the "tie" extra.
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
		// Only swaps the reference; the caller has to notify the adapter for the list to redraw.
		this.blogs = blogs;
	}

}
