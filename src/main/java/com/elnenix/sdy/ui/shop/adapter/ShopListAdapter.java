/*
 * Feeds a RecyclerView with one row per ShopEntity from the viewholder_shop_list layout, showing
 * name, category names, star level, two badges driven by the shop settings, distance, per-capita
 * price and the first shop picture. Distance text is built both from the user coordinates read
 * from PrefUtils through distanceSimplify and from the distanceToMe string together with the zone
 * name. The constructor's list is kept by reference and read by getItemCount and onBindViewHolder.
 * The click listener reaches each ViewHolder only when that holder is created, and the holder
 * reports the clicked view and position back.
 */
package com.elnenix.sdy.ui.shop.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.entity.ShopCategoryEntity;
import com.elnenix.sdy.entity.ShopEntity;
import com.elnenix.sdy.entity.ShopSetting;
import com.elnenix.sdy.http.ImageController;
import com.elnenix.sdy.interfaces.OnItemClickListener;
import com.elnenix.sdy.utils.PrefUtils;

import java.util.ArrayList;

public class ShopListAdapter extends RecyclerView.Adapter<ShopListAdapter.ViewHolder> {

    private ArrayList<ShopEntity> shopListResult = new ArrayList<>();


    /**
     * Call before rows exist: onCreateViewHolder passes the current listener into each new holder,
     * and holders keep that copy.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public ShopListAdapter(ArrayList<ShopEntity>shopListResult) {
        this.shopListResult=shopListResult;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_shop_list, parent, false);
        return new ViewHolder(view, onItemClickListener);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.tv_title.setText("" + shopListResult.get(position).getName());
        // Each category name is followed by a space, so categories A and B give "A B "; a null or
        // empty category list leaves the subtitle empty.
        StringBuffer sb = new StringBuffer(); String content="";
        ArrayList<ShopCategoryEntity> shopCategory = shopListResult.get(position).getShopCategory();
        if (shopCategory != null && shopCategory.size() > 0) {
            for (ShopCategoryEntity shopCategoryEntity : shopCategory) {
                sb.append(shopCategoryEntity.getName() + " ");
            }
            content = sb.toString();
        }

        holder.tv_sub_title.setText("" + content);
        Integer level = shopListResult.get(position).getLevel();
        // Only a non-null level updates the bar; with null, the bar keeps whatever rating the view
        // already shows.
        if (level != null) {
            holder.mRatingBar.setRating(level);
        }

        ShopSetting shopSettings = shopListResult.get(position).getShopSettings();
        // The preferential-pay flag drives ivHui and the buy flag drives ivShou; with no settings
        // object neither visibility is changed.
        if(shopSettings!=null){
            boolean isBuy = shopSettings.isIsBuy();
            boolean isPreferentialPay = shopSettings.isIsPreferentialPay();
            if(isPreferentialPay)holder.ivHui.setVisibility(View.VISIBLE);
            else holder.ivHui.setVisibility(View.GONE);
            if(isBuy)holder.ivShou.setVisibility(View.VISIBLE);
            else holder.ivShou.setVisibility(View.GONE);
        }
        String latitude = shopListResult.get(position).getLatitude();
        String longitude = shopListResult.get(position).getLongitude();
        String userLat = PrefUtils.getInstance().getUserLat();
        String userLot = PrefUtils.getInstance().getUserLot();
        // A straight-line distance needs both stored user coordinates and both shop coordinates;
        // if either pair is missing the text is "-m". A non-numeric coordinate string throws from
        // parseDouble.
        if(!TextUtils.isEmpty(userLat)&&!TextUtils.isEmpty(userLot)){
            boolean hasShopLocation = latitude != null && longitude != null && !TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude);
            if(hasShopLocation){
                double dLatitude = Double.parseDouble(latitude);
                double dLongitude = Double.parseDouble(longitude);
                double dUserLat = Double.parseDouble(userLat);
                double dUserLot = Double.parseDouble(userLot);
                // Arguments go shop first, user second; the result is metres as a raw double,
                // concatenated without rounding.
                double distance = distanceSimplify(dLatitude, dLongitude, dUserLat, dUserLot);
                holder.tv_distance.setText(""+distance+"m");
            }else{
                holder.tv_distance.setText(""+"-m");
            }
        }else{
            holder.tv_distance.setText(""+"-m");
        }

        // The per-capita value is divided by 100 and rounded to two places, so 8850 gives "人均
        // ￥88.50"; any exception while reading or formatting shows 0 instead.
        try {
            holder.tv_percapita.setText("人均 ￥" + String.format("%.2f", shopListResult.get(position).getPerCapita()/100.00) + "");
        } catch (Exception e) {
            holder.tv_percapita.setText("人均 ￥" + 0 + "");
        }


        String area = "";
        if (shopListResult.get(position).getZone() != null) area = shopListResult.get(position).getZone().getName();

        // Values above 1000 become whole kilometres (1999 gives "1Km"), and smaller ones keep the
        // original string with "m", prefixed by the zone name or an empty string; a null or
        // non-numeric distance throws.
        double distanceToMe = Double.parseDouble(shopListResult.get(position).getDistanceToMe());
        if (distanceToMe > 1000) {
            int km = (int) (distanceToMe / 1000);
            holder.tv_distance.setText(area + " " + km + "Km");
        } else {
            holder.tv_distance.setText(area + " " + shopListResult.get(position).getDistanceToMe() + "m");
        }
        // Only a non-empty picture list loads an image; otherwise the image view is left as it
        // was.
        if (shopListResult.get(position).getShopPictures() != null && shopListResult.get(position).getShopPictures().size() > 0) {
            ImageController.getInstance().ImgZF(holder.img, shopListResult.get(position).getShopPictures().get(0).getDimgUrl());
        }
    }


    /**
     * Caches the row's views, including the two badge images, and forwards row clicks with the row
     * position.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private OnItemClickListener onItemClick;
        TextView tv_title;
        TextView tv_sub_title;
        TextView tv_distance;
        TextView tv_percapita;
        ImageView img;
        ImageView ivHui;
        ImageView ivShou;
        RatingBar mRatingBar;
        public ViewHolder(View itemView,OnItemClickListener onItemClick) {
            super(itemView);
            tv_title=(TextView)itemView.findViewById(R.id.tv_title);
            tv_sub_title=(TextView)itemView.findViewById(R.id.tv_sub_title);
            tv_distance=(TextView)itemView.findViewById(R.id.tv_distance);
            tv_percapita=(TextView)itemView.findViewById(R.id.tv_percapita);
            img=(ImageView)itemView.findViewById(R.id.img);
            ivHui = (ImageView) itemView.findViewById(R.id.iv_hui);
            ivShou = (ImageView) itemView.findViewById(R.id.iv_shou);
            mRatingBar=(RatingBar)itemView.findViewById(R.id.rating_bar);
            this.onItemClick=onItemClick;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClick != null) {
                onItemClick.onItemClick(v, getPosition());
            }
        }
    }



    @Override
    public int getItemCount() {
        return shopListResult.size();
    }
    //定义方法计算距离
    private double distanceSimplify(double lat_a, double lng_a, double lat_b,double lng_b)
    {
        // Equirectangular approximation with radius 6367000 m: the longitude gap shrinks by the
        // cosine of the mean latitude, so at 60 degrees latitude one degree of longitude counts
        // about half as much as at the equator.
        double dx = Math.toRadians(lng_a - lng_b) * 6367000.0 * Math.cos(Math.toRadians((lat_a + lat_b) / 2.0));
        double dy = Math.toRadians(lat_a - lat_b) * 6367000.0;
        return Math.sqrt(dx * dx + dy * dy);
    }
}
