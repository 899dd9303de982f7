/*
 * Fills a ListView with booked items, inflating a new row on each getView call. Each row shows the
 * entity's item name next to an image passed through ImageController's ImgZF.
 */
package com.elnenix.sdy.ui.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.entity.UserYuyueEntity;
import com.elnenix.sdy.http.ImageController;
import com.elnenix.sdy.utils.ViewHolder;

import java.util.List;

/**
 * 我的预约适配器
 */
public class UserYuyueAdapter extends BaseAdapter {
    /**
     * Kept by reference from the constructor. getCount calls size on it, so it must not be null.
     */
    private List<UserYuyueEntity> userYuyueEntityList;
    Context context;




    public UserYuyueAdapter(List<UserYuyueEntity> userYuyueEntityList, Context context) {
        this.userYuyueEntityList = userYuyueEntityList;
        this.context=context;
    }

    @Override
    public int getCount() {
        return userYuyueEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        return userYuyueEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(context).inflate(R.layout.viewholder_useryuyue, null);


        ImageView img = ViewHolder.get(convertView, R.id.img);
        TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);


        // Both values are built by concatenation, so null image or name fields arrive as the text
        // "null".
        ImageController.getInstance().ImgZF(img, "" + userYuyueEntityList.get(position).getOrderImage());
        tv_title.setText("" + userYuyueEntityList.get(position).getItemName());

        return convertView;
    }


}
