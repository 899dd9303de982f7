/*
 * Lists ShopHomeEntity items as shop rows for an AdapterView. Each getView call inflates
 * viewholder_home_shop, passes the cover picture to ImageController's ImgCF, and fills the name, a
 * category·town label, the popularity count and a price converted from hundredths. All lookups
 * read the list passed to the constructor.
 */
package com.elnenix.sdy.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.entity.ShopHomeEntity;
import com.elnenix.sdy.http.ImageController;
import com.elnenix.sdy.utils.ViewHolder;

import java.util.List;

public class ShopHomeAdapter extends BaseAdapter {

    Context context;
    private List<ShopHomeEntity> shopHomeEntities;
    public ShopHomeAdapter(Context context, List<ShopHomeEntity> shopHomeEntities) {
        this.context = context;
        this.shopHomeEntities = shopHomeEntities;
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
        View viewHolder =LayoutInflater.from(context).inflate(R.layout.viewholder_home_shop,null);
        ImageView ivShop = ViewHolder.get(viewHolder, R.id.iv_shop);
        TextView tvShopName = ViewHolder.get(viewHolder,R.id.tv_shopname);
        TextView tvLabel = ViewHolder.get(viewHolder,R.id.tv_lable);
        TextView tvPeople = ViewHolder.get(viewHolder,R.id.tv_people);
        TextView tvPrice = ViewHolder.get(viewHolder, R.id.tv_price);

        // The empty-string prefix means a null picture reaches ImgCF as the text "null" instead of
        // null.
        ImageController.getInstance().ImgCF(ivShop,""+shopHomeEntities.get(position).getTitlePic());

        tvShopName.setText(""+shopHomeEntities.get(position).getTargetName());
        // Category and town are joined by a middle dot, so Food and Riverside give Food·Riverside.
        // A missing value shows up as the word null.
        tvLabel.setText(""+shopHomeEntities.get(position).getCategoryName()+"·"+shopHomeEntities.get(position).getTownName());
        tvPeople.setText(shopHomeEntities.get(position).getMoods()+"人气");

        // The division happens in double: 1990 shows as ￥19.9 and 2000 as ￥20.0.
        double price = shopHomeEntities.get(position).getPrice();
        tvPrice.setText("￥"+(price/100));

        return viewHolder;
    }
}
