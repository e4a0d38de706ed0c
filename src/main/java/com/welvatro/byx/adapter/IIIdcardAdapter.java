/*
 * Shows a list of IdCard entries, drawing each one with one of three row layouts chosen from the
 * card's type string. getView inflates a row only when no recycled view is passed in. It stores
 * the row's widgets in a ViewHolder under the TAG_VIEWHOLDER key, and setHolder then fills the
 * avatar, name and phone from the card. The level icon row and the coloured level name come from
 * the total score of the user returned by ByxUtil.getUser(), not from the card, so every row shows
 * the same level. Avatar images load through a single XtomImageWorker created with the adapter.
 */
package com.welvatro.byx.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.byx.ByxAdapter;
import com.welvatro.byx.ByxUtil;
import com.welvatro.byx.R;
import com.welvatro.byx.entity.IdCard;
import com.welvatro.byx.view.RoundedImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;

public class IIIdcardAdapter extends ByxAdapter implements View.OnClickListener {
    private Context mContext;
    private ArrayList<IdCard> idCards;
    /**
     * Created once in the constructor and shared by every row's avatar load.
     */
    private XtomImageWorker iWorker;
    public IIIdcardAdapter(Context context, ArrayList<IdCard> idCards) {
        super(context);
        this.mContext = context;
        this.idCards = idCards;
        iWorker = new XtomImageWorker( context);
    }

    @Override
    public int getCount() {
        // An empty list reports a count of zero.
        return idCards.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows expose no item object: getItem returns null and getItemId returns 0 for every
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public int getViewTypeCount() {
        // This must equal the number of distinct values getItemViewType returns (0, 1 and 2). That
        // way a recycled view is only handed back to a row that uses the same layout.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        IdCard ic = idCards.get(position);
        // Type "0" maps to 0 and "1" maps to 1. Anything else, including null, maps to 2; for
        // example, a type of "5" uses the type2 layout.
        return "0".equals(ic.getType())?0:"1".equals(ic.getType())?1:2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder;
        // A non-null convertView was built by an earlier call for the same view type, so it
        // already carries its holder tag and is reused without inflating.
        if(convertView == null){
            holder = new ViewHolder();
            switch (type) {
                case 0:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_idcard_type0, null);
                    findHolder(convertView,holder);
                    // The holder is stored under a resource-id key rather than the view's plain
                    // tag.
                    convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
                    break;
                case 1:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_idcard_type1, null);
                    findHolder(convertView,holder);
                    convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
                    break;
                case 2:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_idcard_type2, null);
                    findHolder(convertView,holder);
                    convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
                    break;
                // getItemViewType only returns 0 to 2, so this branch is not reached.
                default:
                    break;
            }
        }
        IdCard ic = idCards.get(position);
        // The holder is read back from the tag for both new and recycled rows, so setHolder always
        // writes into the widgets of the view being returned.
        holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
        setHolder(ic,holder);

        return convertView;
    }

    private void setHolder(IdCard ic, ViewHolder holder) {
        try {
            // Each bind starts a new image task that ties the avatar view to the card's avatar
            // URL. If the string is not a valid URL, the exception is printed and no load is
            // started, so the avatar keeps whatever image the view already shows.
            XtomImageTask iTask = new XtomImageTask(holder.avatar, new URL(ic.getAvatar()), mContext);
            iWorker.loadImage(iTask);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        holder.name.setText(ic.getName());
        holder.phone.setText(ic.getMobile());
        // The icon row is rebuilt on every bind because setLevel clears it first.
        setLevel(holder.ll_level);
        // The level name is wrapped in a font tag, so Html.fromHtml renders it in colour #C7B200
        // between the fixed leading and trailing text.
        String content = "全国《保险之星》APP"+"<font color=\"#C7B200\">"+ByxUtil.getLevelName(ByxUtil.getUser().getTotal_score())+"</font>会员";
        holder.content.setText(Html.fromHtml(content));
    }

    // 查找条目控件并存入holder
    private void findHolder(View convertView, ViewHolder holder) {
        // Runs only when a row is first inflated, so the corner radius is set once per view and
        // kept when the view is reused. Each of the three row layouts must contain all five ids
        // looked up here.
        holder.avatar = (RoundedImageView) convertView.findViewById(R.id.avatar);
        holder.avatar.setCornerRadius(300.0F);
        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.content = (TextView) convertView.findViewById(R.id.content);
        holder.phone = (TextView) convertView.findViewById(R.id.phone);
        holder.ll_level = (LinearLayout) convertView.findViewById(R.id.ll_level);
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Caches the widgets of one row. findHolder fills it and setHolder reads it.
     */
    private class ViewHolder{
        private RoundedImageView avatar;
        private TextView name;
        private TextView phone;
        private TextView company_name;
        private TextView identity;
        private TextView content;
        private LinearLayout ll_level;
    }

    /**
     * Draws the icons for the level that ByxUtil.getLevel derives from the current user's total
     * score. Levels 1 to 6 show five stars, of which (level minus one) use lv_star and the rest
     * use star_white. Levels 7 to 11 show five lv_star icons after a leading badge. A level
     * outside 1 to 11 leaves the row empty.
     */
    private void setLevel(LinearLayout ll_level) {
        // Clearing first matters because the row may be recycled. Without it, the icons from the
        // previous bind would stay and the new ones would be added after them.
        ll_level.removeAllViews();
        Integer level = ByxUtil.getLevel(ByxUtil.getUser().getTotal_score());
        switch (level) {
            case 1:
                // Level 1 shows five star_white icons. Every icon in this method gets wrap-content
                // size and a 2-pixel margin on each side.
                for(int i=0;i<5;i++){
                    ImageView iv1 = new ImageView(mContext);
                    iv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params1.setMargins(2, 2, 2, 2);
                    iv1.setLayoutParams(params1);
                    iv1.setImageResource(R.drawable.star_white);
                    ll_level.addView(iv1);
                }
                break;
            case 2:
                // Level 2 shows one lv_star followed by four star_white.
                ImageView iv = new ImageView(mContext);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(2, 2, 2, 2);
                iv.setLayoutParams(params);
                iv.setImageResource(R.drawable.lv_star);
                ll_level.addView(iv);

                for(int i=0;i<4;i++){
                    ImageView iv1 = new ImageView(mContext);
                    iv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params1.setMargins(2, 2, 2, 2);
                    iv1.setLayoutParams(params1);
                    iv1.setImageResource(R.drawable.star_white);
                    ll_level.addView(iv1);
                }
                break;
            case 3:
                // Level 3 shows two lv_star, then three star_white, for five icons in all.
                for(int i=0;i<2;i++){
                    ImageView iv3 = new ImageView(mContext);
                    iv3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params3.setMargins(2, 2, 2, 2);
                    iv3.setLayoutParams(params3);
                    iv3.setImageResource(R.drawable.lv_star);
                    ll_level.addView(iv3);
                }
                for(int i=0;i<3;i++){
                    ImageView iv1 = new ImageView(mContext);
                    iv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params1.setMargins(2, 2, 2, 2);
                    iv1.setLayoutParams(params1);
                    iv1.setImageResource(R.drawable.star_white);
                    ll_level.addView(iv1);
                }
                break;
            case 4:
                // Level 4 shows three lv_star and then two star_white.
                for(int i=0;i<3;i++){
                    ImageView iv3 = new ImageView(mContext);
                    iv3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params3.setMargins(2, 2, 2, 2);
                    iv3.setLayoutParams(params3);
                    iv3.setImageResource(R.drawable.lv_star);
                    ll_level.addView(iv3);
                }
                for(int i=0;i<2;i++){
                    ImageView iv1 = new ImageView(mContext);
                    iv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params1.setMargins(2, 2, 2, 2);
                    iv1.setLayoutParams(params1);
                    iv1.setImageResource(R.drawable.star_white);
                    ll_level.addView(iv1);
                }
                break;
            case 5:
                // Level 5 shows four lv_star, then the single star_white added below.
                for(int i=0;i<4;i++){
                    ImageView iv3 = new ImageView(mContext);
                    iv3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params3.setMargins(2, 2, 2, 2);
                    iv3.setLayoutParams(params3);
                    iv3.setImageResource(R.drawable.lv_star);
                    ll_level.addView(iv3);
                }
                ImageView iv1 = new ImageView(mContext);
                iv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params1.setMargins(2, 2, 2, 2);
                iv1.setLayoutParams(params1);
                iv1.setImageResource(R.drawable.star_white);
                ll_level.addView(iv1);
                break;
            case 6:
                // Level 6 shows all five icons as lv_star, the fullest star-only row.
                for(int i=0;i<5;i++){
                    ImageView iv3 = new ImageView(mContext);
                    iv3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params3.setMargins(2, 2, 2, 2);
                    iv3.setLayoutParams(params3);
                    iv3.setImageResource(R.drawable.lv_star);
                    ll_level.addView(iv3);
                }
                break;
            case 7:
                // From level 7 on, the five lv_star follow a leading badge. Here the badge is one
                // lv_medal, giving six icons.
                ImageView iv7 = new ImageView(mContext);
                iv7.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params7.setMargins(2, 2, 2, 2);
                iv7.setLayoutParams(params7);
                iv7.setImageResource(R.drawable.lv_medal);
                ll_level.addView(iv7);
                for(int i=0;i<5;i++){
                    ImageView iv3 = new ImageView(mContext);
                    iv3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params3.setMargins(2, 2, 2, 2);
                    iv3.setLayoutParams(params3);
                    iv3.setImageResource(R.drawable.lv_star);
                    ll_level.addView(iv3);
                }
                break;
            case 8:
                // Level 8 puts two lv_medal icons before the five stars, seven icons in all.
                for(int i=0;i<2;i++){
                    ImageView iv8 = new ImageView(mContext);
                    iv8.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params8.setMargins(2, 2, 2, 2);
                    iv8.setLayoutParams(params8);
                    iv8.setImageResource(R.drawable.lv_medal);
                    ll_level.addView(iv8);
                }
                for(int i=0;i<5;i++){
                    ImageView iv3 = new ImageView(mContext);
                    iv3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params3.setMargins(2, 2, 2, 2);
                    iv3.setLayoutParams(params3);
                    iv3.setImageResource(R.drawable.lv_star);
                    ll_level.addView(iv3);
                }
                break;
            case 9:
                // Level 9 replaces the medals with a single lv_bluediamond badge ahead of the five
                // stars.
                ImageView iv9 = new ImageView(mContext);
                iv9.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params9.setMargins(2, 2, 2, 2);
                iv9.setLayoutParams(params9);
                iv9.setImageResource(R.drawable.lv_bluediamond);
                ll_level.addView(iv9);
                for(int i=0;i<5;i++){
                    ImageView iv3 = new ImageView(mContext);
                    iv3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params3.setMargins(2, 2, 2, 2);
                    iv3.setLayoutParams(params3);
                    iv3.setImageResource(R.drawable.lv_star);
                    ll_level.addView(iv3);
                }
                break;
            case 10:
                // Level 10 uses a single lv_yellowdiamond badge ahead of the five stars.
                ImageView iv10 = new ImageView(mContext);
                iv10.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams params10 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params10.setMargins(2, 2, 2, 2);
                iv10.setLayoutParams(params10);
                iv10.setImageResource(R.drawable.lv_yellowdiamond);
                ll_level.addView(iv10);
                for(int i=0;i<5;i++){
                    ImageView iv3 = new ImageView(mContext);
                    iv3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params3.setMargins(2, 2, 2, 2);
                    iv3.setLayoutParams(params3);
                    iv3.setImageResource(R.drawable.lv_star);
                    ll_level.addView(iv3);
                }
                break;
            case 11:
                // Level 11 uses a single lv_reddiamond badge ahead of the five stars. No case
                // follows, so higher levels draw nothing.
                ImageView iv11 = new ImageView(mContext);
                iv11.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params11.setMargins(2, 2, 2, 2);
                iv11.setLayoutParams(params11);
                iv11.setImageResource(R.drawable.lv_reddiamond);
                ll_level.addView(iv11);
                for(int i=0;i<5;i++){
                    ImageView iv3 = new ImageView(mContext);
                    iv3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params3.setMargins(2, 2, 2, 2);
                    iv3.setLayoutParams(params3);
                    iv3.setImageResource(R.drawable.lv_star);
                    ll_level.addView(iv3);
                }
                break;
        }
    }
}
