/*
 * Shows DianShangCommEntity items as cards with a top picture, the target name and the address.
 * getView inflates viewholoder_townfy and loads the picture with Glide as a 400×300 bitmap that
 * skips the memory cache. It then paints a rounded white background with a tinted shadow behind
 * the bottom text block. The constructor also takes a GlideRoundTransform and stores it in a
 * field.
 */
package com.elnenix.sdy.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sxu.shadowdrawable.ShadowDrawable;
import com.elnenix.sdy.R;
import com.elnenix.sdy.entity.DianShangCommEntity;
import com.elnenix.sdy.utils.DpPxUtils;
import com.elnenix.sdy.utils.GlideRoundTransform;
import com.elnenix.sdy.utils.ViewHolder;

import java.util.List;

public class TownFyAdapter extends BaseAdapter {

    Context context;
    private List<DianShangCommEntity> dianShangCommEntities;
    private GlideRoundTransform glideRoundTransform;

    public TownFyAdapter(Context context, List<DianShangCommEntity> dianShangCommEntities, GlideRoundTransform glideRoundTransform) {
        this.context = context;
        this.dianShangCommEntities = dianShangCommEntities;
        this.glideRoundTransform = glideRoundTransform;
    }

    @Override
    public int getCount() {
        return dianShangCommEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return dianShangCommEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View viewHolder = LayoutInflater.from(context).inflate(R.layout.viewholoder_townfy, null);

        ImageView ivFyTop = ViewHolder.get(viewHolder, R.id.ivFyTop);
        TextView tvTit = ViewHolder.get(viewHolder, R.id.tvTit);
        TextView tvSubTit = ViewHolder.get(viewHolder, R.id.tvSubTit);
        LinearLayout llFyBottom = ViewHolder.get(viewHolder, R.id.llFyBottom);

        // Empty-string concatenation turns a null name or address into the text null instead of
        // leaving the view blank.
        tvTit.setText(""+dianShangCommEntities.get(position).getTargetName());
        tvSubTit.setText(""+dianShangCommEntities.get(position).getAddress());
        // override fixes the decoded size at 400 by 300 pixels regardless of the view's size.
        // skipMemoryCache makes every bind decode the image again instead of reusing an in-memory
        // copy.
        Glide.with(context).load(dianShangCommEntities.get(position).getTitlePic()).asBitmap().skipMemoryCache(true).override(400, 300)
                .into(ivFyTop);


        // Sets a white background with 10dp corners and a transZhuti66 shadow: 6dp radius, no
        // horizontal offset, 2dp downward. Each dp value goes through DpPxUtils.dp2px before being
        // passed in.
        ShadowDrawable.setShadowDrawable(llFyBottom, context.getResources().getColor(R.color.colorwhite), DpPxUtils.dp2px(context, 10),
                context.getResources().getColor(R.color.transZhuti66), DpPxUtils.dp2px(context, 6), 0, DpPxUtils.dp2px(context, 2));
        return viewHolder;
    }
}
