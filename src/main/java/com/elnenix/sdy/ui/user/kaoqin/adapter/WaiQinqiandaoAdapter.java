/*
 * Turns a list of field check-in history records into RecyclerView rows, one row per record, in
 * list order. Each row shows the record's time as hours and minutes and its location text. The
 * last position is drawn as the end of a timeline, with its own dot, icon and colours and no
 * trailing connector. Every other row is set back to plain styling, so a recycled row does not
 * keep the end styling. Binding loads drawables and colours through the context saved when rows
 * are created.
 */
package com.elnenix.sdy.ui.user.kaoqin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.entity.WaiqinDakaHistoryEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 外勤签到
 */

public class WaiQinqiandaoAdapter extends RecyclerView.Adapter<WaiQinqiandaoAdapter.WaiQainViewHolder> {

    private List<WaiqinDakaHistoryEntity> waiQinQiandaoEntityList;

    Context context;
    public WaiQinqiandaoAdapter(List<WaiqinDakaHistoryEntity> waiQinQiandaoEntityList) {
        this.waiQinQiandaoEntityList = waiQinQiandaoEntityList;
    }

    @Override
    public WaiQainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved for onBindViewHolder, which reads drawables and colours through it; RecyclerView
        // creates a holder before it binds one, so the field is set by then.
        context = parent.getContext();
        return new WaiQainViewHolder(LayoutInflater.from(context).inflate(R.layout.viewholder_waiqinloc, parent, false));
    }

    @Override
    public void onBindViewHolder(WaiQainViewHolder holder, int position) {
        WaiqinDakaHistoryEntity waiQinQiandaoEntity = waiQinQiandaoEntityList.get(position);
        // 时间戳转成日期
        String formatTime = new SimpleDateFormat("HH:mm").format(new Date(waiQinQiandaoEntity.getCreateDate()));
        // getCreateDate is read as epoch milliseconds and formatted in the device's default time
        // zone, so a record made at 09:05 local time shows the prefix followed by 09:05.
        holder.tvTime.setText("外勤打卡时间"+formatTime);
        // Joining with an empty string makes a null location show as the text null instead of
        // throwing.
        holder.tvAddr.setText(""+waiQinQiandaoEntity.getLocation());
        // With three records only position 2 equals size minus one, so it alone gets the end-point
        // drawables and colours.
        if(position == waiQinQiandaoEntityList.size()-1){
            //最后一个点
            holder.tvDot.setBackground(context.getResources().getDrawable(R.mipmap.sbkq));
            holder.iv_loc.setBackground(context.getResources().getDrawable(R.mipmap.kqwz));
            holder.tvTime.setTextColor(context.getResources().getColor(R.color.text00));
            holder.tvAddr.setTextColor(context.getResources().getColor(R.color.color3e));
        }else{
            // A recycled row goes back to the row layout's own dot, icon and colours.
            holder.tvDot.setBackgroundColor(0xFF3F8CE8);
            holder.iv_loc.setBackground(null);
            holder.tvTime.setTextColor(0xFF999999);
            holder.tvAddr.setTextColor(0xFF333333);
        }
        // Only the final row hides its tv_nexts connector; every other row shows it.
        if(position == waiQinQiandaoEntityList.size()-1){
            holder.tv_nexts.setVisibility(View.GONE);
        }else{
            holder.tv_nexts.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public int getItemCount() {
        return waiQinQiandaoEntityList.size();
    }


    /**
     * Finds the row's views once for each inflated view, so binding only sets text, backgrounds
     * and visibility.
     */
    class WaiQainViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        TextView tvAddr;
        TextView tvTopLine;
        TextView tvDot;
        ImageView iv_loc;
        TextView tv_nexts;

        public WaiQainViewHolder(View view) {
            super(view);
            tvTime = (TextView) view.findViewById(R.id.tvAcceptTime);
            tvAddr = (TextView) view.findViewById(R.id.tvAddr);
            tvTopLine = (TextView) view.findViewById(R.id.tvTopLine);
            tvDot = (TextView) view.findViewById(R.id.tvDot);
            iv_loc = (ImageView) view.findViewById(R.id.iv_loc);
            tv_nexts = (TextView) view.findViewById(R.id.tv_nexts);
        }
    }
}
