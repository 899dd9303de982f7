/*
 * Renders TownHeadEntity items as article rows from viewholder_jxwz. Each row shows a title, a
 * publication date and a 400×300 cover image, plus either a header badge or a collection heart.
 * The heart area forwards taps to the OnRlItemClickListener given to setOnRlClickListener, passing
 * the heart ImageView and the row position so the listener can update the icon. All data is read
 * from the list passed to the constructor.
 */
package com.elnenix.sdy.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elnenix.sdy.R;
import com.elnenix.sdy.entity.TownHeadEntity;
import com.elnenix.sdy.interfaces.OnRlItemClickListener;
import com.elnenix.sdy.utils.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TownHeadAdapter extends BaseAdapter {

    Context context;
    private List<TownHeadEntity> townHeadEntities;
    private OnRlItemClickListener onRlClickListener;

    @Override
    public int getCount() {
        return townHeadEntities.size();
    }

    @Override
    public Object getItem(int i) {
        return townHeadEntities.get(i);
    }

    public TownHeadAdapter(List<TownHeadEntity> townHeadEntities, Context context) {
        this.townHeadEntities = townHeadEntities;
        this.context = context;
    }

    public void setOnRlClickListener(OnRlItemClickListener onRlClickListener) {
        this.onRlClickListener = onRlClickListener;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View viewholder = LayoutInflater.from(context).inflate(R.layout.viewholder_jxwz, null);

        ImageView ivTownHead = ViewHolder.get(viewholder, R.id.ivTownHead);
        ImageView ivXztt = ViewHolder.get(viewholder, R.id.ivXztt);
        TextView tvTownHeadTit = ViewHolder.get(viewholder, R.id.tvTownHeadTit);
        TextView tvCreateT = ViewHolder.get(viewholder, R.id.tvCreateT);
        RelativeLayout RlAiXin = ViewHolder.get(viewholder, R.id.RlAiXin);
        final ImageView ivAiXin = ViewHolder.get(viewholder, R.id.ivAiXin);

        tvTownHeadTit.setText("" + townHeadEntities.get(position).getTitle());
        try {
            long createDate = townHeadEntities.get(position).getCreateDate();
            // The epoch-millisecond value is wrapped in a Date and shown as a four-digit year,
            // month and day joined by dots, after a fixed prefix, in the default time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
            String format = simpleDateFormat.format(new Date(createDate));
            tvCreateT.setText("发布于" + format);
        }catch (Exception e){
            e.getMessage();
        }
        // A null URL becomes the string null here, so Glide always receives a non-null String.
        String imgUrl = "" + townHeadEntities.get(position).getImgUrl();
        Glide.with(context).load("" + imgUrl).asBitmap().override(400, 300).into(ivTownHead);

        // Header rows show the ivXztt badge and hide the heart area, so they offer no collection
        // tap. All other rows hide the badge and show the heart.
        if (townHeadEntities.get(position).isHeader()){
            ivXztt.setVisibility(View.VISIBLE);
            RlAiXin.setVisibility(View.GONE);
        }else {
            ivXztt.setVisibility(View.GONE);
            RlAiXin.setVisibility(View.VISIBLE);//是否收藏
        }

        // The icon is set in both branches, dianzanhou when collected and aiixn otherwise, so each
        // row reflects only its own item.
        if (townHeadEntities.get(position).isIfCollection()){
            ivAiXin.setImageResource(R.mipmap.dianzanhou);
        }else {
            ivAiXin.setImageResource(R.mipmap.aiixn);
        }

        RlAiXin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A listener must have been set before any tap, since it is called without a null
                // check. ivAiXin is final so this inner class can capture it.
                onRlClickListener.onItemImageClick(ivAiXin,position);
            }
        });
        return viewholder;
    }
}
