/*
 * Binds HeadLineEntity items to swipeable cards from the swipecardsview library. getCardLayoutId
 * tells the card view to inflate viewholder_headline. onBindData fills each card with an image,
 * title, introduction, a month/day date and a collection heart. Taps on the heart area go to the
 * OnRlItemClickListener set through setOnRlClickListener, along with the heart ImageView and the
 * card position, so the listener can change the icon itself. setData swaps the list that getCount
 * and onBindData read from.
 */
package com.elnenix.sdy.ui.home.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.huxq17.swipecardsview.BaseCardAdapter;
import com.elnenix.sdy.R;
import com.elnenix.sdy.entity.HeadLineEntity;
import com.elnenix.sdy.interfaces.OnRlItemClickListener;

import java.text.SimpleDateFormat;
import java.util.List;

public class HeadLineAdapter extends BaseCardAdapter {
    private List<HeadLineEntity> writtingEntities;
    Context context;
    private OnRlItemClickListener onRlClickListener;
    public HeadLineAdapter(List<HeadLineEntity> writtingEntities, Context context) {
        this.writtingEntities = writtingEntities;
        this.context = context;
    }


    /**
     * Only swaps the list reference; nothing in this method tells the card view to redraw.
     */
    public void setData(List<HeadLineEntity> writtingEntities){
        this.writtingEntities = writtingEntities;
    }

    @Override
    public int getCount() {
        return writtingEntities.size();
    }

    public void  setOnRlClickListener(OnRlItemClickListener onRlClickListener){
        this.onRlClickListener = onRlClickListener;
    }

    @Override
    public void onBindData(final int position, View cardview) {

        // A null or empty list leaves the card exactly as it was inflated, so get is never called
        // on a missing element.
        if (writtingEntities==null || writtingEntities.size()==0){
            return;
        }
        ImageView ivLineTop = cardview.findViewById(R.id.ivLineTop);
        TextView tvCreateT = cardview.findViewById(R.id.tvCreateT);
        TextView tvLineTit = cardview.findViewById(R.id.tvLineTit);
        TextView tvLineSub = cardview.findViewById(R.id.tvLineSub);
        RelativeLayout RlAiXin = cardview.findViewById(R.id.RlAiXin);
        ImageView ivAiXin = cardview.findViewById(R.id.ivAiXin);

        Glide.with(context).load(writtingEntities.get(position).getImgUrl()).into(ivLineTop);

        tvLineTit.setText(""+writtingEntities.get(position).getTitle());
        tvLineSub.setText(""+writtingEntities.get(position).getIntroduce());
        // The typeface is read from assets on every bind and is applied only to the date text.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),"font/imp.ttf");
        tvCreateT.setTypeface(typeface);
        try {
            long createDate = writtingEntities.get(position).getCreateDate();
            // createDate is epoch milliseconds, boxed to a Long, which DateFormat.format accepts
            // as a Number. The pattern keeps only the month and day, in the device's default time
            // zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd");
            String format = simpleDateFormat.format(createDate);
            tvCreateT.setText(format);
        }catch (Exception e){

        }
        // Both branches set the icon: dianzanhou for a collected item, aiixn otherwise. A card
        // that is bound again therefore never keeps the previous item's state.
        if (writtingEntities.get(position).isIfCollection()){
            ivAiXin.setImageResource(R.mipmap.dianzanhou);
        }else {
            ivAiXin.setImageResource(R.mipmap.aiixn);
        }
        RlAiXin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnRlClickListener must have been called before the first tap, because the
                // listener is used here without a null check.
                onRlClickListener.onItemImageClick(ivAiXin,position);
            }
        });


    }

    @Override
    public int getCardLayoutId() {
        return R.layout.viewholder_headline;
    }
}
