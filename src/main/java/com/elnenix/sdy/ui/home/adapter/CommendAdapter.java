/*
 * Feeds a list of CommendEntity items to an AdapterView. getCount, getItem and getItemId read
 * straight from the list given to the constructor, and the adapter keeps that list rather than a
 * copy. getView builds a fresh viewholder_comm row on each call, loads the entity's image URL into
 * it with Glide, and fills the title and subtitle text.
 */
package com.elnenix.sdy.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elnenix.sdy.R;
import com.elnenix.sdy.entity.CommendEntity;
import com.elnenix.sdy.utils.ViewHolder;

import java.util.List;

public class CommendAdapter extends BaseAdapter {

    private List<CommendEntity> commendEntityList;
    Context context;

    public CommendAdapter(List<CommendEntity> commendEntityList, Context context) {
        this.commendEntityList = commendEntityList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return commendEntityList.size();
    }

    @Override
    public Object getItem(int i) {
        return commendEntityList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are just positions, so an id stays tied to an item only while the list order
        // stays the same.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Each call inflates a new row and does not use the recycled view argument. With a null
        // root, the parent's LayoutParams are not applied to the row's root view.
        View itemview = LayoutInflater.from(context).inflate(R.layout.viewholder_comm, null);
        ImageView ivTop = ViewHolder.get(itemview, R.id.lv_top);
        TextView tvTitle = ViewHolder.get(itemview, R.id.tv_title);
        TextView tvInfo = ViewHolder.get(itemview, R.id.tv_info);
        // If the load fails, Glide shows the moren1 image instead. DiskCacheStrategy.ALL keeps
        // both the source image and the resized image in the disk cache.
        Glide.with(context).load(commendEntityList.get(i).getImgUrl()).error(R.mipmap.moren1).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivTop);
        tvTitle.setText(commendEntityList.get(i).getTitle());
        tvInfo.setText(commendEntityList.get(i).getSubTitle());
        return itemview;
    }
}
