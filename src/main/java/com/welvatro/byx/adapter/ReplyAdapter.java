/*
 * Binds blog replies to rows that show avatar, nickname, date and text, or one placeholder row
 * when there are no replies. Each row carries its Reply as a tag. A tap opens ReplyActivity to
 * answer that reply within the same blog. A long press on a reply written by the signed-in user
 * offers to delete it on the server. The fields r and dialog carry state from the long-press
 * handler to its dialog buttons.
 */
package com.welvatro.byx.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxAdapter;
import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.R;
import com.welvatro.byx.activity.ReplyActivity;
import com.welvatro.byx.entity.Reply;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class ReplyAdapter extends ByxAdapter {
	private Context mContext;
	private ArrayList<Reply> replies;
	/**
	 * Reply chosen by the last long press on an own reply; the confirm button reads it when
	 * clicked.
	 */
	public Reply r;
	private Dialog dialog ;
	private ByxActivity activity;
	/**
	 * Blog the replies belong to; it is forwarded to ReplyActivity with each reply request.
	 */
	private String blog_id;
	public ReplyAdapter(Context context, ArrayList<Reply> replies,
			String blog_id) {
		super(context);
		mContext = context;
		this.replies = replies;
		// The context must be a ByxActivity or this cast fails at construction; the activity
		// supplies image loading and the network worker.
		this.activity = (ByxActivity) context;
		this.blog_id = blog_id;
	}

	@Override
	public int getCount() {
		return isListEmpty(replies) ? 1 : replies.size();
	}

	@Override
	public Object getItem(int position) {
		return replies.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The placeholder row gets id 1; real rows use the reply id passed through Long.valueOf.
		return isListEmpty(replies) ? 1 : Long.valueOf(replies.get(position)
				.getId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isListEmpty(replies)) {
			convertView = getEmptyView(parent);
		} else {
			ViewHolder holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.reply_item, null);
			Reply reply = replies.get(position);
			holder.reply_photo = (ImageView) convertView
					.findViewById(R.id.photo_reply);
			holder.reply_name = (TextView) convertView
					.findViewById(R.id.name_reply);
			holder.reply_date = (TextView) convertView
					.findViewById(R.id.date_reply);
			holder.reply_content = (TextView) convertView
					.findViewById(R.id.content_reply);
			try {
				// The avatar is loaded with corner radius 12 only when isNull does not flag it; a
				// malformed URL is logged and the photo is left unset.
				if (!isNull(reply.getAvatar()))
					activity.loadImageCorner(new URL(reply.getAvatar()),
							holder.reply_photo,12);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			holder.reply_name.setText(reply.getNickname());
			holder.reply_date.setText(reply.getRegdate());
			holder.reply_content.setText(reply.getReplycontent());
			convertView.setTag(reply);
			convertView.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Reply r = (Reply) v.getTag();
					Intent intent = new Intent(mContext, ReplyActivity.class);
					intent.putExtra("blog_id", blog_id);
					// parentid is the tapped reply's id and name is its author's nickname, so the
					// reply screen answers that specific reply.
					intent.putExtra("parentid", r.getId());
					intent.putExtra("name", r.getNickname());
					activity.startActivity(intent);
				}
			});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					r = (Reply) v.getTag();
					// The dialog appears only when the reply's client id equals the signed-in
					// user's id.
					if(r.getClient_id().equals(ByxApplication.getInstance().getUser_2().getId())){
						AlertDialog.Builder builder =new AlertDialog.Builder(mContext);
						builder.setMessage("是否删除该评论");
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ReplyAdapter.this.dialog.dismiss();
							}
						});
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Sends the removal request with the user's token and the id of
								// the reply held in r.
								activity.getNetWorker().replyRemove(ByxApplication.getInstance().getUser_2().getToken(), r.getId());
								ReplyAdapter.this.dialog.dismiss();
							}
						});
						ReplyAdapter.this.dialog = builder.show();
						return true;
					}
					
					// Returning false leaves the long press unconsumed for other users' replies,
					// and no dialog is shown.
					return false;
				}
			});
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView reply_photo;
		private TextView reply_name;
		private TextView reply_date;
		private TextView reply_content;
		private ImageView reply_reply;
	}

	public ArrayList<Reply> getReplies() {
		return replies;
	}

	public void setReplies(ArrayList<Reply> replies) {
		this.replies = replies;
	}
}
