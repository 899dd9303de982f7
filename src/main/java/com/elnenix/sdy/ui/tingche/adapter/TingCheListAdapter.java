/*
 * Binds each TingCheListEntity in a caller-owned list to a row showing its name, booking price,
 * distance and free spaces. The list is held by reference, so the owner's changes appear after
 * notifyDataSetChanged.
 */
package com.elnenix.sdy.ui.tingche.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.entity.TingCheListEntity;
import com.elnenix.sdy.utils.ViewHolder;

import java.util.List;

public class TingCheListAdapter extends BaseAdapter {

    private List<TingCheListEntity> tingCheListEntitys;
    Context context;

    public TingCheListAdapter(Context context, List<TingCheListEntity> tingCheListEntitys) {
        this.context = context;
        this.tingCheListEntitys = tingCheListEntitys;
    }

    @Override
    public int getCount() {
        return tingCheListEntitys.size();
    }

    @Override
    public Object getItem(int position) {
        return tingCheListEntitys.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row view is inflated on every call instead of reusing convertView.
        convertView = LayoutInflater.from(context).inflate(R.layout.viewholder_tingche_list, null);
        TextView tv_title = (TextView) ViewHolder.get(convertView, R.id.tv_title);
        TextView tv_des = (TextView) ViewHolder.get(convertView, R.id.tv_sub_title);
        TextView tv_percapita = (TextView) ViewHolder.get(convertView, R.id.tv_percapita);
        TextView tv_distance = (TextView) ViewHolder.get(convertView, R.id.tv_distance);

        tv_title.setText("" + tingCheListEntitys.get(position).getParkName());
        int bookMoney = tingCheListEntitys.get(position).getBookMoney();
        // bookMoney is divided by 100 and shown with two decimals, so 250 gives ￥2.50元/小时.
        double v = bookMoney / 100.00;
        tv_des.setText("￥" + String.format("%.2f", v) + "元/小时");
        double distanceToMe = Double.parseDouble("" + tingCheListEntitys.get(position).getDistanceToMe());
        // Above 1000 the distance is truncated to whole km, so 1500 gives 距我1Km. Otherwise the raw
        // double is shown with m, so 800 gives 距我800.0m, and exactly 1000 stays in metres.
        if (distanceToMe > 1000) {
            tv_percapita.setText("距我" + (int) (distanceToMe / 1000.0) + "Km");
        } else {
            tv_percapita.setText("距我" + distanceToMe + "m");
        }

        tv_distance.setText("剩余车位" + tingCheListEntitys.get(position).getVoidSpace());


        return convertView;
    }
}
