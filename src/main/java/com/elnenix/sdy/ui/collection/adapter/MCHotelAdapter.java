/*
 * Binds collected hotels to rows of viewholder_hotel_collect_list in a RecyclerView. Each row
 * reads the hotel inside the CollectEntity at its position and shows its name, distance, minimum
 * price in yuan, introduction, star level and first picture. Entries without a hotel are skipped
 * while binding. Row clicks go to the listener that was set before the holder was created.
 */
package com.elnenix.sdy.ui.collection.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.entity.CollectEntity;
import com.elnenix.sdy.http.ImageController;
import com.elnenix.sdy.interfaces.OnItemClickListener;

import java.util.ArrayList;

/**
 *  酒店
 *
 */

public class MCHotelAdapter extends RecyclerView.Adapter<MCHotelAdapter.MCShopHolder> {

    private Context context;

    private OnItemClickListener onItemClickListener;

    private ArrayList< CollectEntity > result;

    public MCHotelAdapter( ArrayList < CollectEntity > result ) {
        this.result = new ArrayList<>();
        this.result = result;
    }

    public void setOnItemClickListener( OnItemClickListener onItemClickListener ) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MCShopHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        this.context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_hotel_collect_list, parent, false);
        return new MCShopHolder(view, onItemClickListener);
    }

    @Override
    public void onBindViewHolder( MCShopHolder holder, int position ) {
        // With no hotel the method returns before any view is set, so a recycled row keeps the
        // texts and image it showed before.
        if (result.get(position).getHotel()==null){
            return;
        }
        holder.tv_title.setText("" +result.get( position ).getHotel().getName());
        // The distance comes from the hotel object and is printed unchanged with an "m" suffix.
        holder.tv_distance.setText(result.get( position ).getHotel().getDistanceToMe()+ "m");
        // The minimum price is held in hundredths: dividing by 100.0 and formatting to two
        // decimals turns 12850 into "128.50", shown as "128.50元".
        double price =result.get( position ).getHotel().getMiniPrice();
        //保留两位小数
        String p2 = String.format( "%.2f", price/100.0 );//format 返回的是字符串
        holder.tv_price.setText(p2 + "元");
        holder.tv_sub_title.setText("" +result.get(position).getHotel().getIntroduction());
        // RatingBar.setRating takes a float, so the Integer level is unboxed; a null level throws
        // NullPointerException here.
        Integer level =result.get( position ).getHotel().getLevel();
        holder.mRatingBar.setRating(level);//设置评分星级数值

        // Only the first picture of a non-empty list is loaded; with no pictures no image request
        // is made and the ImageView keeps its current content.
        if (result.get(position).getHotel().getPicturesList()!=null &&result.get(position).getHotel().getPicturesList().size()>0){
            ImageController.getInstance().ImgZF( holder.img,result.get(position).getHotel().getPicturesList().get( 0 ).getDimgUrl());
        }
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    class MCShopHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tv_title;

        private TextView tv_distance;

        private TextView tv_price;

        private TextView tv_sub_title;
        private ImageView img;

        RatingBar mRatingBar;



        private OnItemClickListener onItemClick;

        public MCShopHolder( View itemView, OnItemClickListener onItemClick ) {
            super( itemView );
            this.tv_title = (TextView) itemView.findViewById( R.id.tv_title);
            this.tv_distance = (TextView) itemView.findViewById( R.id.tv_distance);
            this.tv_price = (TextView) itemView.findViewById( R.id.tv_price);
            this.tv_sub_title = (TextView) itemView.findViewById( R.id.tv_sub_title);
            this.img = (ImageView) itemView.findViewById(R.id.img);

            this.onItemClick = onItemClick;
            mRatingBar = (RatingBar) itemView.findViewById(R.id.rating_bar);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick( View v ) {
            // A click is forwarded only if a listener existed when this holder was built; the
            // position is read at click time.
            if ( onItemClick != null ) {
                onItemClick.onItemClick(v, getPosition());
            }
        }
    }
}
