/*
 * Shows a row of photo thumbnails from a list of file paths and reports row taps to a listener.
 * onCreateViewHolder inflates a row and hands it the listener held at that moment.
 * onBindViewHolder decodes the path at that position into a small bitmap through
 * BitmapUtils.getImageThumbnail. The constructor keeps the caller's list by reference, so the
 * caller's later changes show up once the adapter is notified.
 */
package com.elnenix.sdy.ui.user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.interfaces.OnItemClickListener;
import com.elnenix.sdy.utils.BitmapUtils;
import com.elnenix.sdy.utils.Utils;

import java.util.ArrayList;

public class AdviceAdapter extends RecyclerView.Adapter<AdviceAdapter.AdviceHolder> {

    /**
     * The constructor replaces this with the caller's list, which may be null; onBindViewHolder
     * and getItemCount both allow for that.
     */
    private ArrayList<String> photosAll = new ArrayList<>();
    private Context context;
    private OnItemClickListener onItemClickListener;

    public AdviceAdapter(Context context, ArrayList<String> photosAll) {

        this.context = context;
        this.photosAll = photosAll;
    }

    /**
     * Each holder copies the listener in its constructor, so a listener set after rows exist
     * reaches only holders made later.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public AdviceAdapter.AdviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_advice, parent, false);
        return new AdviceHolder(view, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(AdviceAdapter.AdviceHolder holder, int position) {


        // The count follows the list, so a row is bound only when the list holds its path.
        if (photosAll != null && photosAll.size() > 0) {


            // Decodes the thumbnail on the UI thread at every bind. Both sides are 30 passed
            // through Utils.dp2px with the context from the constructor.
            Bitmap mBitmap = BitmapUtils.getImageThumbnail(
                    photosAll.get(position),
                    Utils.dp2px(context,
                            30),
                    Utils.dp2px(context,
                            30));

            holder.img.setImageBitmap(mBitmap);


        }
    }

    @Override
    public int getItemCount() {
        // One row per photo path; a null list shows no rows.
        return photosAll == null ? 0 : photosAll.size();
    }

    class AdviceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView img;
        private OnItemClickListener onItemClick;


        public AdviceHolder(View view, OnItemClickListener onItemClick) {
            super(view);
            img = (ImageView) view.findViewById(R.id.img);
            this.onItemClick = onItemClick;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the tapped view and the holder's position to the listener this holder stored
            // when it was built.
            onItemClick.onItemClick(v, getPosition());
        }
    }
}
