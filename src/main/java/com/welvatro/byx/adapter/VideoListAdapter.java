/*
 * Shows a list of videos with a thumbnail, title and formatted date, and puts playback behind a
 * login check and a points-cost confirmation. getView fills recycled rows through a ViewHolder.
 * Each row's click handler stores the tapped Video in the public video field, which buttonListener
 * and toMagazine then read, so that field must be set before either runs. toMagazine launches
 * PlayActivity, reports the view to the server and marks the item read locally, so later taps on
 * it skip the cost prompt.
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
import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.ByxUtil;
import com.welvatro.byx.R;
import com.welvatro.byx.activity.VideoListActivity;
import com.welvatro.byx.entity.Video;
import com.welvatro.byx.videoplayer.PlayActivity;
import com.welvatro.byx.view.DoubleButtonDialog;
import com.welvatro.byx.view.RoundedImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.view.XtomListView;

/**
 * 视频列表adapter
 *
 */
public class VideoListAdapter extends ByxAdapter implements View.OnClickListener {
    /**
     * Backing list supplied by the caller; the adapter reads it but never adds or removes entries,
     * and an empty list yields one empty-view row.
     */
    private ArrayList<Video> videos;
    private Context mContext;
    /**
     * Needed so thumbnail downloads can be queued per row position with addTask.
     */
    private XtomListView listview;
    private DoubleButtonDialog dbDialog;
    public Video video;

    public VideoListAdapter(Context mContext, ArrayList<Video> videos, XtomListView listview) {
        super(mContext);
        this.mContext = mContext;
        this.videos = videos;
        this.listview = listview;
    }

    @Override
    public int getCount() {
        // Returns 1 for an empty list so a single placeholder row from the base class's empty view
        // is shown instead of nothing.
        return videos.size() == 0 ? 1 : videos.size();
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
        View view;
        if (videos.size() == 0) {
            view = getEmptyView(parent);
        } else {
            ViewHolder holder;
            // The holder is kept under a keyed tag because the unkeyed tag is overwritten with the
            // row's Video below; a recycled view that lacks the holder is inflated afresh.
            if (convertView == null || convertView.getTag(R.id.TAG_VIEWHOLDER) == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.listitem_video, null);
                holder = new ViewHolder();
                findHolder(convertView, holder);
                convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
            } else {
                holder = (ViewHolder) convertView
                        .getTag(R.id.TAG_VIEWHOLDER);
            }
            Video video = videos.get(position);
            setHolder(position, holder, video);
            convertView.setTag(video);
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads the Video from the clicked view's tag instead of capturing the
                    // position, so the handler matches the data last bound to a recycled row.
                    VideoListAdapter.this.video = (Video) v.getTag();
                    // Work continues only when ByxUtil.activityCheckLogin returns false.
                    if (!ByxUtil.activityCheckLogin(mContext)) {
                        // An is_read of "0" means the video has not been played yet, so the user
                        // is asked to accept the points deduction; any other value plays directly.
                        if ("0".equals(VideoListAdapter.this.video.getIs_read())) {
                            dbDialog = new DoubleButtonDialog(mContext);
                            dbDialog.setText1("您确定要播放吗？");
                            dbDialog.setText("播放本视频需要扣除" + VideoListAdapter.this.video.getScore() + "点积分");
                            dbDialog.setLeftButtonText("不看了");
                            dbDialog.setRightButtonText("确定");
                            dbDialog.setButtonListener(buttonListener);
                        }else{
                            toMagazine();
                        }
                    }
                }
            });
            view = convertView;
        }
        return view;
    }


    private DoubleButtonDialog.OnButtonListener buttonListener = new DoubleButtonDialog.OnButtonListener() {

        @Override
        public void onRightButtonClick(DoubleButtonDialog dialog) {
            dialog.cancel();
            // Both values are parsed as longs: a score of "10" against a current_score of "5"
            // takes the insufficient-points branch, while "5" against "10" plays. A non-numeric
            // string makes Long.valueOf throw NumberFormatException.
            if (Long.valueOf(video.getScore()) > Long.valueOf(ByxApplication.getInstance().getUser_2().getCurrent_score())) {
                dbDialog = new DoubleButtonDialog(mContext);
                dbDialog.setText("您的积分不足，赶紧去充值吧");
                dbDialog.setText1("对不起！");
                dbDialog.setLeftButtonText("知道了");
                dbDialog.setRightButtonText("积分充值");
                dbDialog.setButtonListener(bListener);
            } else {
                toMagazine();
            }

        }

        @Override
        public void onLeftButtonClick(DoubleButtonDialog dialog) {
            dialog.cancel();
        }
    };
    /**
     * Both buttons of the insufficient-points dialog only close it.
     */
    private DoubleButtonDialog.OnButtonListener bListener = new DoubleButtonDialog.OnButtonListener() {

        @Override
        public void onRightButtonClick(DoubleButtonDialog dialog) {
            dialog.cancel();
        }

        @Override
        public void onLeftButtonClick(DoubleButtonDialog dialog) {
            dialog.cancel();
        }
    };

    /**
     * Requires mContext to be a VideoListActivity, which is also cast to ByxActivity; any other
     * context makes the casts throw ClassCastException.
     */
    private void toMagazine() {
        Intent itMag = new Intent(mContext, PlayActivity.class);
        itMag.putExtra("path", video.getUrl());
        ((ByxActivity) mContext).getNetWorker().blogMark(((VideoListActivity) mContext).getType_id(), video.getId());
        mContext.startActivity(itMag);
        // Updating the local flag and refreshing means the next tap on this item skips the cost
        // prompt without reloading the list.
        video.setIs_read("1");
        VideoListAdapter.this.notifyDataSetChanged();
    }

    private void setHolder(int position, ViewHolder holder, Video video) {
        try {
            XtomImageTask imageTask = new XtomImageTask(holder.img,
                    new URL(video.getImgurl()),
                    mContext);
            // Passing the position lets the list view tie the image load to this row; an
            // unparsable image URL falls back to the default drawable.
            listview.addTask(position, 0, imageTask);
        } catch (MalformedURLException e) {
            holder.img.setImageResource(R.drawable.default_img);
            e.printStackTrace();
        }
        holder.title.setText(video.getTitle());
        holder.date.setText(ByxUtil.transTimeVideo(video.getDate()));
    }


    private void findHolder(View convertView, ViewHolder holder) {
        holder.img = (RoundedImageView) convertView
                .findViewById(R.id.img);
        holder.img.setCornerRadius(5.0f);
        holder.title = (TextView) convertView
                .findViewById(R.id.title);
        holder.date = (TextView) convertView
                .findViewById(R.id.date);
    }

    @Override
    public void onClick(View v) {

    }

    private class ViewHolder {
        private RoundedImageView img;
        private TextView title;
        private TextView date;
    }
}
