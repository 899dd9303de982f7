/*
 * Binds collected shops to rows of viewholder_mc_shop in a RecyclerView. For each position it
 * reads the shop inside the CollectEntity and fills in the name, introduction, per-capita spend in
 * yuan, zone with distance, star level, two badge icons driven by the shop settings, and the first
 * shop picture. Entries whose shop is null are skipped while binding. Row clicks report the view
 * and its current position to the listener the holder received when it was created.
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
import com.elnenix.sdy.entity.ShopSetting;
import com.elnenix.sdy.http.ImageController;
import com.elnenix.sdy.interfaces.OnItemClickListener;

import java.util.ArrayList;

/**
 *  店铺
 *
 */

public class MCShopAdapter extends RecyclerView.Adapter<MCShopAdapter.MCShopHolder> {

    private Context context;

    private OnItemClickListener onItemClickListener;

    private ArrayList< CollectEntity > result;

    public MCShopAdapter( ArrayList < CollectEntity > result ) {
        this.result = new ArrayList<>();
        this.result = result;
    }

    public void setOnItemClickListener( OnItemClickListener onItemClickListener ) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MCShopHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        this.context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_mc_shop, parent, false);
        return new MCShopHolder(view, onItemClickListener);
    }

    @Override
    public void onBindViewHolder( MCShopHolder holder, int position ) {
        // With no shop the method returns before any view is set, so a recycled row keeps its
        // earlier content.
        if (result.get(position).getShop()==null){
            return;
        }
        holder.tv_title.setText("" +result.get( position ).getShop().getName());
        holder.tv_content.setText(result.get(position).getShop().getIntroduction());

        // Per-capita spend is held in hundredths: intValue()/100.0 formatted to two decimals turns
        // 4550 into "人均 ￥45.50"; a null getPerCapita() throws on intValue().
        holder.tv_percapita.setText("人均 " + "￥"+String.format("%.2f", result.get( position ).getShop().getPerCapita().intValue()/100.0));

        // The zone is optional; without it the text begins with a space, as in " 320m", and with
        // zone "Center" it reads "Center 320m".
        String zone = "";
        if (result.get(position).getShop().getZone()!=null){
            zone = result.get(position).getShop().getZone().getName();
        }
        // Unlike the hotel adapter, the distance is read from the collect entry itself, not from
        // the shop.
        holder.tv_distance.setText(zone + " " +result.get(position).getDistanceToMe() + "m");
        Integer level =result.get( position ).getShop().getLevel();
        // The Integer level is unboxed to a float for setRating; a null level throws
        // NullPointerException.
        holder.mRatingBar.setRating(level);//设置评分星级数值

        // Badges change only when settings exist; a null ShopSetting leaves both icons as the
        // layout or an earlier binding left them.
        ShopSetting shopSetting = result.get(position).getShop().getShopSettings();
        if (shopSetting != null) {
            // isIsBuy drives ivHui and isIsPreferentialPay drives ivShou; GONE removes an icon
            // from the layout instead of leaving a blank space.
            boolean isCoupon  = shopSetting.isIsBuy();
            boolean isCash  = shopSetting.isIsPreferentialPay();
            if (isCoupon) {
                holder.ivHui.setVisibility(View.VISIBLE);
            } else {
                holder.ivHui.setVisibility(View.GONE);
            }
            if (isCash) {
                holder.ivShou.setVisibility(View.VISIBLE);
            } else {
                holder.ivShou.setVisibility(View.GONE);
            }
        }
        // Only the first shop picture is loaded, and only when the list is non-null and non-empty.
        if (result.get(position).getShop().getShopPictures()!=null &&result.get(position).getShop().getShopPictures().size()>0){
            ImageController.getInstance().ImgZF( holder.img,result.get(position).getShop().getShopPictures().get( 0 ).getDimgUrl());
        }
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    class MCShopHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tv_title;

        private TextView tv_content;

        private TextView tv_distance;

        private TextView tv_percapita;

        private ImageView img,ivHui,ivShou;

        private OnItemClickListener onItemClick;

        RatingBar mRatingBar;



        public MCShopHolder( View itemView, OnItemClickListener onItemClick ) {
            super( itemView );
            this.tv_title = (TextView) itemView.findViewById( R.id.tv_title);
            this.tv_content = (TextView) itemView.findViewById( R.id.tv_content);
            this.tv_distance = (TextView) itemView.findViewById( R.id.tv_distance);
            this.tv_percapita = (TextView) itemView.findViewById( R.id.tv_percapita);
            this.img = (ImageView) itemView.findViewById(R.id.img);

            this.ivHui = (ImageView) itemView.findViewById(R.id.iv_hui);
            this.ivShou = (ImageView) itemView.findViewById(R.id.iv_shou);

            this.onItemClick = onItemClick;
            mRatingBar = (RatingBar) itemView.findViewById(R.id.rating_bar);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick( View v ) {
            if ( onItemClick != null ) {
                // The position comes from getPosition() at click time, not from when the row was
                // bound.
                onItemClick.onItemClick(v, getPosition());
            }
        }
    }
}
