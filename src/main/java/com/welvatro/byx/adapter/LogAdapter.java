/*
 * Lists VisitPlan log entries, showing a time, an avatar, a name, a customer-category label and
 * the content for each one. When the list is null or empty, a single empty-state row is shown
 * instead. A tap opens LogShowActivity with the entry's id. A long press asks for confirmation and
 * then sends a delete request through the hosting fragment's network worker, and the avatar
 * loading is also delegated to that fragment.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.byx.ByxAdapter;
import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.ByxFragment;
import com.welvatro.byx.R;
import com.welvatro.byx.activity.LogShowActivity;
import com.welvatro.byx.entity.VisitPlan;

import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageWorker;

public class LogAdapter extends ByxAdapter {

	private Context mContext;
	private ArrayList<VisitPlan> plans;
	private XtomImageWorker imageWorker;
	private Dialog dialog;
	/**
	 * Shared between the long-press handler and its dialog. It is set when the dialog opens and
	 * read when the confirm button is pressed, so the entry deleted is the one most recently
	 * long-pressed.
	 */
	public VisitPlan p;
	private ByxFragment activity;

	public LogAdapter(Context context, ArrayList<VisitPlan> plans,ByxFragment activity) {
		super(context);
		this.mContext = context;
		this.plans = plans;
		this.activity =activity;
		imageWorker = new XtomImageWorker(context);
	}
	public ArrayList<VisitPlan> getPlans() {
		return plans;
	}
	public void setPlans(ArrayList<VisitPlan> plans) {
		this.plans = plans;
	}
	@Override
	public int getCount() {
		// Returns 1 for a null or empty list, so getView can draw the empty-state row at position
		// 0.
		return isListEmpty(plans) ? 1 : plans.size();
	}

	@Override
	public Object getItem(int position) {
		// Null for the empty-state row.
		return isListEmpty(plans)?null:plans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A null or empty list gives id 1. Otherwise the plan's id is passed through Long.valueOf.
		return plans == null || plans.size() == 0 ? 1 : Long
				.valueOf(plans.get(position).getId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every bind either takes the empty view or inflates a new row, and convertView is never
		// reused. The ViewHolder only groups the lookups within this call.
		if(plans == null || plans.size() == 0){
			convertView = this.getEmptyView(parent);
		}else{
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_blogtime, null);
			ViewHolder holder = new ViewHolder();
			VisitPlan visitPlan = plans.get(position);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.photo = (ImageView) convertView.findViewById(R.id.photo);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.customerstyle = (TextView) convertView.findViewById(R.id.customerstyle);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.is_visited = (ImageView) convertView.findViewById(R.id.is_visited);
			holder.ll_visited = (LinearLayout) convertView.findViewById(R.id.ll_visited);
			
			holder.time.setText(visitPlan.getTime());
			// The visited section is hidden on every row.
			holder.ll_visited.setVisibility(View.GONE);
			
			try {
				// Avatars that isNull rejects skip the load. A bad URL or a load failure is logged
				// and does not stop the other fields from being bound.
				if(!isNull(visitPlan.getAvatar())){
					activity.loadImageCorner(new URL(visitPlan.getAvatar()), holder.photo, 20);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			String customerStyle = "";
			holder.name.setText(visitPlan.getName());
			// Main type "1" picks an A, B, C or Z prospect label from sec_type, while types "2"
			// and "3" have fixed labels. Any other main type leaves the label empty, whereas a
			// null main type shows the no-customer text. For example, main type 1 with sec type 3
			// shows the C-class label.
			if(!isNull(visitPlan.getMain_type())){
				if(visitPlan.getMain_type().equals("1")){
					if(visitPlan.getSec_type().equals("1")){
						customerStyle = "A类准客户";
					}
					if(visitPlan.getSec_type().equals("2")){
						customerStyle = "B类准客户";
					}
					if(visitPlan.getSec_type().equals("3")){
						customerStyle = "C类准客户";
					}
					if(visitPlan.getSec_type().equals("4")){
						customerStyle = "Z类准客户";
					}
				}
				if(visitPlan.getMain_type().equals("2")){
					customerStyle = "客户";
				}
				if(visitPlan.getMain_type().equals("3")){
					customerStyle = "亲友";
				}
				holder.customerstyle.setText(customerStyle);
			}else{
				holder.customerstyle.setText("未选择客户");
			}
			holder.content.setText(visitPlan.getContent());
			holder.is_visited.setVisibility(View.GONE);
			convertView.setTag(visitPlan);
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					VisitPlan p = (VisitPlan) v.getTag();
					Intent intent = new Intent(mContext,LogShowActivity.class);
					// The detail screen receives only the id, under the key "log_id".
					intent.putExtra("log_id", p.getId());
					mContext.startActivity(intent);
				}
			});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					
					// Stored in the field because the dialog's button listener runs later and
					// reads the entry from there.
					p = (VisitPlan) v.getTag();
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage("是否确认删除该日志？");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The delete request carries the current user's token. The
									// plans list is not changed in this handler.
									activity.getNetWorker().delJournal(
											ByxApplication.getInstance().getUser_2().getToken(),
											p.getId());
									dialog.cancel();
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.cancel();
								}
							});
					builder.show();
					// Returning true consumes the long press, so the ordinary click listener does
					// not also fire.
					return true;
				}
			});
		}
		return convertView;
	}
	/*************************************************
	 * 内部类
	 *************************************************/

	private class ViewHolder {
		private TextView time;
		private TextView name;
		private ImageView photo;
		private TextView customerstyle;
		private ImageView is_visited;
		private TextView content;
		private LinearLayout ll_visited;
	}

}
