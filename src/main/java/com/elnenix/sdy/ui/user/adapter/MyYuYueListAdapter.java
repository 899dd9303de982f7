/*
 * Fills a ListView with appointment entries, one row per MyYuYueListEntity. Each getView call
 * inflates a fresh row, looks up its text views through the ViewHolder helper and writes the
 * entity's fields as text. It turns the schedule day, held as a millisecond string, into a
 * yyyy-MM-dd date with a half-day suffix. The constructor keeps the caller's list by reference,
 * and that list drives getCount and getItem.
 */
package com.elnenix.sdy.ui.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.entity.MyYuYueListEntity;
import com.elnenix.sdy.utils.StringUtil;
import com.elnenix.sdy.utils.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;

public class MyYuYueListAdapter extends BaseAdapter {
    private List<MyYuYueListEntity> myYuYueListEntities;
    Context context;




    public MyYuYueListAdapter(List<MyYuYueListEntity> myYuYueListEntities,Context context) {
        this.myYuYueListEntities = myYuYueListEntities;
        this.context=context;

    }

    @Override
    public int getCount() {
        return myYuYueListEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return myYuYueListEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates a new row on every call and ignores the recycled convertView, so no state from
        // an earlier row can carry over.
        convertView = LayoutInflater.from(context).inflate(R.layout.viewholder_myyuyue_list, null);

        TextView tv_name=(TextView)ViewHolder.get(convertView,R.id.tv_name3);
        TextView tv_card_no=(TextView)ViewHolder.get(convertView,R.id.tv_card_no2);
        TextView tv_shebao_card_no=(TextView)ViewHolder.get(convertView,R.id.tv_shebao_card_no2);
        TextView tv_doc=(TextView)ViewHolder.get(convertView,R.id.tv_doc);
        TextView tv_hospit=(TextView)ViewHolder.get(convertView,R.id.tv_hospit);
        TextView tv_dept=(TextView)ViewHolder.get(convertView,R.id.tv_dept);
        TextView tv_time=(TextView)ViewHolder.get(convertView,R.id.tv_time);
        TextView tv_haoqian=(TextView)ViewHolder.get(convertView,R.id.tv_haoqian);


        // The empty-string prefix turns each value into text, so a null field shows as "null".
        tv_name.setText(""+myYuYueListEntities.get(position).getName());
        // Card numbers go through StringUtil.split4Space before display.
        tv_card_no.setText(StringUtil.split4Space(""+myYuYueListEntities.get(position).getIdCard()));
        tv_doc.setText(""+myYuYueListEntities.get(position).getDoctorName());
        tv_shebao_card_no.setText(StringUtil.split4Space(""+myYuYueListEntities.get(position).getMedicalInsurance()));
        tv_hospit.setText(""+myYuYueListEntities.get(position).getHospitalName());
        tv_dept.setText(""+myYuYueListEntities.get(position).getDeptName());
        tv_haoqian.setText(""+myYuYueListEntities.get(position).getJzNumber());
         // getSchedueDay must be a decimal millisecond count. A null or non-numeric value makes
         // Long.parseLong throw NumberFormatException, and nothing here catches it.
         long millionSeconds = Long.parseLong(myYuYueListEntities.get(position).getSchedueDay());
        //毫秒转换
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
        // format receives the long boxed as a Number, which SimpleDateFormat reads as milliseconds
        // since the epoch in the device's default time zone.
        String date=sdf.format(millionSeconds);
        // The range check ignores case, so "am" and "AM" both get the first suffix; any other
        // value, null included, gets the second.
        if ("am".equalsIgnoreCase(myYuYueListEntities.get(position).getSchedueRange())) {
            tv_time.setText(date+" 上午");
        } else {
            tv_time.setText(date+" 下午");
        }



        return convertView;
    }

}
