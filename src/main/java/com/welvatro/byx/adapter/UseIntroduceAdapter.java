/*
 * Lists usage-introduction entries by title, or one placeholder row when the list is empty; each
 * row carries its UserIntroduce as a tag, and a tap opens UserIntroDetaiActivity with that entry's
 * id.
 */
package com.welvatro.byx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxAdapter;
import com.welvatro.byx.R;
import com.welvatro.byx.activity.UserIntroDetaiActivity;
import com.welvatro.byx.entity.UserIntroduce;

import java.util.ArrayList;

public class UseIntroduceAdapter extends ByxAdapter {
	private Context mContext;
	private ArrayList<UserIntroduce> introduces;
	/**
	 * Reassigned to each newly built row's text view and only used while binding that row.
	 */
	private TextView content;
	
	public UseIntroduceAdapter(Context context , ArrayList<UserIntroduce> introduces) {
		super(context);
		mContext = context;
		this.introduces = introduces;
		
	}

	@Override
	public int getCount() {
		return isListEmpty(introduces) ? 1 : introduces.size();
	}

	@Override
	public Object getItem(int position) {
		return introduces.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The placeholder row gets id 1; other rows use the entry id passed through Long.valueOf.
		return isListEmpty(introduces) ? 1 : Long.valueOf(introduces.get(position).getId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(isListEmpty(introduces)){
			convertView = getEmptyView(parent);
		}else{
			// A new row is inflated on every call; convertView is not reused.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.use_intro_item, null);
			content = (TextView) convertView.findViewById(R.id.content);
			UserIntroduce intro = introduces.get(position);
			content.setText(intro.getTitle());
			convertView.setTag(intro);
			convertView.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserIntroduce ui = (UserIntroduce) v.getTag();
					Intent intent = new Intent(mContext,UserIntroDetaiActivity.class);
					intent.putExtra("id", ui.getId());
					// The cast happens at click time, so a context that is not a ByxActivity fails
					// only when a row is tapped.
					ByxActivity activity = (ByxActivity) mContext;
					activity.startActivity(intent);
				}
			});
		}
		return convertView;
	}	

}
