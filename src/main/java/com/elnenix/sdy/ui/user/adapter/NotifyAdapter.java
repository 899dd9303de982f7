/*
 * Shows notification messages in a RecyclerView. Each row holds a MessageRefCustomer whose nested
 * message supplies the title, content and creation date. onBindViewHolder reads the message three
 * times per row and passes the creation date through StringUtil.getWeiBoTime1 before display. Taps
 * go from each row view to its holder and on to the listener held when that holder was created.
 */
package com.elnenix.sdy.ui.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.entity.MessageRefCustomer;
import com.elnenix.sdy.interfaces.OnItemClickListener;
import com.elnenix.sdy.utils.StringUtil;

import java.util.ArrayList;

public class NotifyAdapter extends RecyclerView.Adapter<NotifyAdapter.NotifyHolder> {

    private ArrayList<MessageRefCustomer> result = new ArrayList<>();
    private Context context;


    /**
     * Keeps the caller's list by reference. It must not be null, since getItemCount calls size on
     * it.
     */
    public NotifyAdapter(ArrayList<MessageRefCustomer> result) {

        this.result = result;
    }

    private OnItemClickListener onItemClickListener;

    /**
     * Set this before rows are created, because holders copy the listener once in their
     * constructor.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public NotifyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_notify, parent, false);
        return new NotifyHolder(view, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(NotifyHolder holder, int position) {

        // Each item's getMessage must be non-null, or binding throws. Null title, content or date
        // fields print as "null".
        holder.tv_title.setText("" + result.get(position).getMessage().getTitle());
        holder.tv_content.setText("" + result.get(position).getMessage().getContent());
        // The date is turned into a string before getWeiBoTime1 sees it, so a null date reaches it
        // as "null".
        holder.tv_time.setText("" + StringUtil.getWeiBoTime1("" + result.get(position).getMessage().getCreateDate()));

    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    class NotifyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_title;
        private TextView tv_time;
        private TextView tv_content;
        private OnItemClickListener onItemClick;

        public NotifyHolder(View view, OnItemClickListener onItemClick) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            this.onItemClick = onItemClick;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A holder built while no listener was set ignores taps.
            if (onItemClick != null) {
                onItemClick.onItemClick(v, getPosition());
            }
        }
    }
}
