/*
 * Shows the photos picked for a review as thumbnails, each with a delete control. The photo list
 * is shared by reference with the caller, so a delete also removes the path from the caller's
 * list. After a delete, UserWriteJudgeActivity.instance.showHideAddImg is called and every row is
 * rebound.
 */
package com.elnenix.sdy.ui.user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.ui.user.UserWriteJudgeActivity;
import com.elnenix.sdy.utils.BitmapUtils;
import com.elnenix.sdy.utils.Utils;

import java.util.ArrayList;

public class UserWriteJudgeAdapter extends RecyclerView.Adapter<UserWriteJudgeAdapter.ViewHolder> {

    Context context;
    private ArrayList<String> photos = new ArrayList<>();

    public UserWriteJudgeAdapter(ArrayList<String> photos, Context context) {
        this.photos = photos;
        this.context=context;
    }

    /**
     * 在这里填充view是一个item的具体自创
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the viewholder_advice layout, which supplies both the image view and the delete
        // text.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_advice, null);
        return new ViewHolder(view);
    }

    /**绑定数据的方法，在这里给item中的控件填充数据
     * @param holder
     * @param position
     */

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
         // Both thumbnail sides are 80 passed through Utils.dp2px, larger than the 30 used by
         // AdviceAdapter.
         Bitmap mBitmap = BitmapUtils.getImageThumbnail(photos.get(position),Utils.dp2px(context,80),Utils.dp2px(context,80));
         holder.mImage.setImageBitmap(mBitmap);
        // The listener captures the position from this bind. notifyDataSetChanged after each
        // removal rebinds every row, so each listener gets its current position again.
        holder.mText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photos.remove(position);
                // Relies on UserWriteJudgeActivity.instance being set, since it is read without a
                // null check.
                UserWriteJudgeActivity.instance.showHideAddImg();
                notifyDataSetChanged();
            }
        });
    }
    /**
     * 设置列表中item的个数
     *
     * @return
     */
    @Override
    public int getItemCount() {
        // Follows the shared list, so the count drops by one right after a delete.
        return photos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
         ImageView mImage;
         TextView mText;
        public ViewHolder(View view) {
            super(view);
            mImage = (ImageView) view.findViewById(R.id.img);
            mText = (TextView) view.findViewById(R.id.tv_del_img);
        }
    }
}
