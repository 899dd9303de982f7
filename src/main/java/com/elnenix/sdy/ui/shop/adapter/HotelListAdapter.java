/*
 * Feeds a RecyclerView with one row per HotelListEntity, filling the viewholder_hotel_list layout
 * with name, introduction, room availability, star level, lowest price, zone with distance, and
 * first picture. The list passed to the constructor is kept by reference, and both item count and
 * binding read it. A click listener set on the adapter is handed to each ViewHolder when it is
 * created, and the holder reports the clicked view and row position back.
 */
package com.elnenix.sdy.ui.shop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.entity.HotelListEntity;
import com.elnenix.sdy.http.ImageController;
import com.elnenix.sdy.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class HotelListAdapter extends RecyclerView.Adapter<HotelListAdapter.ViewHolder> {

    private List<HotelListEntity> shopListResult = new ArrayList<>();


    /**
     * Set this before rows are created: each ViewHolder copies the listener in onCreateViewHolder,
     * so holders built earlier keep the value they were given.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public HotelListAdapter(List<HotelListEntity> shopListResult) {
        this.shopListResult=shopListResult;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_hotel_list, parent, false);
        return new ViewHolder(view, onItemClickListener);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Prefixing an empty string turns a null name into the text "null" rather than passing
        // null to setText.
        holder.tv_title.setText("" + shopListResult.get(position).getName());
        holder.tv_sub_title.setText("" + shopListResult.get(position).getIntroduction());

        // Availability bands: 0 or less shows "已满", 1 to 3 shows the count (2 gives "仅剩2间"), and 4
        // or more shows "空余较多".
        int canBookRoomNum = shopListResult.get(position).getCanBookRoomNum();
        if (canBookRoomNum <= 0) {
            holder.tv_percapita.setText("" + "已满");
        } else if (canBookRoomNum <= 3) {
            holder.tv_percapita.setText("" + "仅剩" + canBookRoomNum + "间");
        } else {
            holder.tv_percapita.setText("" + "空余较多");
        }

        Integer level = shopListResult.get(position).getLevel();
        // A null level empties the rating bar, so a recycled row keeps no previous hotel's rating.
        if (level != null) {
            holder.mRatingBar.setRating(level);
        } else {
            holder.mRatingBar.setRating(0);
        }

        // The price is divided by 100 and rounded to two places, so 12345 renders as "￥123.45起".
        double miniPrice = shopListResult.get(position).getMiniPrice();
        holder.tv_price.setText("￥"+String.format("%.2f",(miniPrice/100))+"起");

        // The distance arrives as a string and is parsed only to choose units; a null or
        // non-numeric value throws here.
        double distanceToMe = Double.parseDouble(shopListResult.get(position).getDistanceToMe());

        HotelListEntity.ZoneBean zone = shopListResult.get(position).getZone();
        String area = "";
        // Without a zone the label starts with a single space before the distance.
        if (zone!=null) area=zone.getName();
        // Above 1000 the value is truncated to whole kilometres (2500 gives "2Km"); otherwise the
        // original string is shown with "m", so "800" gives "800m".
        if (distanceToMe > 1000) {
            int km = (int) (distanceToMe / 1000);
            holder.tv_distance.setText(area + " " + km + "Km");
        } else {
            holder.tv_distance.setText( area + " " + shopListResult.get(position).getDistanceToMe() + "m");
        }

        // With no pictures the image view is cleared, so a recycled row keeps no previous picture.
        if (shopListResult.get(position).getPicturesList() != null && shopListResult.get(position).getPicturesList().size() > 0)
            ImageController.getInstance().ImgZF(holder.img, shopListResult.get(position).getPicturesList().get(0).getDimgUrl());
        else
            holder.img.setImageDrawable(null);
    }


    /**
     * Looks up the row's views once per inflated layout and forwards row clicks to the listener
     * captured at creation.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private OnItemClickListener onItemClick;
        TextView tv_title;
        TextView tv_sub_title;
        TextView tv_distance;
        TextView tv_price;
        ImageView img;
        RatingBar mRatingBar;
        TextView tv_percapita;
        ImageView ivHui;
        ImageView ivShou;
        public ViewHolder(View itemView,OnItemClickListener onItemClick) {
            super(itemView);
            tv_title=(TextView)itemView.findViewById(R.id.tv_title);
            tv_sub_title=(TextView)itemView.findViewById(R.id.tv_sub_title);
            tv_distance=(TextView)itemView.findViewById(R.id.tv_distance);
            tv_price=(TextView)itemView.findViewById(R.id.tv_price);
            img=(ImageView)itemView.findViewById(R.id.img);
            mRatingBar=(RatingBar)itemView.findViewById(R.id.rating_bar);
            tv_percapita=(TextView)itemView.findViewById(R.id.tv_percapita);
            this.onItemClick=onItemClick;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClick != null) {
                // The row's position at click time is passed along with the clicked view.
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
        // Flat-earth approximation in metres with radius 6367000: the longitude gap is scaled by
        // the cosine of the mean latitude, then both legs are combined by Pythagoras; 0.01 degrees
        // of latitude alone gives about 1111 m.
        double dx = Math.toRadians(lng_a - lng_b) * 6367000.0 * Math.cos(Math.toRadians((lat_a + lat_b) / 2.0));
        double dy = Math.toRadians(lat_a - lat_b) * 6367000.0;
        return Math.sqrt(dx * dx + dy * dy);
    }
}
