/*
 * Lists nearby places as ListView rows and marks one of them as selected by colour.
 * selectedPosition starts at 0, so the first row is highlighted until clearSelection sets another
 * index. getView compares each row's position with that index while drawing.
 */
package com.elnenix.sdy.ui.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.entity.MapNearEntity;
import com.elnenix.sdy.utils.ViewHolder;

import java.util.ArrayList;

public class UserChooseLocAdapter extends BaseAdapter {
    Context context;
    private ArrayList<MapNearEntity> mapNearEntityArrayList;
    /**
     * Any index outside the list, such as -1, leaves no row highlighted.
     */
    private int selectedPosition = 0;

    public UserChooseLocAdapter(Context context, ArrayList<MapNearEntity> mapNearEntityArrayList) {
        this.context = context;
        this.mapNearEntityArrayList = mapNearEntityArrayList;
    }

    @Override
    public int getCount() {
        return mapNearEntityArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mapNearEntityArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Sets the highlighted index to the given position. Rows only recolour when the ListView
     * redraws them, so the caller should call notifyDataSetChanged afterwards.
     */
    public void clearSelection(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        convertView = LayoutInflater.from(context).inflate(R.layout.viewholder_user_loc, null);

        TextView tv_name = ViewHolder.get(convertView, R.id.tv_locname);
        TextView tv_loc_info = ViewHolder.get(convertView, R.id.tv_loc_info);
        tv_name.setText("" + mapNearEntityArrayList.get(position).getName());
        // The address parts are joined with no separator, in the order pname, cityname, adname,
        // address; a null part appears as "null".
        tv_loc_info.setText(mapNearEntityArrayList.get(position).getPname() + mapNearEntityArrayList.get(position).getCityname() +
                mapNearEntityArrayList.get(position).getAdname() + mapNearEntityArrayList.get(position).getAddress());

        // Both texts of the selected row use the highlight colour. Every other row gets the
        // default colour, which also resets rows that were highlighted before.
        if (selectedPosition == position) {
            tv_name.setTextColor(Color.parseColor("#3EA5F9"));
            tv_loc_info.setTextColor(Color.parseColor("#3EA5F9"));
        } else {
            tv_name.setTextColor(Color.parseColor("#323232"));
            tv_loc_info.setTextColor(Color.parseColor("#323232"));

        }



        return convertView;

    }

}
