/*
 * Binds each writing entity to the second row layout. The cover image comes from Glide, with
 * moren2 on failure. A pin icon is shown only for entries flagged as top, and a label joins the
 * town and module names. Title, introduction, formatted creation time and view count fill the
 * other fields.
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
public class WrittingAdapterTwo extends BaseAdapter {

    private List<WrittingEntity> writtingEntities;

    Context context;

    public WrittingAdapterTwo(List<WrittingEntity> writtingEntities, Context context) {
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
        View v = LayoutInflater.from(context).inflate(R.layout.viewholder_writting_list2, null);
        ImageView img = ViewHolder.get(v, R.id.iv_writting_title);
        ImageView ivTop = ViewHolder.get(v, R.id.iv_ding);
        TextView title = ViewHolder.get(v, R.id.tv_writting_title);
        TextView info = ViewHolder.get(v, R.id.tv_writting_info);
        TextView time = ViewHolder.get(v, R.id.tv_writting_time);
        TextView watched = ViewHolder.get(v, R.id.tv_writting_watched);
        TextView tv_lable = ViewHolder.get(v, R.id.tv_lable);
        // Unlike the first adapter, the URL is passed to Glide as it is, with no string prefix, so
        // a null stays null. moren2 is shown if the load fails.
        Glide.with(context)
                .load(writtingEntities.get(position).getImgUrl())
                .error(R.mipmap.moren2)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img);


        // GONE removes the pin icon from the layout so it takes no space. Both branches set
        // visibility, so the result never depends on the layout's default.
        if (writtingEntities.get(position).isTop() == false){
            ivTop.setVisibility(View.GONE);
        }else {
            ivTop.setVisibility(View.VISIBLE);
        }
        String moduleN = writtingEntities.get(position).getModule().getName() + "";
        String townN = writtingEntities.get(position).getTown().getName() + "";
        // The label is the town name, a middle dot, then the module name. For example, town "A"
        // and module "B" give "A·B". Appending "" makes a null name read "null".
        tv_lable.setText(townN + "·" + moduleN);
        title.setText("" + writtingEntities.get(position).getTitle());
        info.setText("" + writtingEntities.get(position).getIntroduce());
        // StringUtil.getWeiBoTime2 turns the raw creation date into the displayed time text.
        time.setText(StringUtil.getWeiBoTime2(writtingEntities.get(position).getCreateDate()));
        // The count is turned into a string so setText does not read the int as a resource id.
        watched.setText("" + writtingEntities.get(position).getViewCount());
        return v;
    }

}
