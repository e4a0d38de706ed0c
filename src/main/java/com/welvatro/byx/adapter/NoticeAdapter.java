/*
 * Lists notices, reusing row views through a holder stored under R.id.TAG_VIEWHOLDER and queuing
 * each avatar load on the list view as a task that rounds the bitmap's corners. Binding shows an
 * agree button for keytype "5" and an unread marker for looktype "1". The adapter itself handles
 * clicks and long clicks: a row tap reports the notice as read and then routes by keytype, the
 * button sends an accept operation, and a long press opens a dialog whose first item sends another
 * operation. Each handler first stores the tapped notice in the shared notice field, and saveRead
 * and the dialog listener read that field.
 */
package com.welvatro.byx.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.byx.ByxAdapter;
import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.ByxFragment;
import com.welvatro.byx.ByxNetWorker;
import com.welvatro.byx.R;
import com.welvatro.byx.activity.MyBlogDetailActivity;
import com.welvatro.byx.activity.NoticeInfoActivity;
import com.welvatro.byx.entity.Notice;
import com.welvatro.byx.entity.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomTimeUtil;
import xtom.frame.view.XtomListView;

public class NoticeAdapter extends ByxAdapter implements View.OnClickListener,
		View.OnLongClickListener {
	private XtomListView listView;
	public Notice notice;
	private AlertDialog.Builder builder;

	public NoticeAdapter(ByxFragment mContext, ArrayList<Notice> notices,
			XtomListView listView) {
		super(mContext);
		this.notices = notices;
		this.listView = listView;
	}

	private ArrayList<Notice> notices;

	@Override
	public int getCount() {
		int count = notices == null ? 0 : notices.size();
		// One row is reported for an empty list so the placeholder is drawn.
		return count == 0 ? 1 : notices.size();
	}
	@Override
	public boolean isEmpty() {
		// Overridden so that it reports the real emptiness even though getCount returns 1 in that
		// case.
		int count = notices == null ? 0 : notices.size();
		return count == 0;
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
		if (isEmpty())
			return getEmptyView(parent);
		ViewHolder holder = null;
		// The row the empty list showed has no holder and is not reused.
		if (convertView == null || convertView.getTag(R.id.TAG_VIEWHOLDER) == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_notice, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		Notice notice = notices.get(position);
		setData(position, holder, notice);
		return convertView;
	}

	private void setData(int position, ViewHolder holder, Notice notice) {
		try {
			String path = notice.getAvatar();
			URL url = new URL(path);
			XtomImageTask task = new ImageTask(holder.avatar, url, mContext,
					null);
			// The load runs as a task registered with the list view under this row's position
			// rather than being done here.
			listView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			// An avatar that is not a valid URL clears the image, so a recycled row does not keep
			// the previous notice's avatar.
			holder.avatar.setImageBitmap(null);
		}
		holder.nickname.setText(notice.getNickname());
		holder.content.setText(notice.getContent());
		String regdate = notice.getRegdate();
		holder.regdate.setText(XtomTimeUtil.TransTime(regdate,
				"yyyy.MM.dd HH:mm"));
		String keytype = notice.getKeytype();
		if ("5".equals(keytype)) {
			String looktype = notice.getLooktype();
			// Visibility, enabled state and text are set on every bind because the row view may
			// have been recycled from another notice.
			holder.button.setVisibility(View.VISIBLE);
			// looktype "3" shows the button disabled with the "agreed" text; any other value makes
			// it clickable and tags it with the notice for onClick.
			if ("3".equals(looktype)) {
				holder.button.setEnabled(false);
				holder.button.setText("已同意");
			} else {
				holder.button.setEnabled(true);
				holder.button.setText("同意");
				holder.button.setTag(notice);
				holder.button.setOnClickListener(this);
			}
		} else
			holder.button.setVisibility(View.GONE);
		String looktype = notice.getLooktype();
		// The same looktype value "1" is what saveRead checks before reporting the notice as read.
		if ("1".equals(looktype)) {
			holder.looktype.setVisibility(View.VISIBLE);
		} else
			holder.looktype.setVisibility(View.INVISIBLE);
		holder.allitem.setTag(notice);
		holder.allitem.setOnClickListener(this);
		holder.allitem.setOnLongClickListener(this);
	}

	private void findView(View view, ViewHolder holder) {
		holder.allitem = view.findViewById(R.id.allitem);
		holder.avatar = (ImageView) view.findViewById(R.id.avatar);
		holder.looktype = view.findViewById(R.id.looktype);
		holder.nickname = (TextView) view.findViewById(R.id.nickname);
		holder.regdate = (TextView) view.findViewById(R.id.regdate);
		holder.content = (TextView) view.findViewById(R.id.content);
		holder.button = (Button) view.findViewById(R.id.button);
	}

	@Override
	public void onClick(View v) {
		// The field must be set before the switch because saveRead and the button branch read it,
		// not the parameter.
		notice = (Notice) v.getTag();
		switch (v.getId()) {
		case R.id.allitem: {
			saveRead();
			// keytype "1" opens the notice details with the whole notice, and "2" opens the post
			// details using keyid and sign; "3" only logs, and "5" does nothing on a row tap.
			if ("1".equals(notice.getKeytype())) {
				log_i("去通知详情");
				Intent it = new Intent(mContext,NoticeInfoActivity.class);
				it.putExtra("notice", notice);
				mContext.startActivity(it);
			} else if ("2".equals(notice.getKeytype())) {
				Intent intent = new Intent(mContext,
						MyBlogDetailActivity.class);
				intent.putExtra("blog_id", notice.getKeyid());
				intent.putExtra("type", notice.getSign()); 
				mContext.startActivity(intent);
				log_i("去帖子详情");
			} else if ("3".equals(notice.getKeytype())) {
				log_i("去聊天");
			} else if ("5".equals(notice.getKeytype())) {

			}
		}
			break;
		case R.id.button: {
			// mFragment is cast to ByxFragment to reach its network worker; operation code "5" is
			// sent with the notice's id, keytype and keyid.
			ByxFragment activity = (ByxFragment) mFragment;
			ByxNetWorker netWorker = activity.getNetWorker();
			ByxApplication application = ByxApplication.getInstance();
			User user = application.getUser_2();
			netWorker.noticeSaveoperate(user.getToken(), notice.getId(),
					notice.getKeytype(), notice.getKeyid(), "5");
		}
			break;
		}
	}

	private void saveRead() {
		String looktype = notice.getLooktype();
		// Only a notice whose looktype is "1" triggers a request, with operation code "1"; other
		// notices open without a network call.
		if ("1".equals(looktype)) {
			ByxFragment activity = (ByxFragment) mFragment;
			ByxNetWorker netWorker = activity.getNetWorker();
			ByxApplication application = ByxApplication.getInstance();
			User user = application.getUser_2();
			netWorker.noticeSaveoperate(user.getToken(), notice.getId(),
					notice.getKeytype(), notice.getKeyid(), "1");
		}
	}

	@Override
	public boolean onLongClick(View v) {
		notice = (Notice) v.getTag();
		switch (v.getId()) {
		case R.id.allitem: {
			showLongDialog();
		}
			break;
		}
		// Returning true consumes the press, so the row's click handler does not also fire.
		return true;
	}

	public void showLongDialog() {
		// The builder is created once and reused, so the title is set again on every call to match
		// the notice just long-pressed.
		if (builder == null) {
			builder = new AlertDialog.Builder(mContext);
			builder.setTitle(notice.getNickname());
			builder.setItems(R.array.delete, new LongItemListener());
		}
		builder.setTitle(notice.getNickname());
		builder.show();
	}

	private class LongItemListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the first entry of R.array.delete acts, sending operation code "3" for the
			// notice stored by the last long press.
			switch (which) {
			case 0: {
				ByxFragment activity = (ByxFragment) mFragment;
				ByxNetWorker netWorker = activity.getNetWorker();
				ByxApplication application = ByxApplication.getInstance();
				User user = application.getUser_2();
				netWorker.noticeSaveoperate(user.getToken(), notice.getId(),
						notice.getKeytype(), notice.getKeyid(), "3");
			}
				break;
			}
		}
	}

	private class ImageTask extends XtomImageTask {
		public ImageTask(ImageView imageView, URL url, Object target, Size size) {
			super(imageView, url, target, size);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			// Corners are rounded with a radius of 15 before the bitmap reaches the image view.
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 15f));
		}
	}

	private static class ViewHolder {
		View allitem;
		ImageView avatar;
		View looktype;
		TextView nickname;
		TextView regdate;
		TextView content;
		Button button;
	}
}
