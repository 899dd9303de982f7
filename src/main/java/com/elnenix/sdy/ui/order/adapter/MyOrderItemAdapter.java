/*
 * Shows a list of orders in a RecyclerView, one row per OrderEntity, with title, code count,
 * price, image and a colored status label. The constructor keeps the caller's list itself, so a
 * caller that changes that list and notifies the adapter sees the rows change. Each OrderHolder
 * copies the click listener when onCreateViewHolder builds it, so the listener has to be set
 * before rows are created.
 */
package com.elnenix.sdy.ui.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.entity.order.OrderEntity;
import com.elnenix.sdy.http.ImageController;
import com.elnenix.sdy.interfaces.OnItemClickListener;

import java.util.ArrayList;

public class MyOrderItemAdapter extends RecyclerView.Adapter<MyOrderItemAdapter.OrderHolder>{

    /**
     * Taken from the parent in onCreateViewHolder. RecyclerView creates a holder before it binds
     * one, so onBindViewHolder can rely on it for resource colors.
     */
    private Context context;
    private OnItemClickListener onItemClickListener;
    private ArrayList<OrderEntity> orderEntities = new ArrayList<>();
    /**
     * The given list replaces the empty default and is kept as is, not copied; getItemCount and
     * binding read it directly.
     */
    public MyOrderItemAdapter(ArrayList<OrderEntity> orders) {
        orderEntities = orders;
    }

    /**
     * Only holders created after this call receive the listener, because OrderHolder stores its
     * own reference at construction.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyOrderItemAdapter.OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context= parent.getContext();
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_my_order, parent,false);
        return new OrderHolder(itemView,onItemClickListener);
    }


    /**
     * Fills one row from the order at the same index. The price is divided by 100 and formatted to
     * two decimals, so an actual amount of 1999 shows as "￥ 19.99" and 5 shows as "￥ 0.05".
     */
    @Override
    public void onBindViewHolder(MyOrderItemAdapter.OrderHolder holder, int position) {
        OrderEntity orderEntity= orderEntities.get(position);
        holder.tv_order_title.setText(orderEntity.getOrderTitle());
        holder.tv_order_num.setText("劵码数量："+orderEntity.getOrderItemNum());
        // amount is stored in cents
        holder.tv_order_money.setText("￥ "+String.format("%.2f", orderEntity.getActualAmount() / 100d));
        ImageController.getInstance().ImgZF(holder.img,orderEntity.getOrderImage());

        // Maps the order's status string to a label and color: red for awaiting payment, text96
        // for refund failed and refunded, and text00 for usable, refunding and finished.
        switch (orderEntity.getStatus()){
            case "waitingPay":
                holder.tv_order_status.setText("待付款");
                holder.tv_order_status.setTextColor(context.getResources().getColor(R.color.textred));
                break;
            case "canUse":
                holder.tv_order_status.setText("可使用");
                holder.tv_order_status.setTextColor(context.getResources().getColor(R.color.text00));
                break;
            case "refundFail":
                holder.tv_order_status.setText("退款失败");
                holder.tv_order_status.setTextColor(context.getResources().getColor(R.color.text96));
                break;
            case "refunding":
                holder.tv_order_status.setText("退款中");
                holder.tv_order_status.setTextColor(context.getResources().getColor(R.color.text00));
                break;
            case "refund":
                holder.tv_order_status.setText("已退款");
                holder.tv_order_status.setTextColor(context.getResources().getColor(R.color.text96));
                break;
            case "finished":
                holder.tv_order_status.setText("完成");
                holder.tv_order_status.setTextColor(context.getResources().getColor(R.color.text00));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return orderEntities.size();
    }

    class OrderHolder extends  RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView tv_order_title;
        private TextView tv_order_num;
        private TextView tv_order_status;
        private TextView tv_order_money;
        private ImageView img;

        private OnItemClickListener onItemClick;

        /**
         * Finds the row's views once so binding does not search the layout again, and makes the
         * whole row clickable through onClick.
         */
        public OrderHolder(View itemView, OnItemClickListener onItemClick) {
            super(itemView);
            tv_order_title=(TextView)itemView.findViewById(R.id.tv_order_title);
            tv_order_num=(TextView)itemView.findViewById(R.id.tv_order_num);
            tv_order_status=(TextView)itemView.findViewById(R.id.tv_order_status);
            tv_order_money=(TextView)itemView.findViewById(R.id.tv_order_money);
            img=(ImageView) itemView.findViewById(R.id.img);
            this.onItemClick=onItemClick;
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // Clicks are ignored when no listener was passed in. The reported position is the
            // holder's position minus one, and the listener works with that shifted index.
            if (onItemClick != null) {
                onItemClick.onItemClick(v, getPosition()-1);
            }
        }
    }
}
