/*
 * Shows a grid of 80 dp thumbnails, one per string in the photo list, decoded by
 * BitmapUtils.getImageThumbnail. Each item's delete control reports its view and bind-time
 * position to the listener set through setItemClick.
 */
package com.elnenix.sdy.ui.travel.adapter;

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

public class TravelImgAdapter extends RecyclerView.Adapter<TravelImgAdapter.ViewHolder> {
    /**
     * The constructor's list replaces this empty default and is kept by reference, so getItemCount
     * follows whatever the caller later puts in it.
     */
    private ArrayList<String> photos = new ArrayList<>();
    Context context;
    OnItemClickListener onItemClickListener;

    /**
     * Must be called before the user taps any delete control, because the click lambda calls this
     * listener directly.
     */
    public void setItemClick(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public TravelImgAdapter(ArrayList<String> photos, Context context) {
        this.photos = photos;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With a null parent, the item root's layout_ attributes are not resolved against the
        // RecyclerView.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_travel_img_item, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The thumbnail is decoded on every bind, on the calling thread, with 80 dp converted to
        // pixels by Utils.dp2px for both width and height.
        Bitmap compressImage = BitmapUtils.getImageThumbnail(photos.get(i), Utils.dp2px(context, 80f), Utils.dp2px(context, 80f));
        viewHolder.mImage.setImageBitmap(compressImage);
        // The lambda captures the position from bind time. After items are removed, they must be
        // rebound for later taps to report current indices.
        viewHolder.delete.setOnClickListener(v -> onItemClickListener.onItemClick(v, i));
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mImage;
        View delete;

        public ViewHolder(View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.img);
            delete = itemView.findViewById(R.id.tv_del_img);
        }
    }
}
