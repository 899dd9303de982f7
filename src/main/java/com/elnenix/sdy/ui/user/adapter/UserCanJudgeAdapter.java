/*
 * Builds ListView rows for orders that can be reviewed, each showing the item name, paid amount,
 * purchase date and order image. getView inflates a new row per call and fills it from the
 * UserCanJudgeEntity at that position. It then hands the image view and image string to
 * ImageController's ImgZF.
 */
package com.elnenix.sdy.ui.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.entity.UserCanJudgeEntity;
import com.elnenix.sdy.http.ImageController;
import com.elnenix.sdy.utils.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 我可以评价列表
 */
public class UserCanJudgeAdapter extends BaseAdapter {
    private List<UserCanJudgeEntity> userCanJudgeEntities;
    private Context context;

    public UserCanJudgeAdapter(List<UserCanJudgeEntity> userCanJudgeEntities, Context context) {
        this.userCanJudgeEntities = userCanJudgeEntities;
        this.context = context;
    }

    @Override
    public int getCount() {
        return userCanJudgeEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return userCanJudgeEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call pays for a fresh inflation, but no row reuses
        // stale content.
        convertView = LayoutInflater.from(context).inflate(R.layout.viewholder_judge_list, null);
        ImageView img = ViewHolder.get(convertView, R.id.img);
        TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
        TextView tv_percapita = ViewHolder.get(convertView, R.id.tv_percapita);
        TextView tv_distance = ViewHolder.get(convertView, R.id.tv_distance);
        TextView tv_sub_title = ViewHolder.get(convertView, R.id.tv_sub_title);

        tv_title.setText("" + userCanJudgeEntities.get(position).getItemName());
        // The amount is appended to a currency sign exactly as given, with no rounding or
        // formatting.
        tv_sub_title.setText("￥" + userCanJudgeEntities.get(position).getActualAmount());


        // Concatenation turns a null date into the string "null", which Long.parseLong rejects
        // with NumberFormatException. The date must be a millisecond count.
        String judgeTime = "" + userCanJudgeEntities.get(position).getCreateDate();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//设置你想要的时间格式
        long millionSeconds = Long.parseLong(judgeTime);
        String date = sdf.format(millionSeconds);

        // The yyyy-MM-dd date is followed by a fixed suffix label.
        tv_percapita.setText(date + " 消费");

        // The image string is also built by concatenation, so a missing image reaches ImgZF as
        // "null".
        ImageController.getInstance().ImgZF(img, "" + userCanJudgeEntities.get(position).getOrderImage());
        return convertView;
    }

}
