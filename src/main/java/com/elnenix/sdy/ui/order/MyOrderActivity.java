/*
 * Shows the user's orders under four tabs backed by a ViewPager. Each page is a
 * MyOrderItemFragment built with its own status filter. Tapping a tab moves the pager, and swiping
 * the pager moves the tab highlight, so the two listeners keep each other in step. All setup
 * happens in findViews, and the other hooks are empty.
 */
package com.elnenix.sdy.ui.order;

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
 * 我的订单 列表
 */
@ContentView(R.layout.activity_my_order)
public class MyOrderActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private FragmentStateAdapter adapter;

    @ViewInject(R.id.tab_layout)
    CommonTabLayout mTabLayout;
    @ViewInject(R.id.tab_vp)
    private ViewPager mViewPager;
    /**
     * Tab entries and fragments are paired by index: tab i shows page i. Both lists must keep the
     * same order and the same count of four.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void findViews() {
        initTitle("我的订单");
        mTabEntities.add(new TabEntity("全部"));
        mTabEntities.add(new TabEntity("待付款"));
        mTabEntities.add(new TabEntity("可使用"));
        mTabEntities.add(new TabEntity("退款"));
        // The empty status belongs to the "all" tab. The other three pass their filter names, and
        // each fragment sends its status with every order request.
        mFragments.add(new MyOrderItemFragment().setStatus(""));
        mFragments.add(new MyOrderItemFragment().setStatus("waitingPay"));
        mFragments.add(new MyOrderItemFragment().setStatus("canUse"));
        mFragments.add(new MyOrderItemFragment().setStatus("refund"));
        adapter = new FragmentStateAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(adapter);
        /** TabLayout 切换联动 */
        mTabLayout.setTabData(mTabEntities);
        // A tab tap only moves the pager. Tapping the tab that is already selected does nothing.
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // The activity itself listens to the pager, so a swipe updates the highlighted tab through
        // onPageSelected.
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(0);
    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void setEvent() {
    }

    @Override
    protected void getMessage(Message msg, int flag) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab highlight on the page the user swiped to.
        mTabLayout.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
