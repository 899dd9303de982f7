/*
 * Shows a full-screen, swipeable gallery of images whose URLs arrive as JSON in the imgsList
 * intent extra. findViews parses that list and builds one page view per image up front. initDate
 * then installs a PagerAdapter that only attaches and detaches those prebuilt views by position.
 * Tapping a page toggles a top bar showing the 1-based picture number, and a page-change listener
 * keeps that number current while swiping.
 */
package com.elnenix.sdy.ui.shop;

import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.entity.WatchPicEntity;
import com.elnenix.sdy.http.ImageController;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 本类描述:网络图片大图右划浏览
 */
@ContentView(R.layout.activity_watch_pic)
public class WatchPicActivity extends BaseActivity{

    @ViewInject(R.id.vp_pic)
    ViewPager vpPic;
    @ViewInject(R.id.back_layout)
    LinearLayout back_layout;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.ll_root)
    LinearLayout llRoot;
    @ViewInject(R.id.rl_top)
    RelativeLayout rlTop;
    private List<String> photos = new ArrayList<>();
    /**
     * Prebuilt page views, indexed the same as watchPicEntities; the adapter reads them by
     * position.
     */
    private ArrayList<View> pageview = new ArrayList<>();

    private String[] imgs = {
            "http://imgsrc.baidu.com/imgad/pic/item/4afbfbedab64034fb27bd620a5c379310a551d65.jpg",
            "http://imgsrc.baidu.com/imgad/pic/item/55e736d12f2eb9386e7ecbd4df628535e5dd6f81.jpg",
            "http://img0.imgtn.bdimg.com/it/u=595002336,3520020264&fm=26&gp=0.jpg",
            "http://img.article.pchome.net/00/27/60/09/pic_lib/wm/1600DOG_18010.jpg",
    };

    @Override
    protected void getMessage(Message msg, int what) {

    }

    /**
     * Shared by the tap handlers of all pages, so a tap on any page toggles the same top bar.
     */
    private boolean isShowTop = false;

    @Override
    protected void findViews() {
        // Requires the imgsList extra; the first occurrence of the text urlArray is removed before
        // the rest is parsed as a WatchPicEntity.
        String detaList = getIntent().getStringExtra("imgsList").replaceFirst("urlArray", "");
        watchPicEntities = JSON.parseObject(detaList, WatchPicEntity.class).getUrlArray();
        // The top bar starts hidden, which matches isShowTop starting as false.
        rlTop.setVisibility(View.GONE);
        LayoutInflater inflater=getLayoutInflater();
        for (int i = 0; i <watchPicEntities.size(); i++) {
            View view = inflater.inflate(R.layout.vp_imgs, null);
            ImageView ziv_img = (ImageView) view.findViewById(R.id.ziv_img);
            LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_show_top);
            ImageController.getInstance().Img(ziv_img, watchPicEntities.get(i).getDimgUrl());
            pageview.add(view);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isShowTop == false) {
                        rlTop.setVisibility(View.VISIBLE);
                        // ViewPager positions start at 0, so current item 0 is shown as picture 1.
                        int position = vpPic.getCurrentItem() + 1;
                        tv_title.setText("第" + position + "张");
                    } else {
                        rlTop.setVisibility(View.GONE);
                    }
                    isShowTop = !isShowTop;
                }
            });
        }
    }

    @Override
    protected void setEvent() {
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initDate() {
        vpPic.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return watchPicEntities.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position,  Object object) {
                // Views are removed only from the container, not from pageview, so instantiateItem
                // can add the same view again when the page comes back.
                container.removeView((View) object);
            }
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ((ViewPager) container).addView(pageview.get(position));
                return pageview.get(position);
            }
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so an identity
                // comparison is enough.
                return view == object;
            }
        });
        vpPic.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // All three callbacks rewrite the title from the current item, even while the bar
                // is hidden.
                int current = vpPic.getCurrentItem() + 1;
                tv_title.setText("第" + current + "张");
            }

            @Override
            public void onPageSelected(int position) {
                int current = vpPic.getCurrentItem() + 1;
                tv_title.setText("第" + current + "张");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                int current = vpPic.getCurrentItem() + 1;
                tv_title.setText("第" + current + "张");
            }
        });
    }

    /**
     * Declared last but initialized at construction like any field; findViews replaces it with the
     * parsed list, whose size getCount uses as the page count.
     */
    private List<WatchPicEntity.UrlArrayBean> watchPicEntities=new ArrayList<>();
}
