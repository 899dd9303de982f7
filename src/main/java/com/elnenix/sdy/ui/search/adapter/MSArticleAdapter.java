/*
 * RecyclerView adapter for article search results: each row shows a title, an introduction, a read
 * count and an image loaded through ImageController. The list is held by reference, so the owner
 * changes it and then notifies the adapter. Row clicks go to the OnItemClickListener each holder
 * captured when it was created.
 */
package com.elnenix.sdy.ui.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.entity.SearchArticleEntity;
import com.elnenix.sdy.http.ImageController;
import com.elnenix.sdy.interfaces.OnItemClickListener;

import java.util.ArrayList;

public class MSArticleAdapter extends RecyclerView.Adapter<MSArticleAdapter.MCArticleHolder> {

    private ArrayList<SearchArticleEntity> result = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private Context context;

    public MSArticleAdapter(ArrayList<SearchArticleEntity> result) {
        this.result = result;
    }

    /**
     * A holder copies the listener when it is created, so set the listener before the list is
     * first laid out. Holders created earlier keep whatever listener was current then, which may
     * be null.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MCArticleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_ms_article, parent, false);
        return new MCArticleHolder(contactView, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(MCArticleHolder holder, int position) {
        // Concatenating with an empty string turns a null field into the text null instead of
        // passing null to setText.
        holder.tv_title.setText("" + result.get(position).getTitle());
        holder.tv_subtitle.setText("" + result.get(position).getIntroduce());
        holder.tv_view_count.setText("阅读：" + result.get(position).getViewCount());
        ImageController.getInstance().ImgCC(holder.img, result.get(position).getImgUrl());
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    class MCArticleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_title;
        private TextView tv_subtitle;
        private TextView tv_view_count;
        private ImageView img;
        private OnItemClickListener onItemClick;

        public MCArticleHolder(View itemView, OnItemClickListener onItemClick) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_subtitle = (TextView) itemView.findViewById(R.id.tv_subtitle);
            tv_view_count = (TextView) itemView.findViewById(R.id.tv_view_count);
            img = (ImageView) itemView.findViewById(R.id.img);
            this.onItemClick = onItemClick;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClick != null) {
                // getPosition gives the row's position at the moment of the click, which the
                // listener uses to index the owner's list.
                onItemClick.onItemClick(v, getPosition());
            }
        }
    }

}
