/*
 * Binds a list of IdCard entries into single-choice rows, each showing a network-loaded avatar, a
 * name, a mobile number, a badge row and an HTML-coloured membership line. A row is inflated from
 * one of three layouts chosen by the card's type string, and a ViewHolder stored under a tag key
 * lets recycled rows skip repeated view lookups. Tapping a row goes through checkIc, which sets
 * the checked flags across the shared list and refreshes the adapter so every radio button is
 * redrawn from those flags. The badge row and the membership text come from the signed-in user's
 * total score through ByxUtil, not from the card being bound.
 */
package com.welvatro.byx.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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

public class IdCardAdapter extends ByxAdapter{

	private Context mContext;
	/**
	 * Backing list, held by reference. The adapter only reads it and toggles the checked flag on
	 * its elements; it never adds or removes cards.
	 */
	private ArrayList<IdCard> idCards;
	/**
	 * One image worker serves every row, so all avatar loads go through this single instance.
	 */
	private XtomImageWorker iWorker;

	public IdCardAdapter(Context context, ArrayList<IdCard> idCards ) {
		super(context);
		this.mContext = context;
		this.idCards = idCards;
		iWorker = new XtomImageWorker(context);
	}

	@Override
	public int getCount() {
		// A missing or empty list reports no rows.
		return isListEmpty(idCards) ? 0 : idCards.size();
	}

	@Override
	public Object getItem(int position) {
		// Has no bounds or null check, so callers must pass a position below getCount().
		return idCards.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A null or empty list yields id 1. Otherwise the id is the card's id passed through
		// Long.valueOf.
		return isListEmpty(idCards) ? 1 : Long.valueOf(idCards.get(position)
				.getId());
	}

	@Override
	public int getViewTypeCount() {
		// Must match the three values getItemViewType can return (0, 1 and 2), so the ListView
		// keeps a separate recycling pool for each layout.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		IdCard ic = idCards.get(position);
		// Type "0" maps to 0, type "1" maps to 1, and anything else maps to 2. Because equals is
		// called on the literal, a null type falls through to 2 instead of throwing.
		return "0".equals(ic.getType()) ? 0 : ("1".equals(ic.getType()) ? 1 : 2);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder ;
		// Only a fresh row inflates a layout. A recycled convertView already holds a holder for
		// the same layout, because the ListView recycles views per view type.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
				case 0 : 
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.listitem_idcard_type0, null);
					findHolder(convertView,holder);
					// The holder goes under a dedicated tag key because the plain tag is
					// overwritten with the IdCard further down.
					convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
					break;
				case 1 : 
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.listitem_idcard_type1, null);
					findHolder(convertView,holder);
					convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
					break;
				case 2 : 
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.listitem_idcard_type2, null);
					findHolder(convertView,holder);
					convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
					break;
			}
		}
		IdCard ic = idCards.get(position);
		// Read back from the keyed tag, so fresh and recycled rows take the same path from here
		// on.
		holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		setHolder(ic,holder);
		// The plain tag holds the card currently bound, so the click listener finds the right card
		// even after the view is rebound to another position.
		convertView.setTag(ic);
		// A new listener is set on every bind. It reads the card from the tag at click time rather
		// than capturing the position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IdCard card = (IdCard) v.getTag();
				checkIc(card);
			}
		});
		return convertView;
	}
	
	/**
	 *  checkIc:选定名片
	 */
	private void checkIc(IdCard card) {
		// Selection compares ids with equals. Every card sharing the tapped card's id becomes
		// checked and all other cards are cleared, so the radio buttons act as one group across
		// the list.
		for (IdCard ic:idCards){
			if (card.getId().equals(ic.getId())) {
				ic.setChecked(true);
			}else {
				ic.setChecked(false);
			}
		}
		// Redraws the visible rows, and setHolder copies each card's checked flag into its radio
		// button.
		notifyDataSetChanged();
	}

	/*************************************************
	 *   private 定义区
	 *************************************************/
	private class ViewHolder{
		private RoundedImageView avatar;
		private ImageView photo;
		private TextView company;
		private TextView name;
		private TextView content;
		private TextView phone;
		private TextView mobile;
		private LinearLayout ll_level;
		private RadioButton issellect;
	}
	
    private void findHolder(View convertView,ViewHolder holder) {
		holder.avatar = (RoundedImageView) convertView.findViewById(R.id.avatar);
		// Set once when the row is inflated, since the radius does not change between binds.
		holder.avatar.setCornerRadius(300);
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.content = (TextView) convertView.findViewById(R.id.content);
		holder.phone = (TextView) convertView.findViewById(R.id.phone);
		holder.ll_level = (LinearLayout) convertView.findViewById(R.id.ll_level);
		holder.issellect =  (RadioButton) convertView
				.findViewById(R.id.issellect);
		// Forces the radio button visible whatever the layout's own default is.
		holder.issellect.setVisibility(View.VISIBLE);
	}
	
	private void setHolder(IdCard ic, ViewHolder holder) {
		URL iUrl;
		try {
			// A malformed avatar URL is caught and logged, and the image load is skipped. The
			// remaining fields below are still bound.
			iUrl = new URL(ic.getAvatar());
			XtomImageTask iTask = new XtomImageTask(holder.avatar, iUrl,
					mContext);
			iWorker.loadImage(iTask);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		// Mirrors the model flag. Because checkIc keeps the flags consistent, a redraw alone
		// updates the whole radio group.
		holder.issellect.setChecked(ic.isChecked());
		holder.name.setText(ic.getName());
		// The phone view shows the card's mobile number.
		holder.phone.setText(ic.getMobile());
		setLevel(holder.ll_level);
		// The level name for the user's total score is wrapped in a font colour tag and rendered
		// by Html.fromHtml. Since it does not depend on the card, every row shows the same text.
		String content = "全国《保险之星》APP"+"<font color=\"#C7B200\">"+ByxUtil.getLevelName((ByxUtil.getUser().getTotal_score()))+"</font>"+"会员";
		holder.content.setText(Html.fromHtml(content));
	}

	/**
	 * Rebuilds the badge row from scratch. The old views are removed first because rows are
	 * recycled and each call appends new ImageViews. Every icon gets wrap-content size, 2 px
	 * margins on all sides and centre-crop scaling.
	 */
	private void setLevel(LinearLayout ll_level) {
		ll_level.removeAllViews();
		Integer level = ByxUtil.getLevel(ByxUtil.getUser().getTotal_score());
		// For a level N from 1 to 6, the row gets N-1 lv_star icons followed by 6-N star_white
		// icons, always five in total. For example, level 4 gives three lv_star and two
		// star_white. Any level outside 1 to 11 leaves the row empty.
		switch (level) {
		case 1 :
			for (int i = 0; i < 5; i++) {
				ImageView iv1 = new ImageView(mContext);
				iv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params1.setMargins(2, 2, 2, 2);
				iv1.setLayoutParams(params1);
				iv1.setImageResource(R.drawable.star_white);
				ll_level.addView(iv1);
			}
			break;
		case 2 :
			ImageView iv = new ImageView(mContext);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(2, 2, 2, 2);
			iv.setLayoutParams(params);
			iv.setImageResource(R.drawable.lv_star);
			ll_level.addView(iv);
			for (int i = 0; i < 4; i++) {
				ImageView iv1 = new ImageView(mContext);
				iv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params1.setMargins(2, 2, 2, 2);
				iv1.setLayoutParams(params1);
				iv1.setImageResource(R.drawable.star_white);
				ll_level.addView(iv1);
			}
			break;
		case 3 :
			for (int i = 0; i < 2; i++) {
				ImageView iv3 = new ImageView(mContext);
				iv3.setScaleType(ImageView.ScaleType.CENTER_CROP);
				LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params3.setMargins(2, 2, 2, 2);
				iv3.setLayoutParams(params3);
				iv3.setImageResource(R.drawable.lv_star);
				ll_level.addView(iv3);
			}
			for (int i = 0; i < 3; i++) {
				ImageView iv1 = new ImageView(mContext);
				iv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params1.setMargins(2, 2, 2, 2);
				iv1.setLayoutParams(params1);
				iv1.setImageResource(R.drawable.star_white);
				ll_level.addView(iv1);
			}
			break;
		case 4 :
			for (int i = 0; i < 3; i++) {
				ImageView iv3 = new ImageView(mContext);
				iv3.setScaleType(ImageView.ScaleType.CENTER_CROP);
				LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params3.setMargins(2, 2, 2, 2);
				iv3.setLayoutParams(params3);
				iv3.setImageResource(R.drawable.lv_star);
				ll_level.addView(iv3);
			}
			for (int i = 0; i < 2; i++) {
				ImageView iv1 = new ImageView(mContext);
				iv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params1.setMargins(2, 2, 2, 2);
				iv1.setLayoutParams(params1);
				iv1.setImageResource(R.drawable.star_white);
				ll_level.addView(iv1);
			}
			break;
		case 5 :
			for (int i = 0; i < 4; i++) {
				ImageView iv3 = new ImageView(mContext);
				iv3.setScaleType(ImageView.ScaleType.CENTER_CROP);
				LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params3.setMargins(2, 2, 2, 2);
				iv3.setLayoutParams(params3);
				iv3.setImageResource(R.drawable.lv_star);
				ll_level.addView(iv3);
			}
			ImageView iv1 = new ImageView(mContext);
			iv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params1.setMargins(2, 2, 2, 2);
			iv1.setLayoutParams(params1);
			iv1.setImageResource(R.drawable.star_white);
			ll_level.addView(iv1);
			break;
		case 6 :
			for (int i = 0; i < 5; i++) {
				ImageView iv3 = new ImageView(mContext);
				iv3.setScaleType(ImageView.ScaleType.CENTER_CROP);
				LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params3.setMargins(2, 2, 2, 2);
				iv3.setLayoutParams(params3);
				iv3.setImageResource(R.drawable.lv_star);
				ll_level.addView(iv3);
			}
			break;
		// Levels 7 to 11 put special icons in front of five lv_star icons: one lv_medal at level
		// 7, two at level 8, and one lv_bluediamond, lv_yellowdiamond or lv_reddiamond at levels
		// 9, 10 and 11. For example, level 8 shows seven icons.
		case 7 :
			ImageView iv7 = new ImageView(mContext);
			iv7.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params7.setMargins(2, 2, 2, 2);
			iv7.setLayoutParams(params7);
			iv7.setImageResource(R.drawable.lv_medal);
			ll_level.addView(iv7);
			for (int i = 0; i < 5; i++) {
				ImageView iv3 = new ImageView(mContext);
				iv3.setScaleType(ImageView.ScaleType.CENTER_CROP);
				LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params3.setMargins(2, 2, 2, 2);
				iv3.setLayoutParams(params3);
				iv3.setImageResource(R.drawable.lv_star);
				ll_level.addView(iv3);
			}
			break;
		case 8 :
			for (int i = 0; i < 2; i++) {
				ImageView iv8 = new ImageView(mContext);
				iv8.setScaleType(ImageView.ScaleType.CENTER_CROP);
				LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params8.setMargins(2, 2, 2, 2);
				iv8.setLayoutParams(params8);
				iv8.setImageResource(R.drawable.lv_medal);
				ll_level.addView(iv8);
			}
			for (int i = 0; i < 5; i++) {
				ImageView iv3 = new ImageView(mContext);
				iv3.setScaleType(ImageView.ScaleType.CENTER_CROP);
				LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params3.setMargins(2, 2, 2, 2);
				iv3.setLayoutParams(params3);
				iv3.setImageResource(R.drawable.lv_star);
				ll_level.addView(iv3);
			}
			break;
		case 9 :
			ImageView iv9 = new ImageView(mContext);
			iv9.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params9.setMargins(2, 2, 2, 2);
			iv9.setLayoutParams(params9);
			iv9.setImageResource(R.drawable.lv_bluediamond);
			ll_level.addView(iv9);
			for (int i = 0; i < 5; i++) {
				ImageView iv3 = new ImageView(mContext);
				iv3.setScaleType(ImageView.ScaleType.CENTER_CROP);
				LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params3.setMargins(2, 2, 2, 2);
				iv3.setLayoutParams(params3);
				iv3.setImageResource(R.drawable.lv_star);
				ll_level.addView(iv3);
			}
			break;
		case 10 :
			ImageView iv10 = new ImageView(mContext);
			iv10.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams params10 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params10.setMargins(2, 2, 2, 2);
			iv10.setLayoutParams(params10);
			iv10.setImageResource(R.drawable.lv_yellowdiamond);
			ll_level.addView(iv10);
			for (int i = 0; i < 5; i++) {
				ImageView iv3 = new ImageView(mContext);
				iv3.setScaleType(ImageView.ScaleType.CENTER_CROP);
				LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params3.setMargins(2, 2, 2, 2);
				iv3.setLayoutParams(params3);
				iv3.setImageResource(R.drawable.lv_star);
				ll_level.addView(iv3);
			}
			break;
		case 11 :
			ImageView iv11 = new ImageView(mContext);
			iv11.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params11.setMargins(2, 2, 2, 2);
			iv11.setLayoutParams(params11);
			iv11.setImageResource(R.drawable.lv_reddiamond);
			ll_level.addView(iv11);
			for (int i = 0; i < 5; i++) {
				ImageView iv3 = new ImageView(mContext);
				iv3.setScaleType(ImageView.ScaleType.CENTER_CROP);
				LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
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
