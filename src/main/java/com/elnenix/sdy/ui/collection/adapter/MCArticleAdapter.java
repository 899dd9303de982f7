/*
 * Binds collected articles, held as CollectEntity items, to rows of viewholder_mc_article in a
 * RecyclerView. onCreateViewHolder inflates a row and gives it the click listener set at that
 * moment. onBindViewHolder copies the title, the optional town and module tags, the view count,
 * the date and the cover image from the entry at that position. A row click reports the view and
 * its current position to that listener.
 */
package com.elnenix.sdy.ui.collection.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.entity.CollectEntity;
import com.elnenix.sdy.http.ImageController;
import com.elnenix.sdy.interfaces.OnItemClickListener;

import java.util.ArrayList;

/**
 * 文章分类
 *
 */

public class MCArticleAdapter extends RecyclerView.Adapter<MCArticleAdapter.MCArticleHolder> {

    private Context context;

    private OnItemClickListener onItemClickListener;

    /**
     * The constructor keeps the caller's list rather than a copy, so entries the caller adds show
     * up once the adapter is notified.
     */
    private ArrayList<CollectEntity> result;

    public MCArticleAdapter(ArrayList<CollectEntity> result) {
        this.result = new ArrayList<>();
        this.result = result;
    }

    /**
     * Each holder copies the listener in its constructor, so only rows created after this call use
     * it; set it before the list is first laid out.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MCArticleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_mc_article, parent,false);
        return new MCArticleHolder(view,onItemClickListener);
    }

    @Override
    public void onBindViewHolder(MCArticleHolder holder, int position) {
        // Concatenating with an empty string turns a null title into the text "null"; getContent()
        // itself must not be null.
        holder.tv_title.setText("" + result.get(position).getContent().getTitle());
        // The town and module tags are optional and joined with no separator: town "A" and module
        // "B" give "# A# B", only a town gives "# A", and neither gives an empty subtitle.
        String town = "";
        if (result.get(position).getTown() != null) {
            town = "# "+result.get(position).getTown().getName();
        }
        String module = "";
        if (result.get(position).getModule() != null) {
            module = "# "+result.get(position).getModule().getName();
        }

        holder.tv_subtitle.setText(town+module);
        holder.tv_view_count.setText("阅读："+result.get(position).getContent().getViewCount());
        holder.tv_time.setText(""+result.get(position).getContent().getCreateDate());
        ImageController.getInstance().Img(holder.img,result.get(position).getContent().getImgUrl());
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    class MCArticleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tv_title;

        private TextView tv_subtitle;

        private TextView tv_view_count;

        private TextView tv_time;

        private ImageView img;


        /**
         * Null when no listener was set before this holder was built; clicks are then ignored.
         */
        private OnItemClickListener onItemClick;

        public MCArticleHolder(View itemView, OnItemClickListener onItemClick) {
            super(itemView);
            this.tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            this.tv_subtitle = (TextView) itemView.findViewById(R.id.tv_subtitle);
            this.tv_view_count = (TextView) itemView.findViewById(R.id.tv_view_count);
            this.tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            this.img = (ImageView) itemView.findViewById(R.id.img);

            this.onItemClick = onItemClick;
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (onItemClick != null) {
                // getPosition() is read at click time, so the index matches where the row sits now
                // in the adapter's list.
                onItemClick.onItemClick(v, getPosition());
            }
        }
    }
}
