/*
 * Shows DianShangCommEntity items as shop rows in an AdapterView. Each getView call inflates
 * viewholder_home_dianshangcomm, passes the cover picture to ImageController's ImgCF, and writes
 * the name, a popularity count and a price. Count, item and id come straight from the list given
 * to the constructor, which the adapter keeps rather than copies.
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
import com.elnenix.sdy.entity.DianShangCommEntity;
import com.elnenix.sdy.http.ImageController;

import java.util.List;

public class DianShangCommAdapter extends BaseAdapter {

    Context context;
    private List<DianShangCommEntity> dianShangCommEntities;

    public DianShangCommAdapter(Context context, List<DianShangCommEntity> dianShangCommEntities) {
        this.context = context;
        this.dianShangCommEntities = dianShangCommEntities;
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
        View viewHolder = LayoutInflater.from(context).inflate(R.layout.viewholder_home_dianshangcomm,null);
        ImageView ivShop = (ImageView) viewHolder.findViewById(R.id.iv_shop);
        TextView tvShopName = (TextView) viewHolder.findViewById(R.id.tv_shopname);
        TextView tvPrice = (TextView) viewHolder.findViewById(R.id.tv_price);
        TextView tvPeople = (TextView) viewHolder.findViewById(R.id.tv_people);
        // Concatenating with an empty string means ImgCF always gets a String: a null picture
        // arrives as the text "null" rather than as null.
        ImageController.getInstance().ImgCF(ivShop,""+dianShangCommEntities.get(position).getTitlePic());
        tvShopName.setText(""+dianShangCommEntities.get(position).getTargetName());
        // The moods number is followed by a fixed label, so 120 is shown as 120人气.
        tvPeople.setText(dianShangCommEntities.get(position).getMoods()+"人气");
        // The price is stored in hundredths and divided as a double. 1990 becomes 19.9, so the
        // label reads ￥19.9. 2000 reads ￥20.0, because no number formatting is applied.
        double price = dianShangCommEntities.get(position).getPrice();
        tvPrice.setText("￥"+(price/100));
        return viewHolder;
    }
}
