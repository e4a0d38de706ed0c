/*
 * Shows a list of ID cards, with one placeholder row when the list is null or empty. Each row is
 * inflated fresh with the card's name, mobile, company and content. Its avatar is loaded with
 * rounded corners through the ByxActivity passed to the constructor, and the selection radio
 * button is hidden in every row.
 */
package com.welvatro.byx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxAdapter;
import com.welvatro.byx.R;
import com.welvatro.byx.entity.IdCard;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class PersonalIdCardAdapter extends ByxAdapter {
    private Context mContext;
    private ArrayList<IdCard> idCards;
    private ByxActivity activity;

    public PersonalIdCardAdapter(Context context, ArrayList<IdCard> idCards, ByxActivity activity){
        super(context);
        this.mContext = context;
        this.idCards = idCards;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // An empty list still reports one row so that getView can return the placeholder.
        return isListEmpty(idCards) ? 1 : idCards.size();
    }

    @Override
    public Object getItem(int i) {
        return idCards.get(i);
    }

    @Override
    public long getItemId(int i) {
        return isListEmpty(idCards) ? 1 : Long.valueOf(idCards.get(i).getId());
    }



    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if( isListEmpty(idCards)){
            return getEmptyView(viewGroup);
        }

        // The recycled view argument is not used; every call inflates a new row, so no earlier
        // card's data or image can leak in.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.id_card_item,null);
        IdCard idCard = idCards.get(i);
        ViewHolder holder = new ViewHolder();
        holder.photo = (ImageView)convertView.findViewById(R.id.photo);
        holder.name = (TextView)convertView.findViewById(R.id.name);
        holder.company = (TextView)convertView.findViewById(R.id.company);
        holder.content = (TextView)convertView.findViewById(R.id.content);
        holder.mobile = (TextView)convertView.findViewById(R.id.tel);
        holder.issellect = (RadioButton)convertView.findViewById(R.id.issellect);
        try {
           // The image is loaded through the activity with a corner radius of 15; an invalid
           // avatar URL is only printed, and the photo keeps its layout default.
           activity.loadImageCorner(new URL(idCard.getAvatar()),holder.photo,15);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The selection control from the shared item layout is hidden because this list does not
        // select cards.
        holder.issellect.setVisibility(View.GONE);
        holder.name.setText(idCard.getName());
        holder.mobile.setText(idCard.getMobile());
        holder.company.setText(idCard.getCompany());
        holder.content.setText(idCard.getContent());
        // The row is tagged with its card so code holding only the view can recover it.
        convertView.setTag(idCard);
        return convertView;
    }


    private class ViewHolder {
        private ImageView photo;
        private TextView name;
        private TextView company;
        private TextView content;
        private TextView mobile;
        private RadioButton issellect;
    }
}
