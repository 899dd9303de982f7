/*
 * Grid adapter that shows each label's name from a list it holds by reference, so the owner can
 * fill that list later and call notifyDataSetChanged.
 */
package com.elnenix.sdy.ui.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.entity.LableEntity;
import com.elnenix.sdy.utils.ViewHolder;

import java.util.List;

public class CommWordAdapter extends BaseAdapter {
    Context context;
    private List<LableEntity> datas;

    public CommWordAdapter(Context context, List<LableEntity> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused; a null name renders
        // as the text null because of the string concatenation.
        convertView = LayoutInflater.from(context).inflate(R.layout.viewholder_commword, null);
        TextView tvCommW = ViewHolder.get(convertView, R.id.tvCommW);
        tvCommW.setText("" + datas.get(position).getName());
        return convertView;
    }
}
