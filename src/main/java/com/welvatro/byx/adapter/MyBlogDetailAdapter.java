/*
 * Shows a post's detail as a list: row 0 is the post, the next rows hold at most five replies, and
 * position 6 becomes a load-more row that opens ReplyListActivity. The hosting
 * MyBlogDetailActivity loads the images, receives the chosen reply target and sends reply
 * deletions. Tapping the post's reply icon passes a null target, tapping a reply passes that
 * reply, and long-pressing one of the user's own replies confirms and then asks the server to
 * remove it.
 */
package com.welvatro.byx.adapter;

import android.app.Activity;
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

import com.welvatro.byx.ByxAdapter;
import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.R;
import com.welvatro.byx.activity.MyBlogDetailActivity;
import com.welvatro.byx.activity.ReplyListActivity;
import com.welvatro.byx.entity.Reply;
import com.welvatro.byx.entity.Tie;
import com.welvatro.byx.view.ShowLargeImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class MyBlogDetailAdapter extends ByxAdapter {
	private Context mContext;
	private Tie tie;
	private ArrayList<Reply> replies;
	private MyBlogDetailActivity activity;
	private ShowLargeImageView mView;
	private Dialog dialog;
	/**
	 * Reply last long-pressed; the confirm button reads it when sending the delete.
	 */
	public Reply r;

	public MyBlogDetailAdapter(Context context, Tie tie, ArrayList<Reply> replies) {
		super(context);
		this.mContext = context;
		this.tie = tie;
		this.replies = replies;
		// The context must be a MyBlogDetailActivity, or this cast throws ClassCastException.
		activity = (MyBlogDetailActivity) context;
	}

	@Override
	public int getCount() {
		// Post row plus replies, capped at seven: 3 replies give 4 rows, 5 give 6, and 8 give 7
		// (post, five replies, load more).
		return replies.size()>5 ? 7 : (replies.size()+1) ;
	}

	@Override
	public Object getItem(int position) {
		// Follows getView's layout: position 0 is the post, 6 is the load-more row with no item,
		// and any other position is reply position-1.
		return position==0?tie:(position==6)?null:replies.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// A new holder and row are built on every call and convertView is never reused, so the
		// three row layouts cannot be mixed up.
		final ViewHolder holder = new ViewHolder();
		if (position == 0) {
			view = LayoutInflater.from(mContext).inflate(R.layout.blog_detail_item, null);
			holder.photo = (ImageView) view.findViewById(R.id.photo);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.date = (TextView) view.findViewById(R.id.date);
			holder.style = (TextView) view.findViewById(R.id.style);
			holder.pic = (ImageView) view.findViewById(R.id.pic);
			holder.content = (TextView) view.findViewById(R.id.content);
			holder.count = (TextView) view.findViewById(R.id.count);
			holder.reply = (ImageView) view.findViewById(R.id.reply);
			try {
				activity.loadImageCorner(new URL(tie.getAvatar()), holder.photo, 12);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			holder.name.setText(tie.getNickname());
			holder.date.setText(tie.getRegdate());
			// The picture keeps its layout default visibility unless the post has a big image URL.
			if(!isNull(tie.getImgurlbig())){
				holder.pic.setVisibility(View.VISIBLE);
				try {
					activity.loadImageCorner(new URL(tie.getImgurlbig()), holder.pic,0);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
			holder.content.setText(tie.getContent());
			holder.count.setText(tie.getReplycount());
			holder.style.setText(tie.getTypename());
			
			holder.pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens a full-screen viewer on the hosting activity, then gives it the big
					// image URL.
					mView =new ShowLargeImageView((Activity) mContext);
					mView.show();
					mView.setImageURL(tie.getImgurlbig());
				}
			});
			holder.reply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes null, whereas a tap on a reply row passes that Reply.
					activity.setReply(null);
				}
			});
		} else if(position == 6){
			view = LayoutInflater.from(mContext).inflate(R.layout.load_more_item, null);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ReplyListActivity.class);
					intent.putExtra("blog_id", tie.getId());
					mContext.startActivity(intent);
				}
			});
		}else {
			view = LayoutInflater.from(mContext).inflate(R.layout.reply_item, null);
			// position-1 maps rows 1 to 5 onto replies 0 to 4.
			Reply reply = replies.get(position-1);
			holder.reply_photo = (ImageView) view.findViewById(R.id.photo_reply);
			holder.reply_name = (TextView) view.findViewById(R.id.name_reply);
			holder.reply_date = (TextView) view.findViewById(R.id.date_reply);
			holder.reply_content = (TextView) view.findViewById(R.id.content_reply);
			try {
				activity.loadImageCorner(new URL(reply.getAvatar()), holder.reply_photo, 12);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			holder.reply_name.setText(reply.getNickname());
			holder.reply_date.setText(reply.getRegdate());
			holder.reply_content.setText(reply.getReplycontent());
			view.setTag(reply);
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					r = (Reply) v.getTag();
					// Only the current user's replies get the delete dialog; for others the press
					// returns false and stays unconsumed.
					if (r.getClient_id().equals(ByxApplication.getInstance().getUser_2().getId())) {
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setMessage("是否删除该评论");
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								MyBlogDetailAdapter.this.dialog.dismiss();
							}
						});
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only the server request is sent here; the reply stays in the
								// local list.
								activity.getNetWorker().replyRemove(ByxApplication.getInstance().getUser_2().getToken(), r.getId());
								MyBlogDetailAdapter.this.dialog.dismiss();
							}
						});
						// Stored in the field so both buttons can dismiss it from their listeners.
						dialog = builder.show();
						return true;
					}
					return false;
				}
			});
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Reply reply = (Reply) v.getTag();
					activity.setReply(reply);
				}
			});
		}
		return view;
	}

	public ArrayList<Reply> getReplies() {
		return replies;
	}

	public void setReplies(ArrayList<Reply> replies) {
		this.replies = replies;
	}

	private class ViewHolder{
		private ImageView photo;
		private TextView name;
		private TextView date;
		private TextView style;
		private ImageView pic;
		private TextView content;
		private ImageView reply;
		private TextView count;
		
		private ImageView reply_photo;
		private TextView reply_name;
		private TextView reply_date;
		private TextView reply_content;
		private ImageView reply_reply;
	}
}
