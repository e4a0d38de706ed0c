/*
 * Shows a list of Content notes, one row each with its date and text, or a single placeholder row
 * when the list is empty. Tapping a row opens ContentSaveActivity to edit that note. A long press
 * asks for confirmation, then deletes the note through the activity's network worker and drops it
 * from the local list. Each row stores its Content as the view tag, and both listeners read the
 * note back from the clicked view, not from a position.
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
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxAdapter;
import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.R;
import com.welvatro.byx.activity.ContentSaveActivity;
import com.welvatro.byx.entity.Content;

import java.util.ArrayList;

public class ContentAdapter extends ByxAdapter {

	private ArrayList<Content> contents;
	private Context mContext;
	private TextView date, content;
	private String customer_id;
	private Dialog dialog;
	private ByxActivity activity;

	/**
	 * The context must be a ByxActivity or the cast throws ClassCastException; that activity
	 * supplies the network worker and starts the edit screen.
	 */
	public ContentAdapter(Context context, ArrayList<Content> commodities,
						  String customer_id) {
		super(context);
		this.mContext = context;
		this.contents = commodities;
		this.customer_id = customer_id;
		activity = (ByxActivity) context;
	}

	@Override
	public int getCount() {
		// An empty list still reports one row so getView can return the empty-state view: 0 notes
		// gives a count of 1, and 3 notes gives 3.
		return isListEmpty(contents) ? 1 : contents.size();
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
		View view = null;
		if (isListEmpty(contents)) {
			view = getEmptyView(parent);
		} else {
			Content c = contents.get(position);
			// A new row is inflated on every call and convertView is ignored, so the tag and both
			// listeners are set fresh for this position each time.
			view = LayoutInflater.from(mContext).inflate(
					R.layout.content_item, null);
			date = (TextView) view.findViewById(R.id.time);
			content = (TextView) view.findViewById(R.id.content);

			date.setText(c.getDate());
			content.setText(c.getContent());

			view.setTag(c);
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					final Content con = (Content) v.getTag();
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("提示").setMessage("是否删除该条备注")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Sends the delete with the current user's token and the note
									// id; as soon as that call returns, the note is removed from
									// contents and the list is redrawn.
									activity.getNetWorker().contentRemove(ByxApplication.getInstance().getUser_2().getToken(), con.getId());
									contents.remove(con);
									ContentAdapter.this.notifyDataSetChanged();
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// This dismisses the adapter's dialog field, which
									// builder.show() below assigns, not the listener's own dialog
									// parameter.
									ContentAdapter.this.dialog.dismiss();
								}
							});
					dialog = builder.show();
					return true;
				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Content con = (Content) v.getTag();
					Intent intent = new Intent(mContext, ContentSaveActivity.class);
					// "hint" passes the current text so the edit screen can show it, and "id"
					// tells it which note is being saved.
					intent.putExtra("hint", con.getContent());
					intent.putExtra("id", con.getId());
					activity.startActivity(intent);
				}
			});
		}
		return view;
	}

	public ArrayList<Content> getContents() {
		return contents;
	}

	/**
	 * Only swaps the list reference; call notifyDataSetChanged afterwards so the list redraws.
	 */
	public void setContents(ArrayList<Content> contents) {
		this.contents = contents;
	}

}
