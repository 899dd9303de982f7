/*
 * RecyclerView adapter for town search results. Each row shows the town name, the first weather
 * entry's day temperature and air quality, and an image loaded through ImageController. The list
 * is held by reference, and clicks are forwarded with the row position to the listener captured
 * when each holder is created.
 */
package com.elnenix.sdy.ui.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.entity.TownEntity;
import com.elnenix.sdy.http.ImageController;
import com.elnenix.sdy.interfaces.OnItemClickListener;

import java.util.ArrayList;

public class MSTownAdapter extends RecyclerView.Adapter<MSTownAdapter.MCTownHolder> {

    private ArrayList<TownEntity> result = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private Context context;


    public MSTownAdapter(ArrayList<TownEntity> townResult) {
        this.result = townResult;
    }

    /**
     * Holders copy this listener when they are created, so it must be set before rows are first
     * created to reach every row.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MCTownHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_ms_town, parent, false);
        return new MCTownHolder(contactView, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(MCTownHolder holder, int position) {
        // Unlike the other fields, the name is passed to setText as it is, without the
        // empty-string concatenation.
        holder.tv_name.setText(result.get(position).getName());

        // Weather fields are set from the first weather entry when one exists; otherwise they are
        // cleared, so a recycled row keeps no previous town's weather.
        if (result.get(position).getTownWeathers() != null && result.get(position).getTownWeathers().size() > 0) {
            // The temperature gets a ℃ suffix and the air quality a PM: prefix.
            holder.tv_weather.setText("温度：" + result.get(position).getTownWeathers().get(0).getDaytemp() + "℃");
            holder.tv_pm.setText("PM:" + result.get(position).getTownWeathers().get(0).getAirQuality() + "");
        } else {
            holder.tv_weather.setText("");
            holder.tv_pm.setText("");
        }
        ImageController.getInstance().ImgCC(holder.img, result.get(position).getImgUrl());
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    class MCTownHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_name;
        private TextView tv_pm;
        private TextView tv_weather;
        private ImageView img;
        private OnItemClickListener onItemClick;

        public MCTownHolder(View itemView, OnItemClickListener onItemClick) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_pm = (TextView) itemView.findViewById(R.id.tv_pm);
            tv_weather = (TextView) itemView.findViewById(R.id.tv_weather);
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
