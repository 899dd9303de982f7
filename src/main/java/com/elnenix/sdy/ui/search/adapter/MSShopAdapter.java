/*
 * RecyclerView adapter for shop search results. Each row shows a name, an introduction, a
 * per-person price, a distance and the first shop picture. The list is held by reference and
 * updated by the owner. Clicks are forwarded with the row position to the listener captured when
 * each holder is created.
 */
package com.elnenix.sdy.ui.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.entity.ShopEntity;
import com.elnenix.sdy.http.ImageController;
import com.elnenix.sdy.interfaces.OnItemClickListener;

import java.util.ArrayList;

public class MSShopAdapter extends RecyclerView.Adapter<MSShopAdapter.MCShopHolder> {

    private ArrayList<ShopEntity> result = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private Context context;

    public MSShopAdapter(ArrayList<ShopEntity> result) {
        this.result = result;
    }

    /**
     * Holders copy this listener when they are created, so it must be set before rows are first
     * created to reach every row.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MCShopHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_ms_shop, parent, false);
        return new MCShopHolder(contactView, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(MCShopHolder holder, int position) {
        // A null name or introduction renders as the text null because of the string
        // concatenation.
        holder.tv_title.setText("" + result.get(position).getName());
        holder.tv_content.setText("" + result.get(position).getIntroduction());
        // PerCapita is truncated to an int, divided by 100 and shown to two decimals: 2550 becomes
        // 25.50元/人. A null PerCapita throws here.
        holder.tv_percapita.setText(String.format("%.2f",
                (result.get(position).getPerCapita().intValue() / 100.0)) + "元/人");


        // DistanceToMe is a numeric string. Values above 1000 are shown as whole kilometres,
        // truncated, so "2560" gives 2Km; 1000 or less shows the raw string followed by M, as in
        // "850M". Null or empty shows -M, and a non-numeric string makes parseDouble throw.
        if (!TextUtils.isEmpty(result.get(position).getDistanceToMe())) {
            double distance = Double.parseDouble(result.get(position).getDistanceToMe());
            if (distance > 1000) {
                int dis = (int) (distance / 1000);
                holder.tv_distance.setText(dis + "Km");
            } else {
                holder.tv_distance.setText(result.get(position).getDistanceToMe() + "M");
            }
        } else {
            holder.tv_distance.setText("-M");
        }

        // Only the first picture is shown; with no pictures the image view is cleared, so it
        // shows no recycled row's image.
        if (result.get(position).getShopPictures() != null && result.get(position).getShopPictures().size() > 0) {
            ImageController.getInstance().ImgCF(holder.img, result.get(position).getShopPictures().get(0).getDimgUrl());
        } else {
            holder.img.setImageDrawable(null);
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
        private ImageView img;
        private OnItemClickListener onItemClick;

        public MCShopHolder(View itemView, OnItemClickListener onItemClick) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
            tv_percapita = (TextView) itemView.findViewById(R.id.tv_percapita);
            img = (ImageView) itemView.findViewById(R.id.img);
            this.onItemClick = onItemClick;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClick != null) {
                // getPosition gives the row's position at click time, which the listener uses to
                // index the owner's list.
                onItemClick.onItemClick(v, getPosition());
            }
        }
    }

}
