/*
 * Lays out a flat list of travel posts in rows of four cells. getCount rounds the post count up to
 * whole rows, and getView fills cell k of row i from post 4i+k-1, hiding cells 2 to 4 once the
 * list runs out. Each cell parses the post's JSON content, loads the first image and the author
 * avatar with Glide, and shows text, date, author, thumb count and like state. Tapping a cell
 * opens TravelInfoActivity with that post serialized as JSON.
 */
package com.elnenix.sdy.ui.travel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elnenix.sdy.R;
import com.elnenix.sdy.entity.TownTravelContentEntity;
import com.elnenix.sdy.entity.TownTravelEntity;
import com.elnenix.sdy.ui.travel.TravelInfoActivity;
import com.elnenix.sdy.utils.ViewHolder;
import com.elnenix.sdy.utils.viewutils.CircleImageView;

import java.util.List;

import org.raphets.roundimageview.RoundImageView;

public class TravelListAdapter extends BaseAdapter {
    /**
     * Held by reference. Row i covers entries 4i through 4i+3, as far as the list reaches.
     */
    private List<TownTravelEntity> result;
    private Context context;

    public TravelListAdapter(List<TownTravelEntity> result, Context context) {
        this.result = result;
        this.context = context;
    }

    /**
     * Ceiling division by four. For example, 8 posts give 8/4 = 2 rows, 10 posts give 10/4+1 = 3
     * rows, and an empty list gives 0 rows.
     */
    @Override
    public int getCount() {
        if (result.size() % 4 == 0) {
            return result.size() / 4;
        } else {
            return result.size() / 4 + 1;
        }
    }

    /**
     * Indexes the flat post list directly by the given position.
     */
    @Override
    public Object getItem(int i) {
        return result.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * A new row view is inflated on every call and the recycled view argument is ignored. Every
     * cell is therefore looked up and loaded afresh each time.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = LayoutInflater.from(context).inflate(R.layout.viewholder_travel_list, null);
        // Each of the four cells has the same eight child views, distinguished by the _1 to _4 id
        // suffixes.
        RoundImageView img1 = ViewHolder.get(v, R.id.img_1);
        TextView tvContent1 = ViewHolder.get(v, R.id.tv_content_1);
        TextView tvTime1 = ViewHolder.get(v, R.id.tv_time_1);
        CircleImageView ivAvatar1 = ViewHolder.get(v, R.id.via_1);
        TextView tvName1 = ViewHolder.get(v, R.id.tv_name_1);
        TextView tvNum1 = ViewHolder.get(v, R.id.tv_num_1);
        ImageView imgPrise1 = ViewHolder.get(v, R.id.img_prise_1);
        LinearLayout layout1 = ViewHolder.get(v, R.id.layout_1);

        RoundImageView img2 = ViewHolder.get(v, R.id.img_2);
        TextView tvContent2 = ViewHolder.get(v, R.id.tv_content_2);
        TextView tvTime2 = ViewHolder.get(v, R.id.tv_time_2);
        CircleImageView ivAvatar2 = ViewHolder.get(v, R.id.via_2);
        TextView tvName2 = ViewHolder.get(v, R.id.tv_name_2);
        TextView tvNum2 = ViewHolder.get(v, R.id.tv_num_2);
        ImageView imgPrise2 = ViewHolder.get(v, R.id.img_prise_2);
        LinearLayout layout2 = ViewHolder.get(v, R.id.layout_2);

        RoundImageView img3 = ViewHolder.get(v, R.id.img_3);
        TextView tvContent3 = ViewHolder.get(v, R.id.tv_content_3);
        TextView tvTime3 = ViewHolder.get(v, R.id.tv_time_3);
        CircleImageView ivAvatar3 = ViewHolder.get(v, R.id.via_3);
        TextView tvName3 = ViewHolder.get(v, R.id.tv_name_3);
        TextView tvNum3 = ViewHolder.get(v, R.id.tv_num_3);
        ImageView imgPrise3 = ViewHolder.get(v, R.id.img_prise_3);
        LinearLayout layout3 = ViewHolder.get(v, R.id.layout_3);

        RoundImageView img4 = ViewHolder.get(v, R.id.img_4);
        TextView tvContent4 = ViewHolder.get(v, R.id.tv_content_4);
        TextView tvTime4 = ViewHolder.get(v, R.id.tv_time_4);
        CircleImageView ivAvatar4 = ViewHolder.get(v, R.id.via_4);
        TextView tvName4 = ViewHolder.get(v, R.id.tv_name_4);
        TextView tvNum4 = ViewHolder.get(v, R.id.tv_num_4);
        ImageView imgPrise4 = ViewHolder.get(v, R.id.img_prise_4);
        LinearLayout layout4 = ViewHolder.get(v, R.id.layout_4);

        // p is the list index of this row's first post. For example, row 2 gives p = 8, so cells 1
        // to 4 show entries 8 to 11 where they exist.
        int p = 4 * i;
        // For any row below getCount, 4i is less than the size, so this check always passes. That
        // is why cell 1 has no hide branch.
        if (p + 1 <= result.size()) {
            TownTravelEntity townSquareEntity = result.get(p);
            // The post content is a JSON string holding the text and image list; only the first
            // image is shown, and a post with no images shows none.
            TownTravelContentEntity content = JSON.parseObject(townSquareEntity.getContent(), TownTravelContentEntity.class);

            // When the post has no images, Glide is given a null model. skipMemoryCache(true)
            // keeps these bitmaps out of Glide's memory cache, so each bind loads them again.
            Glide.with(context)
                    .load(content.getImg().isEmpty() ? null : content.getImg().get(0))
                    .asBitmap()
                    .skipMemoryCache(true)
                    .into(img1);
            // DiskCacheStrategy.ALL keeps avatars in Glide's disk cache. icon_user3 is shown if
            // the load fails.
            Glide.with(context)
                    .load(townSquareEntity.getAuthorHeaderImg())
                    .error(R.mipmap.icon_user3)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivAvatar1);
            tvContent1.setText(content.getText());
            // Keeps the text before the first space and turns dashes into dots, so "YYYY-MM-DD
            // hh:mm:ss" becomes "YYYY.MM.DD". A value with no space is used whole.
            tvTime1.setText(townSquareEntity.getCreateDate().split(" ")[0].replaceAll("-", "."));
            tvName1.setText(townSquareEntity.getAuthorName());
            // Concatenating with "" passes text to setText. A bare int would be taken as a string
            // resource id.
            tvNum1.setText("" + townSquareEntity.getThumbNum());
            // A selfThumb of 0 selects the dianzan icon, and any other value selects dianzanhou.
            if (townSquareEntity.getSelfThumb() == 0) {
                imgPrise1.setImageResource(R.mipmap.dianzan);
            } else {
                imgPrise1.setImageResource(R.mipmap.dianzanhou);

            }
            // The lambda captures this cell's own entity. The whole entity, not just an id,
            // travels in the "data" extra.
            layout1.setOnClickListener(clicked -> {
                Intent intent = new Intent(context, TravelInfoActivity.class);
                intent.putExtra("data", JSON.toJSONString(townSquareEntity));
                context.startActivity(intent);
            });

        }
        // Cells 2 to 4 appear only when the list reaches them. With 9 posts, the last row has p =
        // 8: 10 > 9, so cells 2, 3 and 4 are hidden.
        if (p + 2 <= result.size()) {
            layout2.setVisibility(View.VISIBLE);
            TownTravelEntity townSquareEntity = result.get(p + 1);
            TownTravelContentEntity content = JSON.parseObject(townSquareEntity.getContent(), TownTravelContentEntity.class);

            Glide.with(context)
                    .load(content.getImg().isEmpty() ? null : content.getImg().get(0))
                    .asBitmap()
                    .skipMemoryCache(true)
                    .into(img2);
            Glide.with(context)
                    .load(townSquareEntity.getAuthorHeaderImg())
                    .error(R.mipmap.icon_user3)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivAvatar2);
            tvContent2.setText(content.getText());
            tvTime2.setText(townSquareEntity.getCreateDate().split(" ")[0].replaceAll("-", "."));
            tvName2.setText(townSquareEntity.getAuthorName());
            tvNum2.setText("" + townSquareEntity.getThumbNum());
            if (townSquareEntity.getSelfThumb() == 0) {
                imgPrise2.setImageResource(R.mipmap.dianzan);
            } else {
                imgPrise2.setImageResource(R.mipmap.dianzanhou);

            }
            layout2.setOnClickListener(clicked -> {
                Intent intent = new Intent(context, TravelInfoActivity.class);
                intent.putExtra("data", JSON.toJSONString(townSquareEntity));
                context.startActivity(intent);
            });

        } else {
            // GONE also removes the empty cell from layout.
            layout2.setVisibility(View.GONE);
        }
        // Third post of the row, at index p + 2.
        if (p + 3 <= result.size()) {
            layout3.setVisibility(View.VISIBLE);
            TownTravelEntity townSquareEntity = result.get(p + 2);
            TownTravelContentEntity content = JSON.parseObject(townSquareEntity.getContent(), TownTravelContentEntity.class);

            Glide.with(context)
                    .load(content.getImg().isEmpty() ? null : content.getImg().get(0))
                    .asBitmap()
                    .skipMemoryCache(true)
                    .into(img3);
            Glide.with(context)
                    .load(townSquareEntity.getAuthorHeaderImg())
                    .error(R.mipmap.icon_user3)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivAvatar3);
            tvContent3.setText(content.getText());
            tvTime3.setText(townSquareEntity.getCreateDate().split(" ")[0].replaceAll("-", "."));
            tvName3.setText(townSquareEntity.getAuthorName());
            tvNum3.setText("" + townSquareEntity.getThumbNum());
            if (townSquareEntity.getSelfThumb() == 0) {
                imgPrise3.setImageResource(R.mipmap.dianzan);
            } else {
                imgPrise3.setImageResource(R.mipmap.dianzanhou);
            }
            layout3.setOnClickListener(clicked -> {
                Intent intent = new Intent(context, TravelInfoActivity.class);
                intent.putExtra("data", JSON.toJSONString(townSquareEntity));
                context.startActivity(intent);
            });

        } else {
            // Fewer than p + 3 posts, so the third cell is hidden.
            layout3.setVisibility(View.GONE);
        }
        // Fourth post, at index p + 3. It is present only when the list holds at least p + 4
        // entries.
        if (p + 4 <= result.size()) {
            layout4.setVisibility(View.VISIBLE);
            TownTravelEntity townSquareEntity = result.get(p + 3);
            TownTravelContentEntity content = JSON.parseObject(townSquareEntity.getContent(), TownTravelContentEntity.class);

            Glide.with(context)
                    .load(content.getImg().isEmpty() ? null : content.getImg().get(0))
                    .asBitmap()
                    .skipMemoryCache(true)
                    .into(img4);
            Glide.with(context)
                    .load(townSquareEntity.getAuthorHeaderImg())
                    .error(R.mipmap.icon_user3)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivAvatar4);
            tvContent4.setText(content.getText());
            tvTime4.setText(townSquareEntity.getCreateDate().split(" ")[0].replaceAll("-", "."));
            tvName4.setText(townSquareEntity.getAuthorName());
            tvNum4.setText("" + townSquareEntity.getThumbNum());
            if (townSquareEntity.getSelfThumb() == 0) {
                imgPrise4.setImageResource(R.mipmap.dianzan);
            } else {
                imgPrise4.setImageResource(R.mipmap.dianzanhou);
            }
            layout4.setOnClickListener(clicked -> {
                Intent intent = new Intent(context, TravelInfoActivity.class);
                intent.putExtra("data", JSON.toJSONString(townSquareEntity));
                context.startActivity(intent);
            });

        } else {
            // Hidden for any row that is not full, including every row when the count is not a
            // multiple of four.
            layout4.setVisibility(View.GONE);
        }
        // The view is returned fresh with listeners attached, and nothing is kept for reuse.
        return v;
    }
}
