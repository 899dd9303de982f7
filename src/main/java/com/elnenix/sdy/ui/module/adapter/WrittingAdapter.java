/*
 * Binds each writing entity to a list row. The cover image is loaded through Glide, with a
 * fallback image if the load fails, and the title, introduction, formatted creation time and view
 * count are filled in. The row is then measured at its natural size, and a spacer view inside it
 * gets that height as its minimum.
 */
package com.elnenix.sdy.ui.module.adapter;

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
import com.elnenix.sdy.entity.WrittingEntity;
import com.elnenix.sdy.utils.StringUtil;
import com.elnenix.sdy.utils.ViewHolder;

import java.util.List;

/**
 * 写作的列表的适配器
 */
public class WrittingAdapter extends BaseAdapter {

    private List<WrittingEntity> writtingEntities;

    Context context;

    public WrittingAdapter(List<WrittingEntity> writtingEntities, Context context) {
        this.writtingEntities = writtingEntities;
        this.context = context;
    }

    @Override
    public int getCount() {
        return writtingEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return writtingEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.viewholder_writting_list, null);
        ImageView img = ViewHolder.get(v, R.id.iv_writting_title);
        TextView title = ViewHolder.get(v, R.id.tv_writting_title);
        TextView info = ViewHolder.get(v, R.id.tv_writting_info);
        TextView time = ViewHolder.get(v, R.id.tv_writting_time);
        TextView watched = ViewHolder.get(v, R.id.tv_writting_watched);
        View view_height = ViewHolder.get(v, R.id.view_height);
        // Glide fills the image asynchronously, so the row is returned before the picture arrives.
        // The empty-string prefix turns a null URL into the text "null" rather than passing null,
        // and a failed load shows moren2. DiskCacheStrategy.ALL keeps both the fetched data and
        // the resized result on disk.
        Glide.with(context)
                .load("" + writtingEntities.get(position).getImgUrl())
                .error(R.mipmap.moren2)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img);
        String moduleN = writtingEntities.get(position).getModule().getName() + "";
        String townN = writtingEntities.get(position).getTown().getName() + "";
        // The empty-string prefix means a null title or introduction is shown as "null" rather
        // than as an empty field.
        title.setText("" + writtingEntities.get(position).getTitle());
        info.setText("" + writtingEntities.get(position).getIntroduce());
        // The raw creation date is turned into display text by StringUtil.getWeiBoTime2 before it
        // is shown.
        time.setText(StringUtil.getWeiBoTime2(writtingEntities.get(position).getCreateDate()));
        // The count is converted to a string first. setText with a bare int would treat the number
        // as a string resource id.
        watched.setText("" + writtingEntities.get(position).getViewCount());
        //-------设置占位置的高度
        v.measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED specs for both width and height, so getMeasuredHeight
        // is the height the row's content wants. The spacer is then given at least that height.
        view_height.setMinimumHeight(v.getMeasuredHeight());
        return v;
    }

}
