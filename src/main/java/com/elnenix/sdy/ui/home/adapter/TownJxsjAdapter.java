/*
 * Shows ShopHomeEntity items as shop cards with a picture, name, address and price. getView
 * inflates viewholoder_townjxsj and loads the picture with Glide as a 400×300 bitmap that bypasses
 * the memory cache. It gives the bottom block a white rounded background with a tinted shadow. The
 * GlideRoundTransform passed to the constructor is stored in a field alongside the context and the
 * list.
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
import com.elnenix.sdy.entity.ShopHomeEntity;
import com.elnenix.sdy.utils.DpPxUtils;
import com.elnenix.sdy.utils.GlideRoundTransform;
import com.elnenix.sdy.utils.ViewHolder;

import java.util.List;

public class TownJxsjAdapter extends BaseAdapter {

    Context context;
    private List<ShopHomeEntity> shopHomeEntities;
    private GlideRoundTransform glideRoundTransform;

    public TownJxsjAdapter(Context context, List<ShopHomeEntity> shopHomeEntities, GlideRoundTransform glideRoundTransform) {
        this.context = context;
        this.shopHomeEntities = shopHomeEntities;
        this.glideRoundTransform = glideRoundTransform;
    }

    @Override
    public int getCount() {
        return shopHomeEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return shopHomeEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View viewHolder = LayoutInflater.from(context).inflate(R.layout.viewholoder_townjxsj, null);

        ImageView ivFyTop = ViewHolder.get(viewHolder, R.id.ivFyTop);
        TextView tvTit = ViewHolder.get(viewHolder, R.id.tvTit);
        TextView tvSubTit = ViewHolder.get(viewHolder, R.id.tvSubTit);
        TextView tvPrice = ViewHolder.get(viewHolder, R.id.tvPrice);
        LinearLayout llSjBottom = ViewHolder.get(viewHolder, R.id.llSjBottom);

        tvTit.setText(""+shopHomeEntities.get(position).getTargetName());
        tvSubTit.setText(""+shopHomeEntities.get(position).getAddress());
        // The division happens before string concatenation, and its type follows getPrice(). As a
        // double, 1990 gives ¥19.9; as an integer type, it gives ¥19. This label uses the ¥ sign
        // rather than the full-width ￥ used in ShopHomeAdapter.
        tvPrice.setText("¥"+shopHomeEntities.get(position).getPrice()/100);

        // The image is always decoded at 400×300, and skipping the memory cache means each bind
        // decodes it again.
        Glide.with(context).load(shopHomeEntities.get(position).getTitlePic()).asBitmap().skipMemoryCache(true).override(400, 300)
                .into(ivFyTop);


        // Same background and shadow as TownFyAdapter (10dp corners, 6dp transZhuti66 shadow, no
        // horizontal offset), except the shadow drops 3dp instead of 2dp.
        ShadowDrawable.setShadowDrawable(llSjBottom, context.getResources().getColor(R.color.colorwhite), DpPxUtils.dp2px(context, 10),
                context.getResources().getColor(R.color.transZhuti66), DpPxUtils.dp2px(context, 6), 0, DpPxUtils.dp2px(context, 3));
        return viewHolder;
    }
}
