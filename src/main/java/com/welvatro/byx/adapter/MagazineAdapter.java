/*
 * Lists magazine issues in an XtomListView, each row showing a cover image, issue, date, theme and
 * a red dot for unread issues. Tapping a row stores its Magazine in the shared public magazine
 * field, which the dialog listeners and toMagazine read later. A read issue goes straight to
 * toMagazine. An unread one first shows a confirmation with the point cost, then compares that
 * cost with the user's current score and either calls toMagazine or offers a recharge screen.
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
import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.ByxUtil;
import com.welvatro.byx.R;
import com.welvatro.byx.activity.ScoreBuyActivity;
import com.welvatro.byx.entity.Magazine;
import com.welvatro.byx.view.DoubleButtonDialog;
import com.welvatro.byx.view.RoundedImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

/**
 * 杂志adapter
 * 
 */
public class MagazineAdapter extends ByxAdapter implements
		View.OnClickListener {
	/**
	 * Must be a ByxActivity, since toMagazine casts it to reach the network worker.
	 */
	private Context mContext;
	private ArrayList<Magazine> magazines;
	XtomListView listview;
	private DoubleButtonDialog dbDialog;
	/**
	 * Last tapped magazine, set by the row click handler before any dialog opens, so both dialog
	 * listeners act on that item.
	 */
	public Magazine magazine;

	public MagazineAdapter(Context context, ArrayList<Magazine> magazines,
			XtomListView listview) {
		super(context);
		this.mContext = context;
		this.magazines = magazines;
		this.listview = listview;
	}

	@Override
	public int getCount() {
		// An empty list still yields one row, which getView fills with the empty view.
		return magazines.size() == 0 ? 1 : magazines.size();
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
		if (magazines.size() == 0) {
			return getEmptyView(parent);
		}
		ViewHolder holder;
		// The empty view carries no holder tag, so a recycled empty view is inflated anew rather
		// than cast to a holder.
		if (convertView == null || convertView.getTag(R.id.TAG_VIEWHOLDER) == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_magazine, null);
			holder = new ViewHolder();
			findHolder(convertView, holder);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		setHolder(position, holder, convertView);
		return convertView;
	}

	private void setHolder(int position, final ViewHolder holder,
			View convertView) {
		Magazine magazine = magazines.get(position);
		try {
			XtomImageTask iTask = new XtomImageTask(holder.img, new URL(
					magazine.getImgurl()), mContext);
			// Hands the image load to the list view under this row position; on a malformed URL
			// the image is skipped but the texts below are still set.
			listview.addTask(position, 0, iTask);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		holder.phase.setText(magazine.getPhase());
		holder.date.setText(ByxUtil.transTimeMag(magazine.getRegdate()));
		holder.content.setText(magazine.getTheme());
		// "0" means unread: show the red dot
		if ("0".equals(magazine.getIs_read())) {
			holder.point.setVisibility(View.VISIBLE);
		} else {
			holder.point.setVisibility(View.GONE);
		}
		// The row's plain tag holds the Magazine, so a recycled row's click acts on the item last
		// bound to it.
		convertView.setTag(magazine);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MagazineAdapter.this.magazine = (Magazine) v.getTag();
				// When the login check returns true the tap ends here, with no dialog and no
				// network call.
				if(ByxUtil.activityCheckLogin(mContext)){
					return;
				}
				// 未阅读过，需先确认扣除积分
				if ("0".equals(MagazineAdapter.this.magazine.getIs_read())) {
					dbDialog = new DoubleButtonDialog(mContext);
					dbDialog.setText1("您确定要阅读吗？");
					dbDialog.setText("查看本杂志需要扣除" + MagazineAdapter.this.magazine.getScore() + "点积分");
					dbDialog.setLeftButtonText("不看了");
					dbDialog.setRightButtonText("确定");
					dbDialog.setButtonListener(buttonListener);
				}else{
					toMagazine();
				}
			}
		});
	}

	private DoubleButtonDialog.OnButtonListener buttonListener = new DoubleButtonDialog.OnButtonListener() {

		@Override
		public void onRightButtonClick(DoubleButtonDialog dialog) {
			dialog.cancel();
			// Both values are strings parsed as longs: a cost of "20" against a score of "15"
			// opens the recharge prompt, while "15" against "15" proceeds; a non-numeric string
			// makes Long.valueOf throw NumberFormatException.
			if(Long.valueOf(magazine.getScore()) > Long.valueOf(ByxApplication.getInstance().getUser_2().getCurrent_score())){
				dbDialog = new DoubleButtonDialog(mContext);
				dbDialog.setText("您的积分不足，赶紧去充值吧");
				dbDialog.setText1("对不起！");
				dbDialog.setLeftButtonText("知道了");
				dbDialog.setRightButtonText("积分充值");
				dbDialog.setButtonListener(bListener);
			}else{
				toMagazine();
			}
		}

		@Override
		public void onLeftButtonClick(DoubleButtonDialog dialog) {
			dialog.cancel();
		}
	};
	/**
	 * Listener of the low-score prompt: the right button opens ScoreBuyActivity, the left one only
	 * closes.
	 */
	private DoubleButtonDialog.OnButtonListener bListener = new DoubleButtonDialog.OnButtonListener() {
		
		@Override
		public void onRightButtonClick(DoubleButtonDialog dialog) {
			dialog.cancel();
			Intent itRecharge = new Intent(mContext, ScoreBuyActivity.class);
			mContext.startActivity(itRecharge);
		}
		
		@Override
		public void onLeftButtonClick(DoubleButtonDialog dialog) {
			dialog.cancel();
		}
	};

	/**
	 * Sends blogMark with "31" and the id of the magazine last tapped, through the hosting
	 * activity's network worker.
	 */
	private void toMagazine() {
		((ByxActivity) mContext).getNetWorker().blogMark("31", magazine.getId());
	}

	private void findHolder(View convertView, ViewHolder holder) {
		holder.img = (RoundedImageView)convertView.findViewById(R.id.img);
		holder.img.setCornerRadius(8.0f);
		holder.phase = (TextView) convertView.findViewById(R.id.phase);
		holder.point = (ImageView) convertView.findViewById(R.id.point);
		holder.date = (TextView) convertView.findViewById(R.id.date);
		holder.content = (TextView) convertView.findViewById(R.id.content);
	}

	private class ViewHolder {
		private RoundedImageView img;
		private TextView phase;
		private ImageView point;
		private TextView date;
		private TextView content;
	}

	@Override
	public void onClick(View v) {
	}
}
