/*
 * Shows the user's collected items as four swipeable pages, one fragment per kind, under a tab
 * strip that stays in step with the pager both ways. findViews fills two parallel lists, tab
 * labels and fragments, in the same order, and hands the fragments to a FragmentStateAdapter. A
 * tab tap moves the pager through the OnTabSelectListener, and a swipe moves the tab through
 * onPageSelected, so each index means the same kind in both widgets. The other overridden hooks
 * are empty.
 */
package com.elnenix.sdy.ui.collection;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.elnenix.sdy.R;
import com.elnenix.sdy.adapter.FragmentStateAdapter;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.utils.tablayout.CommonTabLayout;
import com.elnenix.sdy.utils.tablayout.listener.CustomTabEntity;
import com.elnenix.sdy.utils.tablayout.listener.OnTabSelectListener;
import com.elnenix.sdy.utils.tablayout.utils.TabEntity;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的收藏
 */
@ContentView(R.layout.activity_my_collection)
public class MyCollectionActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
    @ViewInject(R.id.tab_layout)
    CommonTabLayout mTabLayout;
    @ViewInject(R.id.tab_vp)
    private ViewPager mViewPager;
    private FragmentStateAdapter adapter;
    /**
     * Tab labels. Index i must name the fragment at index i in mFragments, so adding a kind means
     * adding to both lists at the same position.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void setEvent() {
    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void findViews() {
        initTitle("我的收藏");
        mTabEntities.add(new TabEntity("文章"));
        mTabEntities.add(new TabEntity("商家"));
        mTabEntities.add(new TabEntity("酒店"));
        mTabEntities.add(new TabEntity("小镇"));

        mFragments.add(new MyCollectionItemArticleFragment());
        mFragments.add(new MyCollectionItemShopFragment ());
        mFragments.add(new MyCollectionItemHotelFragment());
        mFragments.add(new MyCollectionItemTownFragment());

        adapter = new FragmentStateAdapter(getSupportFragmentManager(),mFragments);
        mViewPager.setAdapter(adapter);

        // Tab data is set after the pager has its adapter, so tab positions line up with pages 0
        // to 3.
        mTabLayout.setTabData(mTabEntities);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A tab index maps straight to a page index. For example, tapping the third tab
                // shows the hotel fragment at page 2.
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        // Registers this activity so swipes reach onPageSelected. Without it, the tab strip would
        // stay on the old tab after a swipe.
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(0);
    }

    @Override
    protected void getMessage(Message msg, int status) {

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Mirrors a swipe back onto the tab strip. Together with onTabSelect, this keeps both
        // widgets on the same index.
        mTabLayout.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
