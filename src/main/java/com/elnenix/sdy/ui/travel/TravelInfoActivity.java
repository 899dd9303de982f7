/*
 * Shows one travel note handed over as JSON in the "data" extra, and lets the reader toggle a like
 * on it. The screen shows the author, date, like count, text and a picture carousel. initDate
 * parses the extra, and initTravel fills the views and seeds isPrise from the note's selfThumb.
 * Each like tap sends travelPrise with the note id. Message 7180004 then flips isPrise and the
 * heart icon locally, leaving the shown count as it was.
 */
package com.elnenix.sdy.ui.travel;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.entity.TownTravelContentEntity;
import com.elnenix.sdy.entity.TownTravelEntity;
import com.elnenix.sdy.http.UserController;
import com.elnenix.sdy.utils.viewutils.CircleImageView;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_travel_info)
public class TravelInfoActivity extends BaseActivity {
    @ViewInject(R.id.back_layout)
    LinearLayout back_layout;
    @ViewInject(R.id.tv_title)
    TextView tv_title;

    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.via)
    CircleImageView via;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_num)
    TextView tv_num;
    @ViewInject(R.id.tv_content)
    TextView tv_content;
    @ViewInject(R.id.btn_prise)
    LinearLayout btn_prise;
    @ViewInject(R.id.img_prise)
    ImageView img_prise;
    @ViewInject(R.id.mz_new)
    MZBannerView mz_new;

    /**
     * Without a "data" extra this empty entity is kept, initTravel never runs, and noteId stays
     * empty.
     */
    TownTravelEntity data = new TownTravelEntity();
    /**
     * 0 means not liked and any other value means liked, matching how initTravel picks the icon
     * from selfThumb.
     */
    int isPrise;
    String noteId = "";
    private static final int REQUEST_CODE = 100;

    @Override
    protected void getMessage(Message msg, int what) {
        switch (what) {
            case 7180004:
                // Only the local state and icon flip; tv_num keeps the count loaded in initTravel.
                if (isPrise == 0) {
                    isPrise = 1;
                    img_prise.setImageResource(R.mipmap.dianzanhou);
                } else {
                    isPrise = 0;
                    img_prise.setImageResource(R.mipmap.dianzan);
                }
                break;
        }
    }

    @Override
    protected void findViews() {
        tv_title.setText("游记");
    }

    @Override
    protected void setEvent() {
        back_layout.setOnClickListener(view -> finish());
        // noteId is set in initTravel, so a tap before that sends an empty id.
        btn_prise.setOnClickListener(view -> UserController.getInstance().travelPrise(context,handler,noteId));
    }

    @Override
    protected void initDate() {
        if (getIntent().hasExtra("data")) {
            data = JSON.parseObject(getIntent().getStringExtra("data"), TownTravelEntity.class);
            initTravel(data);
        }
    }

    private void initTravel(TownTravelEntity bean) {
        noteId = "" + bean.getId();
        // The note's content field is itself a JSON string; its text fills tv_content and its img
        // list feeds the banner.
        TownTravelContentEntity contentEntity = JSON.parseObject(bean.getContent(), TownTravelContentEntity.class);
        Glide.with(context).load(bean.getAuthorHeaderImg()).error(R.mipmap.icon_user3).diskCacheStrategy(DiskCacheStrategy.ALL).into(via);
        tv_content.setText(contentEntity.getText());
        // Keeps the part before the first space and turns hyphens into dots, so a value shaped
        // like "Y-M-D h:m" shows as "Y.M.D".
        String time = bean.getCreateDate().split(" ")[0].replaceAll("-", ".");
        tv_time.setText("发布于   " + time);
        tv_name.setText(bean.getAuthorName());
        tv_num.setText("" + bean.getThumbNum());
        if (bean.getSelfThumb() == 0) {
            img_prise.setImageResource(R.mipmap.dianzan);
        } else {
            img_prise.setImageResource(R.mipmap.dianzanhou);
        }
        //设置图片轮播
        mz_new.setPages(contentEntity.getImg(), BannerViewHolder::new);
        //启动
        mz_new.start();
        // Seeded after the views are filled, so the first like tap toggles from the server's own
        // state.
        isPrise = bean.getSelfThumb();
    }

    /**
     * 自定义的Bannerviewholder
     */
    class BannerViewHolder implements MZViewHolder<String> {
        /**
         * Set in createView and used by onBind, so this holder needs createView called before it
         * can bind.
         */
        private ImageView img;

        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.viewholder_travel_banner, null);
            img = (ImageView) view.findViewById(R.id.img);
            return view;
        }

        @Override
        public void onBind(Context context, int postion, String data) {
            // 数据绑定
            Glide.with(context).load(data).asBitmap().skipMemoryCache(true).into(img);
        }
    }
}
