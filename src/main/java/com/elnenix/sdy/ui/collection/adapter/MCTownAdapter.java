/*
 * Binds collected towns to rows of viewholder_mc_town. Each row is filled with the town's name,
 * its introduction rendered from HTML, and its image. A row click passes the view and its current
 * position to the listener that was set before the holder was created.
 */
package com.elnenix.sdy.ui.collection.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
 * 乡镇
 *
 */

public class MCTownAdapter extends RecyclerView.Adapter<MCTownAdapter.MCTownHolder> {

    private Context context;

    private OnItemClickListener onItemClickListener;

    /**
     * The caller's list is kept as is, so every entry must carry a town for binding to succeed.
     */
    private  ArrayList< CollectEntity > result;

    public MCTownAdapter( ArrayList < CollectEntity > result  ) {
        this.result = new ArrayList<>();
        this.result = result ;
    }

    public void setOnItemClickListener( OnItemClickListener onItemClickListener ) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MCTownHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        this.context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_mc_town, parent, false);
        return new MCTownHolder(view, onItemClickListener);
    }

    @Override
    public void onBindViewHolder( MCTownHolder holder, int position ) {
        // Unlike the other collection adapters, getTown() has no null check; an entry without a
        // town throws NullPointerException here.
        holder.tv_title.setText(result.get( position ).getTown().getName());
        // The introduction is parsed as HTML, so tags in it appear as styled text; a literal "+"
        // is appended to it before parsing, and a null introduction turns into the text "null+".
        holder.tv_content.setText(Html.fromHtml(result.get( position ).getTown().getIntroduceDetail() + "+"));
        ImageController.getInstance().Img( holder.img, result.get( position ).getTown().getImgUrl());

    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    class MCTownHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tv_title;

        private TextView tv_content;

        private ImageView img;

        private OnItemClickListener onItemClick;

        public MCTownHolder( View itemView, OnItemClickListener onItemClick ) {
            super( itemView );
            this.tv_title = (TextView) itemView.findViewById( R.id.tv_title);
            this.tv_content = (TextView) itemView.findViewById( R.id.tv_content);
            this.img = (ImageView) itemView.findViewById(R.id.img);
            this.onItemClick = onItemClick;
            // The listener is captured above, so later calls to setOnItemClickListener do not
            // reach this holder.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick( View v ) {
            // Clicks are ignored when no listener was set before this holder was built.
            if ( onItemClick != null ) {
                onItemClick.onItemClick(v, getPosition());
            }
        }
    }
}
